/*
 * Starts OnStartContextListener against a servlet context proxy fed from a settings map. A full
 * map registers a RestfulController under apiconnect and creates the temp and output folders,
 * while a map missing one required key fails with IllegalStateException. The static context and
 * settings helpers are also used by GatewayTestBase and ServletsTest, so the web app is started
 * the same way in every test.
 */
package webi.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.RestfulController;

import org.junit.Test;

public class OnStartContextListenerTest {

    /** A servlet context that holds the given init parameters and nothing else. */
    public static ServletContext context(Map<String, String> params) {
        // Any other ServletContext method returns null. A listener call to a method with a
        // primitive return type would therefore make the proxy throw NullPointerException.
        return (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(), new Class<?>[]{ServletContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getInitParameterNames":
                            return Collections.enumeration(params.keySet());
                        case "getInitParameter":
                            return params.get(args[0]);
                        default:
                            return null;
                    }
                });
    }

    /**
     * Returns a new mutable map of the settings this test shows the listener needs, with the temp
     * and output folders under dir and the given gateway URL. Callers may change the map or remove
     * entries from it.
     */
    public static Map<String, String> settings(File dir, String url) {
        Map<String, String> s = new HashMap<>();
        s.put("app.name", "HL7 Export");
        s.put("app.temp", new File(dir, "temp").getPath());
        s.put("app.timezone", "UTC");
        s.put("app.url", url);
        s.put("app.timeout.connect", "2000");
        s.put("app.timeout.read", "5000");
        s.put("app.setting.fileoutput", new File(dir, "out").getPath());
        s.put("app.setting.datePadding", "0");
        s.put("app.prefix", "AB");
        return s;
    }

    @Test
    public void startsWithAllSettingsAndRefusesWithoutARequiredOne() throws Exception {
        File dir = Files.createTempDirectory("webi").toFile();
        // Nothing needs to listen at this URL, because starting the listener only registers the
        // controller and does not call the gateway.
        Map<String, String> s = settings(dir, "http://127.0.0.1:1/api");
        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
        // The properties object is a shared singleton, so it is cleared before each start to drop
        // keys from earlier runs.
        appProps.clear();
        new OnStartContextListener().contextInitialized(new ServletContextEvent(context(s)));
        assertTrue(appProps.get("apiconnect") instanceof RestfulController);
        assertTrue(new File(dir, "temp").isDirectory());
        assertTrue(new File(dir, "out").isDirectory());

        // The same listener is started again with one key gone, and the failure message must name
        // exactly that key.
        s.remove("app.timeout.read");
        appProps.clear();
        try {
            new OnStartContextListener().contextInitialized(new ServletContextEvent(context(s)));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required setting: app.timeout.read", e.getMessage());
        }
    }
}
