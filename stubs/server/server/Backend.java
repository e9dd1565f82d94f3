/*
 * The backend replacement: one small in-memory server on 127.0.0.1 standing in for the app's
 * servers (the PHP API, the trade socket, the chat service, file storage). Tests and the start
 * command run it in-process. Each area adds its routes with route(...) from its own module.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The ports the app's settings (res/values/config.xml) point at. */
    public static final int HTTP_PORT = 18080;
    public static final int SOCKET_PORT = 18081;

    /** Answers one request: the decoded query and form parameters, the raw body, the path. */
    public interface Route {
        Reply handle(Map<String, String> params, byte[] body, String path) throws Exception;
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] data;

        public Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Backend running;

    private final HttpServer http;
    /** The fixed hosts the code names (stubs/hosts) arrive on port 80; served when it can be bound. */
    private HttpServer web;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        try {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            web.setExecutor(Executors.newCachedThreadPool());
            web.createContext("/", this::serve);
        } catch (IOException e) {
            web = null;
        }
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            Modules.install(running);
            running.http.start();
            front(HTTP_PORT, running.http.getAddress().getPort());
            if (running.web != null) {
                running.web.start();
                try {
                    front(80, running.web.getAddress().getPort());
                    tls(running.web.getAddress().getPort());
                } catch (IOException e) {
                    running.web.stop(0);
                }
            }
        }
        return running;
    }

    /**
     * The fixed hosts the code names over https arrive on port 443: a TLS front to the port 80 server,
     * with the certificate in the JVM's trust store (javax.net.ssl.trustStore, made by the build).
     */
    private static void tls(int inner) {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(store)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(km.getKeyManagers(), null, null);
            front(ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1")), inner);
        } catch (IOException | GeneralSecurityException e) {
            // port 443 is taken: the https pages are not served
        }
    }

    /**
     * The JDK server refuses a request line that a web server takes (okhttp leaves '|', '{', '^'...
     * raw in a query): a front on the public port percent-encodes them and passes each connection
     * on, one request per connection.
     */
    private static void front(int port, int inner) throws IOException {
        front(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), inner);
    }

    private static void front(ServerSocket server, int inner) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket c = server.accept();
                    new Thread(() -> relay(c, inner)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "front " + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private static void relay(Socket c, int inner) {
        try (Socket s = new Socket("127.0.0.1", inner); Socket client = c) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, ends = 0;
            while (ends < 4 && (b = in.read()) >= 0) {
                head.write(b);
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            StringBuilder out = new StringBuilder();
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            for (char ch : lines[0].toCharArray()) {
                out.append("|{}^`\\\"".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            out.append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) out.append(lines[i]).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            s.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(s.getOutputStream());
                } catch (IOException e) {
                    // the exchange is over
                }
            });
            up.setDaemon(true);
            up.start();
            s.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Registers a route: an exact path, or a prefix ending in '/'. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route r = routes.get(path);
        String p = path;
        while (r == null && p.lastIndexOf('/') > 0) {
            p = p.substring(0, p.lastIndexOf('/'));
            r = routes.get(p + "/");
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Reply reply;
        Route route = find(path);
        try {
            reply = route == null ? new Reply(404, "text/plain", ("no route " + path).getBytes())
                    : route.handle(params, body, path);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.data);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
