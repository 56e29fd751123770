package webi.listeners;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.RestfulController;

import webi.util.PropertyHelper;

/**
 * The web app's start: settings in, required ones checked, folders made, and the gateway
 * controller stored under "apiconnect" before any servlet or endpoint is made.
 */
@WebListener
public class OnStartContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
        // The container hands every setting in as an init parameter.
        ServletContext context = sce.getServletContext();
        for (Enumeration<String> e = context.getInitParameterNames(); e.hasMoreElements();) {
            String key = e.nextElement();
            appProps.setProperty(key, context.getInitParameter(key));
        }
        PropertyHelper.loadUserProperties(sce);
        PropertyHelper.validateProperties();
        PropertyHelper.checkPaths();

        RestfulController controller = new RestfulController(appProps.getProperty("app.url"),
                Integer.parseInt(appProps.getProperty("app.timeout.connect")),
                Integer.parseInt(appProps.getProperty("app.timeout.read")));
        appProps.put("apiconnect", controller);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
