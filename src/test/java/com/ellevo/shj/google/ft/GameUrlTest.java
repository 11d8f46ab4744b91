package com.ellevo.shj.google.ft;

import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's server stands in as a local HTTPS server; the test JVM's hosts file points h5.example here. */
public class GameUrlTest extends AppTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveHttps() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("h5.example").build();
        // false serves HTTPS directly rather than as a tunnelling proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Port 443 so that an https address without a port reaches this server.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        // The test JVM's trust settings trust the server's certificate.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store, which is needed before any entry is set.
        trusted.load(null, null);
        trusted.setCertificateEntry("h5.example", certificate.certificate());
        Path file = Files.createTempFile("trusted", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            trusted.store(out, "changeit".toCharArray());
        }
        // The JVM reads these properties when it first builds its default SSL context, so they
        // only count if set before that happens.
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void servedAddressLoads() throws Exception {
        // The app takes the address from the game_url field of the JSON body.
        server.enqueue(new MockResponse().setBody("{\"game_url\":\"https://game.test/index.html\"}"));
        launch(true);
        waitFor(() -> gameFrame().getChildCount() == 1);
        assertEquals(List.of("https://game.test/index.html"), loads());
        // The server recorded the one request that the launch made.
        HttpUrl asked = server.takeRequest().getRequestUrl();
        assertEquals("com.ellevo.shj.google.dny", asked.queryParameter("bundleid"));
        assertEquals("1.0.0", asked.queryParameter("version_id"));
    }

    @Test
    public void failedAnswersLoadTheDefaultAddressOnce() throws Exception {
        // An HTTP 500, a body that is not JSON, and JSON without game_url each lead to the default
        // address; clearing the log keeps loads to the current launch.
        for (MockResponse answer : List.of(new MockResponse().setResponseCode(500),
                new MockResponse().setBody("not json"), new MockResponse().setBody("{\"url\":\"x\"}"))) {
            ShadowLog.clear();
            server.enqueue(answer);
            launch(true);
            waitFor(() -> gameFrame().getChildCount() == 1);
            assertEquals(List.of(DEFAULT_URL), loads());
        }
        // One request per launch: no failed answer is retried.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void addressThePlayerCannotLoadShowsTheToast() throws Exception {
        // The player refuses any scheme but http and https, so initialisation fails, the toast
        // shows and no view is added to the frame.
        server.enqueue(new MockResponse().setBody("{\"game_url\":\"ftp://game.test/\"}"));
        launch(true);
        waitFor(() -> "Initialize native failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, gameFrame().getChildCount());
    }
}
