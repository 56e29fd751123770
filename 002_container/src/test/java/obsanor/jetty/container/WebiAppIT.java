/*
 * Starts the whole web app in-process and checks that it serves its pages and settings over HTTP.
 * The test first makes sure the port is free, then runs WebiApp.main on a background thread,
 * keeping any exception it throws, and polls the index page until it answers, that thread fails,
 * or the tries run out. It then checks the index, the login page and the settings JSON.
 */
package obsanor.jetty.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * WebiApp started on the run folder (the working folder of this test) serves the web app.
 */
public class WebiAppIT {

    private static String get(String path) throws IOException {
        // A reply other than 200 fails the assertion at once; only an IOException, such as a
        // refused connection, lets the caller retry.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:8088" + path).openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesThePagesAndTheSettings() throws Exception {
        // a program already on the port would answer in place of this WebiApp
        try {
            // Binding and closing at once probes the port without holding it.
            new ServerSocket(8088, 1, InetAddress.getByName("127.0.0.1")).close();
        } catch (BindException e) {
            fail("127.0.0.1:8088 is taken by another program: " + e.getMessage());
        }
        AtomicReference<Exception> failed = new AtomicReference<>();
        // main runs on its own thread so this one can poll; being a daemon, the thread does not
        // keep the JVM alive after the test.
        Thread server = new Thread(() -> {
            try {
                WebiApp.main(new String[0]);
            } catch (Exception e) {
                failed.set(e);
            }
        });
        server.setDaemon(true);
        server.start();
        String page = null;
        // At most 120 tries 500 ms apart, about a minute, ending early once the page arrives or
        // main has thrown.
        for (int i = 0; i < 120 && page == null && failed.get() == null; i++) {
            try {
                page = get("/index.html");
            } catch (IOException notYet) {
                Thread.sleep(500);
            }
        }
        if (failed.get() != null) {
            throw new AssertionError("WebiApp did not start", failed.get());
        }
        assertTrue(page, page.contains("/buildExportDocs"));
        assertTrue(get("/login.html").contains("api_login"));
        String settings = get("/ui?msg_id=settings_list");
        // The settings JSON must carry the file output folder as ./output.
        assertTrue(settings, settings.contains("\"app.setting.fileoutput\":\"./output\""));
    }
}
