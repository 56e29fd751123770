/*
 * Starts an embedded Jetty server that hosts one WAR file, configured from two property files read
 * in order so that the second overrides the first. main loads the settings and binds a connector
 * to the configured host and port. It deploys the WAR named by app.server.war from ./webapp and
 * copies every loaded property into the web app's init parameters. It then starts the server, can
 * open a browser, and blocks on join. The static SERVER instance is shared with a shutdown hook
 * that stops and destroys it.
 */
package obsanor.jetty.container;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebiApp {

    private static final String SERVER_PROP_FILE = "./conf/container-settings.properties";
    private static final String APP_PROP_FILE = "./conf/application-settings.properties";
    /**
     * Created when the class loads, so the static shutdown hook and main both refer to this same
     * instance.
     */
    private static final Server SERVER = new Server();

    static {
        // Registered in the static initializer, so the hook exists before main runs; exceptions
        // from stop or destroy are logged and not rethrown.
        Runtime.getRuntime().addShutdownHook(new Thread("Server_Shutdown_Thread") {
            @Override
            public void run() {
                try {
                    SERVER.stop();
                    SERVER.destroy();

                } catch (Exception ex) {
                    Logger.getLogger(WebiApp.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });
    }

    public static void main(final String[] args) throws Exception {

        //Load settings from property file
        Properties properties = new Properties();
        System.out.println("loading settings");
        loadSettings(properties);
        String debug = properties.getProperty("app.debug", "false");
        String host = properties.getProperty("app.server.host", "127.0.0.1");
        String port = properties.getProperty("app.server.port", "8088");

        System.out.println("host=" + host);
        System.out.println("port=" + port);
        //Stop the server when the JVM shuts down
        System.out.println("set shutdown hook");
        SERVER.setStopAtShutdown(true);

        //Create a list of the java api configuration classes to be set on the server instance
        Configuration.ClassList classlist = Configuration.ClassList.setServerDefault(SERVER);
        //Configure the server instance for the list  of classed to be used in Java API;
        classlist.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        // Jetty applies configurations in list order, so annotation scanning is placed before
        // jetty-web.xml processing, and the JNDI Env/Plus support is placed after fragment
        // handling.
        classlist.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");

        //Create an instance of the http connector
        System.out.println("set up http connector");
        ServerConnector http = new ServerConnector(SERVER);
        http.setHost(host);
        // A non-numeric port makes new Integer throw NumberFormatException before the server
        // starts; the idle timeout is 30000 ms, i.e. 30 seconds.
        http.setPort(new Integer(port));
        http.setIdleTimeout(30000);
        SERVER.addConnector(http);

        //Create an instance of the web application
        System.out.println("creating application context");
        WebAppContext webapp = new WebAppContext();

        //Enabled WebSocket
        webapp.setAttribute("org.eclipse.jetty.websocket.jsr356", Boolean.TRUE);

        //Set Path to the root of the webapplication.
        webapp.setContextPath("/");

        //Set path to war file.
        System.out.println("deploying web application war file");
        // If app.server.war is unset, getProperty returns null and the path becomes ./webapp/null,
        // which normally fails the existence check below.
        File warFile = new File("./webapp/" + properties.getProperty("app.server.war"));
        if (!warFile.exists()) {
            throw new RuntimeException("Unable to find deployable WAR file in webapp directory: " + warFile.getAbsolutePath());
        }
        webapp.setWar(warFile.getAbsolutePath());
        System.out.println("war file deployed");

        System.out.println("loading properties to applciation context");
        // Every key from both files, including the server settings, becomes a context init
        // parameter.
        for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = properties.getProperty(key);
            webapp.setInitParameter(key, value);
        }
        //Set Handler to server instance
        System.out.println("set server handler");
        SERVER.setHandler(webapp);
        System.out.println("start server");
        SERVER.start();

        // The dump runs after start so that it shows the started component tree.
        if (debug.equalsIgnoreCase("TRUE")) {
            webapp.dumpStdErr();
        }
        //Are we just a server?
        String runas = properties.getProperty("app.runas", "");
        // The default of "" means no browser is opened unless app.runas is set to WEB in either
        // case.
        if (runas.equalsIgnoreCase("WEB")) {
            System.out.println("run as command set to web");
            final String url = "http://" + host + ":" + port + "/index.html";
            Desktop desktop = Desktop.getDesktop();
            try {
                //launch browser in default mode
                desktop.browse(URI.create(url));
            } catch (IOException ex) {
                // Only an IOException from browse is caught here; it is logged and the server
                // keeps running.
                Logger.getLogger(WebiApp.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        System.out.println("join server thread");
        System.out.println("application is running");
        // Blocks the main thread until the server stops, for example when the shutdown hook runs.
        SERVER.join();

    }

    /**
     * The call order matters: keys in the application file replace the same keys from the
     * container file.
     */
    private static void loadSettings(Properties props) {
        //First Load up the server property file
        loadPropertyFile(SERVER_PROP_FILE, props);
        //Next load up the application based property file to override settings
        loadPropertyFile(APP_PROP_FILE, props);
    }

    /**
     * A missing or unreadable file is logged and skipped, so startup continues with whatever
     * settings were already loaded.
     */
    private static void loadPropertyFile(String filePath, Properties props) {
        FileInputStream input = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new IOException("Missing property file: " + filePath);
            }
            input = new FileInputStream(file.getCanonicalPath());
            props.load(input);
        } catch (IOException io) {
            Logger.getLogger(WebiApp.class.getName()).log(Level.SEVERE, null, io);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(WebiApp.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }
}
