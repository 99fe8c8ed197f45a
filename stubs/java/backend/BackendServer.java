// Stands in for the app's remote backend: one HTTPS server on port 443 of the address the hosts
// file gives the app's hosts (127.0.0.1), answering their /api paths and serving /photos/<name>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** Set once the server runs in this JVM; each Robolectric sandbox loads this class anew. */
    private static final String STARTED = "backend.started";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Runs the server alone, until the process is killed. */
    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Backend listening on https://" + InetAddress.getByName("www.dating.example").getHostAddress() + ":443");
        Thread.currentThread().join();
    }

    /** Starts the server unless it already runs in this JVM. */
    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED) != null)
            return;
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException("The backend could not start", e);
        }
        System.setProperty(STARTED, "1");
    }

    private static void start() throws Exception {
        final Backend backend;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            backend = new Backend(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/tls/server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        // The default provider: inside Robolectric it is Conscrypt, where the JDK's own TLS breaks.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.dating.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(backend, exchange));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static void handle(Backend backend, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            String type = null;
            if (path.startsWith("/photos/")) {
                body = backend.photo(path.substring("/photos/".length()));
                type = "image/jpeg";
            } else if (path.startsWith("/api/")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String json = backend.answer(path.substring("/api/".length()), parseForm(form));
                if (json != null)
                    body = json.getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Fields of an application/x-www-form-urlencoded body, as APICall.getPostDataString writes them. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
