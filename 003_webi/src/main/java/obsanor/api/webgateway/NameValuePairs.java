package obsanor.api.webgateway;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The named values of one gateway request, in the order they are added.
 */
public class NameValuePairs
{

    private final StringBuilder form = new StringBuilder();

    public void addPair(String name, String value)
    {
        if (form.length() > 0)
        {
            form.append('&');
        }
        form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    /**
     * The pairs as an application/x-www-form-urlencoded body.
     */
    public String toFormBody()
    {
        return form.toString();
    }
}
