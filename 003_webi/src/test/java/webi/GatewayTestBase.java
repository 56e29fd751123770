/*
 * Once per test class, this rebuilds the public schema from three classpath scripts, starts a
 * GatewayStub HTTP server that reads that database, and starts the web app through
 * OnStartContextListener pointed at the server's /api path. Subclasses share the static server,
 * the temp directory and the settings map. The server is stopped after the class, but the database
 * rows and the temp directory are left in place.
 */
package webi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import obsanor.api.common.ApplicationProperties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.gateway.GatewayStub;

import webi.listeners.OnStartContextListener;
import webi.listeners.OnStartContextListenerTest;

/**
 * The sample office in the database, the gateway stand-in answering from it, and the web app
 * started by its own listener against the stand-in.
 */
public abstract class GatewayTestBase {

    protected static HttpServer gateway;
    protected static File dir;
    protected static Map<String, String> settings;

    @BeforeClass
    public static void startGatewayAndWebApp() throws Exception {
        Properties stub = new Properties();
        stub.setProperty("host", "127.0.0.1");
        // Port 0 lets the server take any free port; the port actually bound is read back from the
        // started server when the settings are built.
        stub.setProperty("port", "0");
        // Database settings come from system properties when they are set, so the tests can run
        // against another server without code changes.
        stub.setProperty("db.url", System.getProperty("db.url", "jdbc:postgresql://127.0.0.1:5432/test"));
        stub.setProperty("db.user", System.getProperty("db.user", "postgres"));
        stub.setProperty("db.password", System.getProperty("db.password", ""));
        stub.setProperty("login.user", "admin");
        stub.setProperty("login.password", "secret");
        stub.setProperty("login.pin", "42");
        try (Connection c = DriverManager.getConnection(stub.getProperty("db.url"), stub.getProperty("db.user"), stub.getProperty("db.password"));
                Statement s = c.createStatement()) {
            // Dropping and recreating the schema removes rows left by earlier classes. The scripts
            // then run in array order, so the sample data loads after both schema scripts.
            s.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
            for (String script : new String[]{"/schema.sql", "/gateway-schema.sql", "/sample-data.sql"}) {
                // A script missing from the classpath makes the stream null, and readAllBytes then
                // throws before the gateway starts.
                try (InputStream in = GatewayTestBase.class.getResourceAsStream(script)) {
                    s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        gateway = GatewayStub.start(stub);

        dir = Files.createTempDirectory("webi").toFile();
        settings = OnStartContextListenerTest.settings(dir, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api");
        // The application properties are a shared singleton, so they are cleared first to keep
        // keys from an earlier class out of this start.
        ApplicationProperties.getApplicationProperties().clear();
        new OnStartContextListener().contextInitialized(new ServletContextEvent(OnStartContextListenerTest.context(settings)));
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop(0);
    }
}
