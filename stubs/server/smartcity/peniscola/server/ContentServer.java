// Stand-in for the city content server behind Utils.servidor_url (and, under /arcgis/, the
// petrol-station query, and the app's picture host): a local HTTP server answering from the files
// in stubs/server/data.
package smartcity.peniscola.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Serves /<any host>/peniscola/<endpoint>[/], /<any host>/arcgis/... and any picture path (an
 * /img/ segment) on a free port of 127.0.0.1; HttpsToLocal sends the app's https URLs here.
 * Endpoints come from EndpointGroups.
 */
public final class ContentServer {

    /** System property holding the port of the running server, read by HttpsToLocal on each request. */
    public static final String PORT_PROPERTY = "peniscola.server.port";
    /** Name under which the petrol-station query (ENDPOINTS.md §13, path /<host>/arcgis/...) is added. */
    public static final String ARCGIS = "arcgis";

    /** One endpoint: the body of the reply to a request. */
    public interface Endpoint {
        String answer(Request r) throws Exception;
    }

    /** A group of endpoints (one class per ENDPOINTS.md section), listed in EndpointGroups. */
    public interface Group {
        void register(ContentServer s);
    }

    private static ContentServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, String> langParams = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> clicks = new CopyOnWriteArrayList<>();

    private ContentServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts the server once per class loader and points the https routing at it; a second call
     * returns the running one.
     */
    public static synchronized ContentServer start() {
        if (running == null) {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                ContentServer s = new ContentServer(h);
                for (Group g : EndpointGroups.ALL) {
                    g.register(s);
                }
                h.createContext("/", s::handle);
                h.setExecutor(Executors.newCachedThreadPool());
                h.start();
                running = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            HttpsToLocal.install();
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(running.http.getAddress().getPort()));
        return running;
    }

    /** Every request received, as decoded path and query, in order. */
    public static List<String> requests() {
        return running.requests;
    }

    /** What the click endpoints were sent: "endpoint" plus the decoded parameters, in order. */
    public static List<Map<String, String>> clicks() {
        return running.clicks;
    }

    /** Adds an endpoint; langParam names the parameter that carries its language word (or null). */
    public void add(String name, String langParam, Endpoint e) {
        endpoints.put(name, e);
        langParams.put(name, langParam);
    }

    void record(Request r) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("endpoint", r.endpoint);
        m.putAll(r.params);
        clicks.add(m);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = decode(ex.getRequestURI().getRawPath(), false);
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + decode(query, true)));
        // "", host, root, rest
        String[] seg = path.split("/", 4);
        String root = seg.length > 2 ? seg[2] : "";
        String name = root.equals(ARCGIS) ? ARCGIS
                : root.equals("peniscola") ? (seg.length > 3 ? seg[3] : "").replaceAll("/+$", "") : null;
        Endpoint e = name == null ? null : endpoints.get(name);
        int status = 200;
        String body;
        if (e == null && path.contains("/img/")) {
            // every picture of the app (any host, an /img/ segment): one placeholder image
            byte[] image = Files.readAllBytes(new File(Data.folder(), "imagen.png").toPath());
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(image);
            }
            return;
        } else if (e == null) {
            status = 404;
            body = "no endpoint: " + path;
        } else {
            try {
                body = e.answer(new Request(this, name, params(query), langParams.get(name)));
                // an empty body would be null for the app
                if (body.isEmpty()) {
                    body = "\n";
                }
            } catch (Exception x) {
                x.printStackTrace();
                status = 500;
                body = x.toString();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(decode(kv[0], true), kv.length > 1 ? decode(kv[1], true) : "");
            }
        }
        return m;
    }

    /** Percent-decoding as UTF-8 that keeps a bad % sequence literal; '+' is a space in queries. */
    static String decode(String s, boolean plus) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plus) {
                b.write(' ');
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
