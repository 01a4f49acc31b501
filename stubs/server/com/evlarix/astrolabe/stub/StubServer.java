// Stand-in for the app's API servers (api.service.example and the other hosts in ../../../../hosts),
// which never resolve here. It answers over TLS on this machine (the address the test JVM's hosts
// file gives those names), port 443, from its own data file
// (data/*.json: a response per "METHOD /path") and from what the app has sent it (each request
// is recorded; the handlers below keep what the app posts and answer later reads from it).
package com.evlarix.astrolabe.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as the app sent it. */
    public static final class Request {
        public final String method, host, path, query, body;
        /** The body as sent (for a binary one, e.g. compressed). */
        public final byte[] bytes;
        /** The app's session token (its OI-AUTH header), "" when it sent none. */
        public final String auth;

        Request(String method, String host, String path, String query, byte[] bytes, String auth) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.auth = auth == null ? "" : auth;
        }

        public Map<String, String> params() {
            Map<String, String> out = new LinkedHashMap<>();
            for (String part : new String[]{query, isForm() ? body : null}) {
                if (part == null || part.isEmpty()) continue;
                for (String kv : part.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) out.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            return out;
        }

        /** The path's segment at index i (0 is the first after the leading "/"), e.g. the id that a "{}" route stands for. */
        public String segment(int i) {
            return path.substring(1).split("/")[i];
        }

        boolean isForm() {
            return body != null && !body.startsWith("{") && !body.startsWith("[") && body.contains("=");
        }

        public JsonObject json() {
            return body != null && body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + (body == null || body.isEmpty() ? "" : " " + body);
        }
    }

    /** Answers one route; returns the JSON to send with status 200, or throws Status. */
    public interface Handler {
        JsonElement handle(Request request, JsonObject data);
    }

    /** An error answer: the app reads "msg" from the body of a non-2xx response. */
    public static final class Status extends RuntimeException {
        final int code;

        public Status(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static StubServer instance;

    private final HttpsServer server;
    private JsonObject data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in API server could not start", e);
            }
        }
        return instance;
    }

    private StubServer() throws Exception {
        data = loadData();
        StubRoutes.register(this);
        server = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.service.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::serve);
        server.start();
    }

    /** Back to the data files' state, with no requests recorded (each test starts from here). */
    public synchronized StubServer reset() {
        try {
            JsonObject fresh = loadData();
            synchronized (data) {
                data = fresh;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        requests.clear();
        return this;
    }

    public void route(String methodAndPath, Handler handler) {
        handlers.put(methodAndPath, handler);
    }

    /** The handler registered for a route, or null: a part that shares a route answers its own cases and hands on the rest. */
    public Handler handler(String methodAndPath) {
        return handlers.get(methodAndPath);
    }

    /**
     * The handler registered before under this key, for a part that answers the same route: it answers the
     * ids its data holds and hands the others to this one; with none, every id is "no such endpoint".
     */
    public Handler before(String methodAndPath) {
        Handler before = handlers.get(methodAndPath);
        return before != null ? before : (request, data) -> {
            throw new Status(404, "no such endpoint: " + request.method + " " + request.path);
        };
    }

    /** Hands a change that this part has answered on to the part before it too; this part's answer stands where that one holds no such id. */
    public static JsonElement alsoBefore(Handler before, Request request, JsonObject data, JsonElement own) {
        try {
            return before.handle(request, data);
        } catch (Status status) {
            if (status.code != 404) throw status;
            return own;
        }
    }

    /** The data file's tree: tests and handlers read and change it. */
    public JsonObject data() {
        return data;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request to a path (any host), or null. */
    public Request last(String method, String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            Request r = all.get(i);
            if (r.method.equals(method) && r.path.equals(path)) return r;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(method, host == null ? "" : host.replaceAll(":\\d+$", ""),
                path, exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders().getFirst("OI-AUTH"));
        requests.add(request);
        int code = 200;
        JsonElement answer;
        try {
            answer = answer(request);
        } catch (Status status) {
            code = status.code;
            JsonObject error = new JsonObject();
            error.addProperty("msg", status.getMessage());
            answer = error;
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(Request request) {
        String key = request.method + " " + request.path;
        JsonObject data = this.data;
        synchronized (data) {
            Handler handler = handlers.get(key);
            if (handler != null) return handler.handle(request, data);
            JsonObject routes = data.getAsJsonObject("routes");
            if (routes.has(key)) return routes.get(key).deepCopy();
            handler = patterned(key);
            if (handler != null) return handler.handle(request, data);
        }
        throw new Status(404, "no such endpoint: " + key);
    }

    /** A handler registered with "{}" standing for one path segment (e.g. "GET /feedback/{}"), for ids no data lists. */
    private Handler patterned(String key) {
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (e.getKey().contains("{}") && key.matches(("\\Q" + e.getKey() + "\\E").replace("{}", "\\E[^/]+\\Q"))) return e.getValue();
        }
        return null;
    }

    /** Merges the "routes" of every data file (data/*.json, on the class path under stub-data/). */
    private static JsonObject loadData() throws Exception {
        java.net.URL dir = StubServer.class.getResource("/stub-data/");
        if (dir == null) throw new IOException("stub-data/ is not on the class path");
        File[] files = new File(dir.toURI()).listFiles((d, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        JsonObject routes = new JsonObject();
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                JsonObject one = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : one.getAsJsonObject("routes").entrySet()) {
                    JsonElement had = routes.get(e.getKey());
                    if (had != null && had.isJsonObject() && e.getValue().isJsonObject()) {
                        // Records that two parts keep under one route (e.g. profiles by uid) are joined.
                        for (Map.Entry<String, JsonElement> record : e.getValue().getAsJsonObject().entrySet()) {
                            had.getAsJsonObject().add(record.getKey(), record.getValue());
                        }
                    } else {
                        routes.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("routes", routes);
        return data;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
