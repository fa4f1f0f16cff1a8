/*
 * A stand-in for the app's backend, written for this project from the app's callers (the requests
 * the app sends and the JSON its parsers and beans read). It is no copy of any published server.
 *
 * StubServer is a small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It takes
 * form posts (application/x-www-form-urlencoded and multipart/form-data) and GET requests under any
 * prefix: the app's base URL is System.getProperty("alvilix.server") + path, so a request for
 * http://127.0.0.1:PORT/erp/app/worker/login.do is routed by "/app/worker/login.do" (the part from
 * "/app/" or "/index.php/" on). Routes map such a path to a Route that turns a Request into a JSON
 * string. Uploaded and seeded images are served back by GET under their "/upload/..." path.
 *
 * In a test:   StubServer server = new StubServer(); server.start(0);
 *              System.setProperty("alvilix.server", server.getBaseUrl() + "/erp");
 * From a shell: java -cp <classes>:gson-2.8.5.jar com.alvilix.stubserver.StubServer 8080
 */
package com.alvilix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** JSON writer shared by the routes (no HTML escaping, nulls kept when put on purpose). */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A route: turns one request into the JSON text of the answer. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    /** A refusal: answered as {"code":code,"message":message,"desc":message}. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded file of a multipart request. */
    public static class UploadedFile {
        public final String fieldName;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public UploadedFile(String fieldName, String fileName, String contentType, byte[] bytes) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as the routes see it: the matched path, the form/query parameters and the files. */
    public static class Request {
        public final String method;
        /** The path from "/app/" or "/index.php/" on, e.g. "/app/worker/login.do". */
        public final String path;
        /** The path as it arrived, e.g. "/erp/app/worker/login.do". */
        public final String rawPath;
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final Map<String, List<UploadedFile>> files = new LinkedHashMap<String, List<UploadedFile>>();
        public final StubServer server;
        public final State state;

        Request(StubServer server, String method, String path, String rawPath) {
            this.server = server;
            this.state = server.state;
            this.method = method;
            this.path = path;
            this.rawPath = rawPath;
        }

        void add(String name, String value) {
            List<String> l = params.get(name);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(name, l);
            }
            l.add(value);
        }

        void addFile(UploadedFile f) {
            List<UploadedFile> l = files.get(f.fieldName);
            if (l == null) {
                l = new ArrayList<UploadedFile>();
                files.put(f.fieldName, l);
            }
            l.add(f);
        }

        /** The first value of a parameter, or null. */
        public String param(String name) {
            List<String> l = params.get(name);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        /** The first non-empty value among the names given, or null. */
        public String firstParam(String... names) {
            for (String n : names) {
                String v = param(n);
                if (v != null && v.trim().length() > 0 && !"null".equals(v)) {
                    return v.trim();
                }
            }
            return null;
        }

        /** A required parameter: refused with code -1 and the message when it is missing or empty. */
        public String require(String name, String messageWhenMissing) {
            String v = firstParam(name);
            if (v == null) {
                throw new Refusal(-1, messageWhenMissing);
            }
            return v;
        }

        public int intParam(String name, int def) {
            String v = firstParam(name);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public List<UploadedFile> files(String name) {
            List<UploadedFile> l = files.get(name);
            if (l == null) {
                l = files.get(name + "[]");
            }
            return l == null ? Collections.<UploadedFile>emptyList() : l;
        }

        /**
         * The worker the request's token names. The app sends its login token as "token", "id" or
         * "workerId" (both of its token stores hold the same value); the names are tried in the order
         * given (default token, id, workerId). No token, or one the server does not know (never
         * issued or expired), is refused with -8, which the app treats as "login expired".
         */
        public State.Worker worker(String... names) {
            if (names.length == 0) {
                names = new String[]{"token", "id", "workerId"};
            }
            boolean any = false;
            for (String n : names) {
                String v = firstParam(n);
                if (v != null) {
                    any = true;
                    State.Worker w = state.workerByToken(v);
                    if (w != null) {
                        return w;
                    }
                }
            }
            throw new Refusal(-8, any ? "登录过期,请重新登录" : "请先登录");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append(path);
            if (!params.isEmpty()) {
                sb.append(' ').append(params);
            }
            for (Map.Entry<String, List<UploadedFile>> e : files.entrySet()) {
                sb.append(" file ").append(e.getKey()).append(" x").append(e.getValue().size());
            }
            return sb.toString();
        }
    }

    private final State state;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private HttpServer http;
    private ExecutorService executor;
    private boolean quiet;

    /** A server with the seed state (seed.json beside this class). */
    public StubServer() {
        this(State.seeded());
    }

    public StubServer(State state) {
        this.state = state;
        CoreRoutes.register(this);
        OrderRoutes.register(this);
        registerOptional("com.alvilix.stubserver.WalletRoutes");
        registerOptional("com.alvilix.stubserver.PersonalRoutes");
    }

    /** Registers the routes of a XxxRoutes class that may not exist (static void register(StubServer)). */
    private void registerOptional(String className) {
        try {
            Class<?> c = Class.forName(className);
            c.getMethod("register", StubServer.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // that group of routes is not written yet
        } catch (Exception e) {
            throw new IllegalStateException("cannot register " + className, e);
        }
    }

    /** Adds (or replaces) the route for a path such as "/app/worker/login.do". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public boolean hasRoute(String path) {
        return routes.containsKey(path);
    }

    /** The paths served, in registration order. */
    public List<String> paths() {
        return new ArrayList<String>(routes.keySet());
    }

    public State getState() {
        return state;
    }

    /** The last SMS code sent to the phone (verification codes and customers' service codes), or null. */
    public String lastCode(String phone) {
        return state.sms.lastCode(phone);
    }

    /** Makes a token unknown, as if the session had expired (the next request with it gets -8). */
    public void expireToken(String token) {
        state.expireToken(token);
    }

    /** Stops printing each request (the SMS lines are always printed). */
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public synchronized StubServer start(int port) throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int getPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT"; the app's server address is this plus any prefix, e.g. "/erp". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer().start(port);
        System.out.println("Stand-in server listening on " + server.getBaseUrl()
                + "  (run the app with -Dalvilix.server=" + server.getBaseUrl() + "/erp)");
        System.out.println("Seeded worker: 13800138000 / abc123");
    }

    // ------------------------------------------------------------------ dispatch

    /** The part of a path from "/app/" or "/index.php/" on (the path itself when it has neither). */
    static String routePath(String raw) {
        int i = raw.indexOf("/app/");
        if (i < 0) {
            i = raw.indexOf("/index.php/");
        }
        return i < 0 ? raw : raw.substring(i);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            String rawPath = decode(raw);
            String path = routePath(rawPath);
            byte[] body = readAll(ex.getRequestBody());

            if ("GET".equals(method) && !routes.containsKey(path)) {
                int u = rawPath.indexOf("/upload/");
                byte[] image = u < 0 ? null : state.image(rawPath.substring(u));
                if (image == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + rawPath).getBytes(UTF8));
                } else {
                    send(ex, 200, contentTypeOf(rawPath), image);
                }
                return;
            }

            Request req = new Request(this, method, path, rawPath);
            parseQuery(req, ex.getRequestURI().getRawQuery());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
                parseMultipart(req, ctype, body);
            } else if (body.length > 0) {
                parseQuery(req, new String(body, UTF8));
            }

            Route route = routes.get(path);
            String json;
            if (route == null) {
                System.out.println("[stub] no route for " + req);
                JsonObject o = new JsonObject();
                o.addProperty("code", -404);
                o.addProperty("message", "没有这个接口: " + path);
                send(ex, 404, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(UTF8));
                return;
            }
            try {
                synchronized (state) {
                    json = route.handle(req);
                }
            } catch (Refusal r) {
                json = refusal(r.code, r.getMessage());
            }
            if (!quiet) {
                System.out.println("[stub] " + req + " -> " + abbreviate(json));
            }
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(UTF8));
        } catch (Throwable t) {
            t.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", -500);
            o.addProperty("message", "服务器错误: " + t);
            send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(UTF8));
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    // ------------------------------------------------------------------ answers

    /** {"code":code,"message":message,"desc":message} */
    public static String refusal(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("desc", message);
        return GSON.toJson(o);
    }

    /** A success object {"code":1000,"message":message,"desc":message}, to be filled further. */
    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1000);
        o.addProperty("message", message);
        o.addProperty("desc", message);
        return o;
    }

    public static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String contentTypeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseQuery(Request req, String q) throws UnsupportedEncodingException {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                req.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                req.add(name, value);
            }
        }
    }

    /** Splits a multipart/form-data body into fields and files. */
    private static void parseMultipart(Request req, String ctype, byte[] body) {
        String boundary = null;
        for (String part : ctype.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // skip the CRLF after the delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            } else if (start < body.length && body[start] == '\n') {
                start += 1;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the part ends with CRLF before the next delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(req, body, start, end);
            pos = next;
        }
    }

    private static void readPart(Request req, byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
        int sep = 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(UTF8), start);
            sep = 2;
        }
        if (headerEnd < 0 || headerEnd > end) {
            return;
        }
        String headers = new String(body, start, headerEnd - start, UTF8);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        int dataStart = headerEnd + sep;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            req.addFile(new UploadedFile(name, fileName, type, data));
        } else {
            req.add(name, new String(data, UTF8));
        }
    }

    /** The value of name="..." (or name=...) in a header line; "filename" is not taken for "name". */
    private static String headerParam(String line, String key) {
        for (String part : line.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq < 0) {
                continue;
            }
            if (p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
