/*
 * Handles login, logout and ping by passing each to the gateway controller under the same msg_id,
 * and answers with a JSON body. processRequest reads the request parameters, picks a branch from
 * msg_id, sends the NameValuePairs for that operation and logs the message in the
 * MMApiResponseBean that comes back. doGet turns away api_login before processRequest runs, and
 * doPost passes every request through. Content type and encoding are set after the switch, so
 * success and error bodies alike go out as UTF-8 application/json.
 */
package webi.security;

import com.transfer.mmapi.MMApiResponseBean;
import com.webi.logging.Logger;
import com.webi.util.JSONWebiHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.APIException;
import obsanor.api.webgateway.APIResponse;
import obsanor.api.webgateway.NameValuePairs;
import obsanor.api.webgateway.RestfulController;

/**
 * Handles login over POST, logout and ping over both GET and POST, and normally answers with a
 * JSON body.
 */
@WebServlet("/auth")
public class Authenticate extends HttpServlet
{

    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    /**
     * Read once when the servlet is built and shared by every request this instance serves.
     */
    private final RestfulController controller = (RestfulController) appProps.get("apiconnect");

    public Authenticate()
    {

    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String msg_id = request.getParameter("msg_id");
        // All three values are read for every msg_id, but only the api_login branch forwards them.
        String user = request.getParameter("user");
        String password = request.getParameter("password");
        String pin = request.getParameter("pin");
        MMApiResponseBean loginResp = null;
        JSONWebiHelper jsonHelper = new JSONWebiHelper();
        // This stays the fixed success body unless the msg_id is unknown or a gateway call throws.
        // A refused login comes back from the gateway as an APIException, so its message is the
        // error body.
        String jsonStr = "{\"success\": \"true\"}";
        APIResponse resp = null;
        try
        {
            // A request without msg_id goes to the default branch's error body.
            switch (String.valueOf(msg_id))
            {
                case "api_login":
                    NameValuePairs np = new NameValuePairs();
                    logger.info("Logging in as user  " + user);
                    np.addPair("msg_id", "api_login");
                    np.addPair("user", user);
                    np.addPair("password", password);
                    np.addPair("pin", pin);
                    resp = controller.executeAPI(np);
                    // The login result is cast and its message logged; the JSON body itself stays
                    // the fixed success text.
                    loginResp = (MMApiResponseBean) resp.getData();
                    logger.info(loginResp.getMessage());
                    break;
                case "api_logout":
                    np = new NameValuePairs();
                    np.addPair("msg_id", "api_logout");
                    // Logout sends only the msg_id; no user or session value is added here.
                    resp = controller.executeAPI(np);
                    loginResp = (MMApiResponseBean) resp.getData();
                    logger.info(loginResp.getMessage());
                    // Reached only when executeAPI returned. If it throws, the redirect is skipped
                    // and the catch block writes the error body instead.
                    response.sendRedirect("login.html");
                    break;
                case "api_ping":
                    np = new NameValuePairs();
                    np.addPair("msg_id", "api_ping");
                    resp = controller.executeAPI(np);
                    // A ping may come back with no data. Only a non-null result is cast and
                    // logged, and the success body is kept either way.
                    if (resp.getData() != null)
                    {
                        loginResp = (MMApiResponseBean) resp.getData();
                        logger.info(loginResp.getMessage());
                    }
                    break;
                default:
                    jsonHelper.setErrorMsg("No such message ID registered");
                    jsonStr = jsonHelper.jsonToErrorString();
                    break;
            }
        } catch (IOException | APIException ex)
        {
            System.out.println(">> API ERROR: " + ex.getMessage());
            // A new helper replaces the one used in the switch, so the error body holds just this
            // exception's message.
            jsonHelper = new JSONWebiHelper();
            jsonHelper.setErrorMsg(ex.getMessage());
            jsonStr = jsonHelper.jsonToErrorString();
        }
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        out.print(jsonStr);
        out.flush();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // The password and pin must not travel in a URL.
        if ("api_login".equals(request.getParameter("msg_id")))
        {
            // Answers with 405 and returns before processRequest, so a GET login never reaches the
            // gateway.
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Log in with POST");
            return;
        }
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Every msg_id, login included, is accepted over POST.
        processRequest(request, response);
    }

    @Override
    public String getServletInfo()
    {
        return "Authentication Servlet";
    }// </editor-fold>

}
