// Stand-in base for the maker's own servers (home server, ClearNODE apps), which are not available:
// a JDK HTTP server on 127.0.0.1 that speaks the DID-auth conventions of com.dranoren.dlt.
package standin;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.github.novacrypto.SecureCharBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server of routes, with the DID-auth conventions:
 * <ul>
 * <li>signed routes accept only requests whose X-DID / X-Timestamp / X-Signature verify with the
 * key inside X-DID (401 otherwise); {@link Request#did} is that DID;</li>
 * <li>GET /did answers {"did": the server's DID} (its own random key pair);</li>
 * <li>{@link #openSealed} opens a {"sealed": base64} body sealed to the server's key,
 * {@link #sealedReply} seals an answer to the caller's key, {@link #sealTo} seals to any DID (e.g. an
 * MQTT push to an app key).</li>
 * </ul>
 * Add routes with {@link #route}; every handled request is kept in {@link #requests()}.
 */
public class DidAuthHttpServer {
    private static final Gson GSON = new Gson();

    /** Handles one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        /** Raw path and query (query null when none). */
        public final String path;
        public final String query;
        /** The verified caller DID (null on unsigned routes). */
        public final String did;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String path, String query, String did, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.did = did;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return GSON.fromJson(text(), JsonObject.class);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }

        /** A query parameter, decoded; null when absent. */
        public String param(String name) {
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                        return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " from " + did;
        }
    }

    public static final class Reply {
        public final int code;
        public final byte[] body;

        public Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        /** body as JSON (a String is sent as is). */
        public static Reply json(int code, Object body) {
            return new Reply(code, (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        /** {"error": message}. */
        public static Reply error(int code, String message) {
            return json(code, Collections.singletonMap("error", message));
        }
    }

    private static final class Entry {
        final String method;
        final String path;
        final boolean signed;
        final Route route;

        Entry(String method, String path, boolean signed, Route route) {
            this.method = method;
            this.path = path;
            this.signed = signed;
            this.route = route;
        }

        boolean matches(String method, String path) {
            return this.method.equals(method) && (this.path.endsWith("/") ? path.startsWith(this.path) : path.equals(this.path));
        }
    }

    private volatile DidKeys serverKeys;
    private final List<Entry> routes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public DidAuthHttpServer() {
        try {
            SecureCharBuffer seed = new SecureCharBuffer();
            seed.append(UUID.randomUUID().toString());
            serverKeys = CryptoKey.fromSecureSeed(seed);
        } catch (SodiumException e) {
            throw new IllegalStateException(e);
        }
        route("GET", "/did", false, request -> Reply.ok(Collections.singletonMap("did", getDid())));
    }

    /**
     * Adds a route: method and path ("/a/b" matches that path only, "/a/" every path under it; the
     * longest match wins). signed: only DID-signed requests reach it.
     */
    public void route(String method, String path, boolean signed, Route route) {
        routes.add(new Entry(method, path, signed, route));
    }

    /** Listens on 127.0.0.1:port (0 = any free port); returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getDid() {
        return serverKeys.getDid();
    }

    /** Replaces the server's key pair (e.g. with keys a device learns only later). */
    public void setKeys(DidKeys keys) {
        serverKeys = keys;
    }

    /** Every request that reached a route, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Entry entry = null;
            for (Entry e : routes) {
                if (e.matches(method, path) && (entry == null || e.path.length() > entry.path.length())) {
                    entry = e;
                }
            }
            String did = entry != null && entry.signed
                    ? verify(method, path + (query != null ? "?" + query : ""), exchange.getRequestHeaders(), body) : null;
            if (entry == null) {
                reply = Reply.error(404, "No route for " + method + " " + path);
            } else if (entry.signed && did == null) {
                reply = Reply.error(401, "Bad DID signature");
            } else {
                Request request = new Request(method, path, query, did, exchange.getRequestHeaders(), body);
                requests.add(request);
                reply = entry.route.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The caller's DID when X-DID, X-Timestamp and X-Signature verify; else null. */
    public static String verify(String method, String pathWithQuery, Headers headers, byte[] body) {
        String did = headers.getFirst("X-DID");
        String timestamp = headers.getFirst("X-Timestamp");
        String signature = headers.getFirst("X-Signature");
        if (did == null || timestamp == null || signature == null) {
            return null;
        }
        try {
            Long.parseLong(timestamp);
            String text = DidAuthStandaloneApi.signedText(method, pathWithQuery, timestamp, body);
            return CryptoKey.verifyHexSignature(signature, text, CryptoKey.publicKeyOf(did)) ? did : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The JSON text of a {"sealed": base64} body sealed to this server; null when it doesn't open. */
    public String openSealed(Request request) {
        try {
            byte[] sealed = Base64.getDecoder().decode(request.json().get("sealed").getAsString());
            byte[] plain = CryptoKey.openSealed(sealed, serverKeys.getKeys());
            return plain != null ? new String(plain, StandardCharsets.UTF_8) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A 200 answer {"sealed": base64} of the JSON of response, sealed to the caller's DID. */
    public Reply sealedReply(Request request, Object response) throws SodiumException {
        byte[] json = (response instanceof String ? (String) response : GSON.toJson(response)).getBytes(StandardCharsets.UTF_8);
        return Reply.ok(Collections.singletonMap("sealed", Base64.getEncoder().encodeToString(sealTo(request.did, json))));
    }

    /** A sealed box of plain to the key inside a DID. */
    public static byte[] sealTo(String did, byte[] plain) throws SodiumException {
        return CryptoKey.seal(plain, CryptoKey.publicKeyOf(did));
    }
}
