// The school server replacement (stubs/server): a small HTTP server on 127.0.0.1 standing in for the
// school server the app talks to (Constant.API_HOST). Its data lives in memory, loaded at start from
// seed.json beside this file; every answer is computed from that data and from what the app posted.
// Run: started by the tests and by the README's runner (StartApp), or alone with
//   java -cp <test classpath> schoolserver.SchoolServer [port]
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class SchoolServer {

    /** One endpoint: returns a JSONObject/JSONArray (sent as JSON), a String (sent as an HTML page) or byte[]. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** One request: the query-string and form-body parameters merged, and the signed-in teacher. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String path;
        public JSONObject user;
        /** the raw request body (a multipart upload is read from it) */
        public byte[] body;

        Req(String path) {
            this.path = path;
        }

        /** a parameter, "" when absent */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static SchoolServer running;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    /** menuid -> what counts as unread in that module (see Badges) */
    final Map<String, Badges.Counter> badges = new LinkedHashMap<>();
    /** path -> {code, body} answered instead of its endpoint until reset() (tests make a request fail with it) */
    private final Map<String, Object[]> overrides = new HashMap<>();
    private HttpServer http;
    public Store store;

    public SchoolServer() throws IOException {
        store = new Store();
        Accounts.register(this);
        Badges.register(this);
        Attendance.register(this);
        Articles.register(this);
        Education.register(this);
        Students.register(this);
        Qiniu.register(this);
        Profile.register(this);
        Contacts.register(this);
        ClassShows.register(this);
        Cameras.register(this);
        ClassNotices.register(this);
        Alarms.register(this);
        Homework.register(this);
    }

    /** adds an endpoint; path is relative to the host, e.g. "zktea/sys/login"; a path ending in '/' serves the files below it */
    public void on(String path, boolean tokenRequired, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        needsToken.put(path, tokenRequired);
    }

    /** registers what counts as unread for a home menu (its badge) */
    public void badge(String menuid, Badges.Counter counter) {
        badges.put(menuid, counter);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** restores the seed data (tests start each case from it) */
    public synchronized void reset() throws IOException {
        store = new Store();
        overrides.clear();
    }

    /** until reset(), `path` (e.g. "zktea/sys/login") answers with this HTTP code and body, e.g. 500 or fail("...") */
    public synchronized void override(String path, int code, Object result) {
        overrides.put(path, new Object[]{code, result});
    }

    /**
     * The server of this JVM, started once on a free port; the system property ubisys.api.host
     * points the app (base/Constant.java) at it.
     */
    public static synchronized SchoolServer startOnce() throws IOException {
        if (running == null) {
            running = new SchoolServer();
            running.start(0);
            System.setProperty("ubisys.api.host", running.baseUrl());
            // Qiniu's cloud is replaced too (see Qiniu); the SDK's upload statistics would go to that cloud
            System.setProperty("ubisys.qiniu.up", running.baseUrl());
            System.setProperty("ubisys.qiniu.host", running.baseUrl() + Qiniu.FILES);
            // and the Ezviz camera cloud that the SDK stand-in asks (see Cameras)
            System.setProperty("ubisys.ezviz.host", running.baseUrl());
            com.qiniu.android.collect.Config.isUpload = false;
        }
        return running;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Req req = new Req(path);
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        req.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Object result;
        int code = 200;
        synchronized (this) {
            String route = endpoints.containsKey(path) || path.lastIndexOf('/') < 0 ? path : path.substring(0, path.lastIndexOf('/') + 1);
            Endpoint endpoint = endpoints.get(route);
            if (overrides.containsKey(path)) {
                code = (Integer) overrides.get(path)[0];
                result = overrides.get(path)[1];
            } else if (endpoint == null) {
                code = 404;
                result = "no such page: " + path;
            } else {
                req.user = store.userOfToken(req.p("token"));
                try {
                    if (needsToken.get(route) && req.user == null) {
                        result = fail("登录已过期，请重新登录").put("islose", "0");
                    } else {
                        result = endpoint.handle(req);
                    }
                } catch (Exception e) {
                    code = 500;
                    result = String.valueOf(e);
                }
            }
        }
        byte[] out;
        String contentType;
        if (result instanceof byte[]) {
            out = (byte[]) result;
            contentType = "application/octet-stream";
        } else if (result instanceof JSONObject || result instanceof JSONArray) {
            out = result.toString().getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        } else {
            out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"status":1,"msg":""}, to which an endpoint adds its fields */
    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1).put("msg", "");
    }

    public static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("school server replacement at " + server.baseUrl());
    }
}
