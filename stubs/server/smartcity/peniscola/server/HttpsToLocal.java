// Stand-in for the device's network: every https URL opened through java.net goes to the local
// server replacement, as http://127.0.0.1:PORT/<host><path>?<query>.
package smartcity.peniscola.server;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * The https handler of the JVM-wide URL factory. The factory can be set once per JVM while
 * Robolectric may load these classes more than once, so the port is read from the system property
 * on each request.
 */
final class HttpsToLocal extends URLStreamHandler {

    private static final String KEEP = "-._~&=+,:/;@!$*()";

    static void install() {
        try {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new HttpsToLocal() : null);
        } catch (Error alreadySet) {
            // set by an earlier copy of this class: it reads the same property
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String q = u.getQuery();
        return new URL("http", "127.0.0.1", Integer.getInteger(ContentServer.PORT_PROPERTY),
                "/" + u.getHost() + encode(u.getPath()) + (q == null ? "" : "?" + encode(q))).openConnection();
    }

    /** Percent-encodes (UTF-8) what a request line cannot carry; keeps valid %XX sequences. */
    static String encode(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            boolean escape = c == '%' && i + 2 < b.length && hex(b[i + 1]) && hex(b[i + 2]);
            if (c < 128 && (Character.isLetterOrDigit(c) || KEEP.indexOf(c) >= 0 || escape)) {
                out.append((char) c);
            } else {
                out.append(String.format("%%%02X", c));
            }
        }
        return out.toString();
    }

    private static boolean hex(byte c) {
        return Character.digit(c, 16) >= 0;
    }
}
