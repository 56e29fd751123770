/*
 * Startup helpers that merge a user settings file into the shared ApplicationProperties object,
 * create the temp and output directories, and check that required keys are present.
 * loadUserProperties reads ./conf/user-settings.properties, publishes it in the servlet context as
 * USER_PROPS and copies every key into appProps. checkPaths and validateProperties read appProps,
 * so they see user overrides only when called after loadUserProperties.
 */
package webi.util;

import com.webi.util.GeneralUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.common.CommonDefines;

import webi.listeners.OnStartContextListener;

public class PropertyHelper {

    /**
     * Only static methods are offered, so no instances are made.
     */
    private PropertyHelper(){
    }

    public static void loadUserProperties(ServletContextEvent sce) {
        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
        Properties userProps = new Properties();
        FileInputStream input = null;
        try {
            // The path is resolved against the process working directory, not the web
            // application's folder.
            input = new FileInputStream("./conf/user-settings.properties");
            userProps.load(input);

            // The attribute is set only when loading succeeds; on an IOException nothing is
            // published.
            sce.getServletContext().setAttribute("USER_PROPS", userProps);

            Enumeration<?> names = userProps.propertyNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                String value = userProps.getProperty(key);

                // User values replace any existing value under the same key.
                appProps.setProperty(key, value);
            }

        } catch (IOException io) {
            // The error is logged and not rethrown, so startup continues with the existing
            // properties.
            Logger.getLogger(OnStartContextListener.class.getName()).log(Level.SEVERE, null, io);
        } finally {
            try {
                // input stays null when opening the file failed.
                if (input != null) {
                    input.close();
                }

            } catch (IOException io) {
                Logger.getLogger(OnStartContextListener.class.getName()).log(Level.SEVERE, null, io);
            }


        }
    }

    public static void checkOutputPath(String location) {

        // The normalized path is only used here and is not written back anywhere.
        String store = GeneralUtils.normalizePath(location);
        File f = new File(store);
        if (!f.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is not checked.
            f.mkdirs();
        }

    }

  public static void checkPaths() {
        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
        // check temp
        String tempStore = appProps.getProperty("app.temp");

        tempStore = GeneralUtils.normalizePath(tempStore);

        File f = new File(tempStore);
        if (!f.exists()) {
            f.mkdirs();

        }
        // This changes the temp directory for the whole JVM.
        System.setProperty("java.io.tmpdir", tempStore);


        String dssiStore = appProps.getProperty("app.setting.fileoutput");
        dssiStore = GeneralUtils.normalizePath(dssiStore);
        // The normalized output path is stored back, so later readers get the normalized form.
        appProps.setProperty("app.setting.fileoutput", dssiStore);

        f = new File(dssiStore);
        if (!f.exists()) {
            f.mkdirs();
        }

    }

  public static void validateProperties() {

        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
        String value = appProps.getProperty("app.name");
        CommonDefines.checkProperty("app.name", value);

        value = appProps.getProperty("app.temp");
        CommonDefines.checkProperty("app.temp", value);

        value = appProps.getProperty("app.timezone");
        CommonDefines.checkProperty("app.timezone", value);
        // user.timezone is set from app.timezone right after that value is checked.
        System.setProperty("user.timezone", value);

        value = appProps.getProperty("app.url");
        CommonDefines.checkProperty("app.url", value);

        value = appProps.getProperty("app.url");
        CommonDefines.checkProperty("app.url", value);

        value = appProps.getProperty("app.timeout.connect");
        CommonDefines.checkProperty("app.timeout.connect", value);

        value = appProps.getProperty("app.timeout.read");
        CommonDefines.checkProperty("app.timeout.read", value);

        value = appProps.getProperty("app.setting.fileoutput");
        CommonDefines.checkProperty("app.setting.fileoutput", value);

        value = appProps.getProperty("app.setting.datePadding");
        CommonDefines.checkProperty("app.setting.datePadding", value);
    }
}
