package com.it.ganga;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.it.ganga.Network.Connection;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Starts the replacement server (stubs/server) once per test JVM, where Connection.SERVER points. */
final class TestServer {
    static final Path LOG = Paths.get("target", "hospital-server.log");

    static synchronized void start() throws IOException, InterruptedException {
        // a system property, not a static field: Robolectric may load this class more than once
        if (System.getProperty("hospital.server.pid") != null) {
            return;
        }
        String port = String.valueOf(URI.create(Connection.SERVER).getPort());
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/server/HospitalServer.java", port)
                .redirectErrorStream(true).redirectOutput(LOG.toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 600 && !log().contains("listening on"); i++) {
            assertTrue("the server did not start (port " + port + " in use?):\n" + log(), server.isAlive());
            Thread.sleep(100);
        }
        assertTrue(log(), log().contains("listening on"));
        System.setProperty("hospital.server.pid", String.valueOf(server.pid()));
    }

    static String log() throws IOException {
        File file = LOG.toFile();
        return file.exists() ? new String(Files.readAllBytes(LOG), StandardCharsets.UTF_8) : "";
    }

    /** How many times the line stands in the server's log. */
    static int count(String line) {
        try {
            return log().split(Pattern.quote(line), -1).length - 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last OTP the server sent to the patient, as the SMS carries it. */
    static String otp(String patientId) throws IOException {
        Matcher m = Pattern.compile("OTP (\\d{6}) for patient " + patientId + "\\b").matcher(log());
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    /** Runs the main looper until the condition holds: Retrofit replies arrive on it from OkHttp's threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the server's reply");
    }

    /**
     * A service of the API whose every call the server answers with this HTTP status; for 0, the
     * connection is refused, as when the network fails. Tests put it in place of a screen's service.
     */
    static <T> T failing(Class<T> api, int status) throws IOException {
        int port;
        if (status == 0) {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        } else {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                ex.sendResponseHeaders(status, -1);
                ex.close();
            });
            server.start();
            port = server.getAddress().getPort();
        }
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(api);
    }
}
