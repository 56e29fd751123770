package webi.servlets;

import com.mm2.common.base.beans.ProviderGroupBean;
import com.webi.logging.Logger;
import com.webi.util.JSONWebiHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.APIException;
import obsanor.api.webgateway.NameValuePairs;
import obsanor.api.webgateway.RestfulController;

import webi.api.APIHelper;

/**
 * Serves UI lookups as JSON: application settings and the radiology group list.
 */
@WebServlet("/ui")
public class UI extends HttpServlet
{

    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    private final RestfulController controller = (RestfulController) appProps.get("apiconnect");

    public UI()
    {
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String msg_id = request.getParameter("msg_id");
        JSONWebiHelper jsonHelper = new JSONWebiHelper();
        // This stays the fixed success body unless a branch below replaces it or a call throws.
        String jsonStr = "{\"success\": \"true\"}";
        APIHelper api = new APIHelper();
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            // A request without msg_id goes to the default branch's error body.
            switch (String.valueOf(msg_id))
            {
                case "settings_list":
                    // Keys and values come from the application properties, so user settings and
                    // the normalized output path are shown.
                    Enumeration<?> e = appProps.propertyNames();
                    while (e.hasMoreElements())
                    {
                        String key = (String) e.nextElement();
                        // Only keys under the "app.setting." prefix are exposed to the client.
                        if (key.startsWith("app.setting.")) 
                        {
                            String value = appProps.getProperty(key);
                            map.put(key, value);
                        }                        
                        
                    }
                    jsonHelper.setJavaClass(map);
                    jsonStr = jsonHelper.jsonToString();
                    break;
                case "referring_list":
                    NameValuePairs np = new NameValuePairs();
                    np.addPair("msg_id", "api_radiology_active_groups");
                    controller.executeAPI(np);
                    List<ProviderGroupBean> ref_list = api.getRadGroupList();
                    jsonHelper.setJavaClass(ref_list);
                    jsonStr = jsonHelper.jsonToString();
                    break;
                default:
                    // The unknown id is echoed both in the error body and in the severe log entry.
                    jsonHelper.setErrorMsg("No such message ID registered: " + msg_id);
                    logger.severe("No such message ID registered: " + msg_id);
                    jsonStr = jsonHelper.jsonToErrorString();                    
                    break;
            }
        } catch (IOException | APIException ex)
        {
            // A fresh helper is built so the error body does not carry anything set before the
            // failure.
            jsonHelper = new JSONWebiHelper();
            jsonHelper.setErrorMsg(ex.getMessage());
            jsonStr = jsonHelper.jsonToErrorString();
            logger.severe("UI Servlet Error: " + ex.getMessage());
        }
        // Every path that reaches this point writes exactly one JSON body, whether it reports
        // success, data or an error.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        out.print(jsonStr);
        out.flush();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo()
    {
        return "Short description";
    }// </editor-fold>

}
