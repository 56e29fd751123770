package obsanor.api.webgateway;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The web gateway client: it posts the pairs of a request to the gateway and reads back its
 * answer, a serialized APIResponse.
 */
public class RestfulController
{

    private final String url;
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * @param url the gateway (setting app.url)
     * @param connectTimeout milliseconds (setting app.timeout.connect)
     * @param readTimeout milliseconds (setting app.timeout.read)
     */
    public RestfulController(String url, int connectTimeout, int readTimeout)
    {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * @throws APIException the gateway answered with an error
     * @throws IOException the gateway did not answer
     */
    public APIResponse executeAPI(NameValuePairs np) throws APIException, IOException
    {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = con.getOutputStream())
            {
                out.write(np.toFormBody().getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("Gateway answered HTTP " + con.getResponseCode() + " at " + url);
            }
            APIResponse response;
            try (ObjectInputStream in = new ObjectInputStream(con.getInputStream()))
            {
                response = (APIResponse) in.readObject();
            }
            catch (ClassNotFoundException | ClassCastException ex)
            {
                throw new IOException("Unreadable gateway answer: " + ex.getMessage(), ex);
            }
            if (response.getError() != null)
            {
                throw new APIException(response.getError());
            }
            return response;
        } finally
        {
            con.disconnect();
        }
    }
}
