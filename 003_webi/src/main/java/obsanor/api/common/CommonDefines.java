package obsanor.api.common;

import com.webi.util.GeneralUtils;

public final class CommonDefines
{

    private CommonDefines()
    {
    }

    /**
     * A required setting that is missing or empty stops the start, naming its key.
     */
    public static void checkProperty(String name, String value)
    {
        if (GeneralUtils.nullOrEmpty(value))
        {
            throw new IllegalStateException("Missing required setting: " + name);
        }
    }
}
