package obsanor.api.common;

import com.webi.logging.Logger;

import java.util.Properties;

/**
 * The web app's settings, one instance for the whole app. The start listener fills it and
 * puts the gateway controller under "apiconnect".
 */
public class ApplicationProperties extends Properties
{

    private static final ApplicationProperties INSTANCE = new ApplicationProperties();

    private final Logger applicationLogger = new Logger("webi");
    private final Logger successLogger = new Logger("webi.success");

    private ApplicationProperties()
    {
    }

    public static ApplicationProperties getApplicationProperties()
    {
        return INSTANCE;
    }

    public Logger getApplicationLogger()
    {
        return applicationLogger;
    }

    /**
     * Records each processed exam.
     */
    public Logger getSuccessLogger()
    {
        return successLogger;
    }
}
