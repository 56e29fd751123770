package webi.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import webi.GatewayTestBase;
import webi.listeners.OnStartContextListenerTest;
import webi.security.Authenticate;

public class ServletsTest extends GatewayTestBase {

    private String redirect;

    /** Runs doGet on the servlet with the given parameters and gives back the body. */
    private String get(HttpServlet servlet, String... namesAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ServletConfig.class},
                (p, m, args) -> m.getName().equals("getServletContext") ? OnStartContextListenerTest.context(settings) : null);
        servlet.init(config);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (p, m, args) -> m.getName().equals("getParameter") ? params.get(args[0]) : null);
        StringWriter body = new StringWriter();
        PrintWriter writer = new PrintWriter(body);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (p, m, args) -> {
                    if (m.getName().equals("sendRedirect")) {
                        redirect = (String) args[0];
                    }
                    return m.getName().equals("getWriter") ? writer : null;
                });
        java.lang.reflect.Method doGet = servlet.getClass().getDeclaredMethod("doGet", HttpServletRequest.class, HttpServletResponse.class);
        doGet.setAccessible(true);
        doGet.invoke(servlet, request, response);
        return body.toString();
    }

    @Test
    public void uiSettingsAndGroupLists() throws Exception {
        String json = get(new UI(), "msg_id", "settings_list");
        assertTrue(json, json.contains("\"app.setting.datePadding\":\"0\""));
        assertTrue(json, json.contains("app.setting.fileoutput"));
        assertTrue(json, !json.contains("app.url"));

        json = get(new UI(), "msg_id", "referring_list");
        assertTrue(json, json.contains("\"groupName\":\"North Radiology\"") && json.contains("\"groupName\":\"South Radiology Group\""));

        assertEquals("{\"success\":\"false\",\"error\":\"No such message ID registered: bogus\"}", get(new UI(), "msg_id", "bogus"));
    }

    @Test
    public void authLoginLogoutPing() throws Exception {
        assertEquals("{\"success\": \"true\"}", get(new Authenticate(), "msg_id", "api_login", "user", "admin", "password", "secret", "pin", "42"));
        assertEquals("{\"success\":\"false\",\"error\":\"Login refused: wrong user, password or pin\"}",
                get(new Authenticate(), "msg_id", "api_login", "user", "admin", "password", "wrong", "pin", "42"));
        get(new Authenticate(), "msg_id", "api_logout");
        assertEquals("login.html", redirect);
        assertEquals("{\"success\": \"true\"}", get(new Authenticate(), "msg_id", "api_ping"));
        assertEquals("{\"success\":\"false\",\"error\":\"No such message ID registered\"}", get(new Authenticate(), "msg_id", "bogus"));
    }
}
