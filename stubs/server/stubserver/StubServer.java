package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad/stats server, on loopback port 18089 (the app's EVNEVIK_SERVER_URL).
 * A hit is a POST to /<task> with form-encoded fields; it is recorded and printed, and answered
 * from the data files in stubs/server/data: show and click with ad.json, event with config.json,
 * request with request.txt (a missing file gives "OK"), any other task with "OK"; an empty
 * answer is sent as 204 No Content.
 * GET /files/<name> serves data/files/<name>, 404 when missing.
 */
public final class StubServer {

    private static final int PORT = 18089;

    private static final String KEY = "stubserver.http";

    private static final File DATA = new File("stubs/server/data");

    private static StubServer running;

    private final HttpServer server;

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private final Map<String, String> answers = new HashMap<String, String>();

    /**
     * Robolectric loads this class once per sandbox, so the JDK server (one per JVM, as the port
     * is) is kept in the system properties and the newest instance takes over its handler.
     */
    private StubServer() throws IOException {
        HttpServer s = (HttpServer) System.getProperties().get(KEY);
        if (s == null) {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.start();
            System.getProperties().put(KEY, s);
        } else {
            s.removeContext("/");
        }
        s.createContext("/", this::handle);
        System.getProperties().put(KEY + ".owner", this);
        server = s;
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null || System.getProperties().get(KEY + ".owner") != running) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + PORT, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            System.getProperties().remove(KEY);
            System.getProperties().remove(KEY + ".owner");
            running = null;
        }
    }

    public synchronized List<Map<String, String>> hits() {
        return new ArrayList<Map<String, String>>(hits);
    }

    /** Forgets the hits received and the answers set with answer(). */
    public synchronized void clearHits() {
        hits.clear();
        answers.clear();
    }

    /** The first hit whose field equals value, waiting up to timeoutMs; null if none comes. */
    public synchronized Map<String, String> awaitHit(String field, String value, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Map<String, String> hit : hits) {
                if (value.equals(hit.get(field))) {
                    return hit;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    /** Answers the hits of this task with body instead of its data file, until clearHits. */
    public synchronized void answer(String task, String body) {
        answers.put(task, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(new File(DATA, "files"), path.substring("/files/".length()));
            System.out.println("[stub server] GET " + path);
            send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath())
                    : "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> hit = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        hit.put("path", path);
        String task = path.substring(1);
        System.out.println("[stub server] hit " + hit);
        String body;
        synchronized (this) {
            hits.add(hit);
            notifyAll();
            body = answers.get(task);
        }
        if (body == null) {
            body = dataFile(task);
        }
        send(ex, body.isEmpty() ? 204 : 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String dataFile(String task) throws IOException {
        String name;
        if (task.equals("show") || task.equals("click")) {
            name = "ad.json";
        } else if (task.equals("event")) {
            name = "config.json";
        } else if (task.equals("request")) {
            name = "request.txt";
        } else {
            return "OK";
        }
        File file = new File(DATA, name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "OK";
    }

    private static Map<String, String> decode(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, status == 204 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
