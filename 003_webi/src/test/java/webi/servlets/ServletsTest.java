/*
 * Drives the UI and Authenticate servlets directly, using proxy config, request and response
 * objects, against the web app and GatewayStub server started by GatewayTestBase. The run helper
 * calls doGet or doPost by reflection and returns the body. The response proxy stores any redirect
 * target and error code in instance fields, which the tests check afterwards.
 */
package webi.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obsanor.api.common.ApplicationProperties;

import org.junit.Test;

import webi.GatewayTestBase;
import webi.listeners.OnStartContextListenerTest;
import webi.security.Authenticate;

public class ServletsTest extends GatewayTestBase {

    /**
     * These fields are set only by the response proxy. JUnit makes a new instance per test, so
     * they start null, but within one test a later call overwrites them and never clears them.
     */
    private String redirect;
    private Object error;

    private String get(HttpServlet servlet, String... namesAndValues) throws Exception {
        return run("doGet", servlet, namesAndValues);
    }

    /**
     * Runs doGet or doPost on the servlet with the given parameters and gives back the body, read
     * as UTF-8. As in a container, the writer keeps the charset set before it was taken, else
     * ISO-8859-1.
     */
    private String run(String method, HttpServlet servlet, String... namesAndValues) throws Exception {
        // Parameters come in name and value pairs. An odd count throws on the last name, and a
        // repeated name keeps its last value.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The config answers only getServletContext, each time with a new context over the shared
        // settings, so init sees the same parameters the listener saw.
        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ServletConfig.class},
                (p, m, args) -> m.getName().equals("getServletContext") ? OnStartContextListenerTest.context(settings) : null);
        servlet.init(config);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (p, m, args) -> m.getName().equals("getParameter") ? params.get(args[0]) : null);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The charset is held in a one-element array so the lambda can replace it when
        // setCharacterEncoding is called.
        String[] charset = {"ISO-8859-1"};
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (p, m, args) -> {
                    if (m.getName().equals("sendRedirect")) {
                        redirect = (String) args[0];
                    } else if (m.getName().equals("sendError")) {
                        error = args[0];
                    } else if (m.getName().equals("setCharacterEncoding")) {
                        charset[0] = (String) args[0];
                    }
                    // Each getWriter call makes a new buffered writer over the same body, so text
                    // reaches body only once the servlet flushes or closes that writer.
                    return m.getName().equals("getWriter") ? new PrintWriter(new OutputStreamWriter(body, charset[0])) : null;
                });
        // getDeclaredMethod searches only the servlet's own class, so the servlet has to declare
        // the handler itself; setAccessible allows calling the protected method.
        java.lang.reflect.Method handler = servlet.getClass().getDeclaredMethod(method, HttpServletRequest.class, HttpServletResponse.class);
        handler.setAccessible(true);
        handler.invoke(servlet, request, response);
        // The body is always decoded as UTF-8, so non-ASCII text written through an ISO-8859-1
        // writer comes back garbled.
        return body.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void uiSettingsAndGroupLists() throws Exception {
        // a user setting overrides the container's "0"
        ApplicationProperties.getApplicationProperties().setProperty("app.setting.datePadding", "2");
        // The settings list reflects the properties at call time, so the override set just above
        // shows in place of the container's value.
        String json = get(new UI(), "msg_id", "settings_list");
        assertTrue(json, json.contains("\"app.setting.datePadding\":\"2\""));
        assertTrue(json, json.contains("app.setting.fileoutput"));
        // The gateway URL is kept out of the list sent to the UI.
        assertTrue(json, !json.contains("app.url"));

        json = get(new UI(), "msg_id", "referring_list");
        assertTrue(json, json.contains("\"groupName\":\"North Radiology\"") && json.contains("\"groupName\":\"South Radiology Group\""));

        // The unknown ID contains ö, so the exact match also shows that UI set UTF-8 before taking
        // its writer.
        assertEquals("{\"success\":\"false\",\"error\":\"No such message ID registered: bögus\"}", get(new UI(), "msg_id", "bögus"));
    }

    @Test
    public void authLoginLogoutPing() throws Exception {
        assertEquals("{\"success\": \"true\"}", run("doPost", new Authenticate(), "msg_id", "api_login", "user", "admin", "password", "secret", "pin", "42"));
        assertEquals("{\"success\":\"false\",\"error\":\"Login refused: wrong user, password or pin\"}",
                run("doPost", new Authenticate(), "msg_id", "api_login", "user", "admin", "password", "wrong", "pin", "42"));
        // the password and pin stay out of URLs
        assertEquals("", get(new Authenticate(), "msg_id", "api_login", "user", "admin", "password", "secret", "pin", "42"));
        // The GET is refused with status 405, and no body is written.
        assertEquals(405, error);
        get(new Authenticate(), "msg_id", "api_logout");
        // Logout answers with a redirect to the login page rather than with a body.
        assertEquals("login.html", redirect);
        assertEquals("{\"success\": \"true\"}", get(new Authenticate(), "msg_id", "api_ping"));
        // Unlike UI, Authenticate does not name the unknown ID in its error.
        assertEquals("{\"success\":\"false\",\"error\":\"No such message ID registered\"}", get(new Authenticate(), "msg_id", "bogus"));
    }
}
