// Stand-in for the app's backend, which can't be had: a small working replacement on 127.0.0.1 at the
// address that src/main/assets/backend.properties names. It keeps its state in memory, seeded from
// stubs/server/data.json, checks every API request's signature, answers the paths in Api's table with
// the app's envelope, stores the log uploads and serves placeholder images and files.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final String SETTINGS = "src/main/assets/backend.properties";
    static final String DATA = "stubs/server/data.json";
    /** Relative URLs in the data that are served here, made absolute with baseUrl() on the way out. */
    private static final String[] LOCAL = {"/img/", "/files/", "/h5/", "/share/"};

    private static StandInServer running;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base, apiPath, logPath;
    private final JsonObject seed;
    private final Map<String, Api.Route> routes = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final HttpServer http;
    private State state;

    /** One request as the server received it. */
    public static final class Call {
        public final String method, path;
        public final Map<String, String> params;
        /** The sign header is present and matches the params. */
        public final boolean signed;

        Call(String method, String path, Map<String, String> params, boolean signed) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.signed = signed;
        }

        @Override
        public String toString() {
            return method + " " + path + (signed ? " signed " : " unsigned ") + params;
        }
    }

    /** One page (pagejson) or action (funjson) log entry posted to the log host. */
    public static final class LogEntry {
        public final String kind;
        public final int mode;
        public final String udid;
        public final JsonObject json;

        LogEntry(String kind, int mode, String udid, JsonObject json) {
            this.kind = kind;
            this.mode = mode;
            this.udid = udid;
            this.json = json;
        }

        @Override
        public String toString() {
            return kind + " " + json;
        }
    }

    private StandInServer() throws IOException {
        Properties settings = new Properties();
        if (Files.exists(Paths.get(SETTINGS))) {
            try (Reader in = Files.newBufferedReader(Paths.get(SETTINGS), StandardCharsets.UTF_8)) {
                settings.load(in);
            }
        }
        int port = URI.create(settings.getProperty("api_host", "http://127.0.0.1:18080")).getPort();
        base = "http://127.0.0.1:" + (port > 0 ? port : 18080);
        apiPath = settings.getProperty("api_path", "/apiv1");
        logPath = URI.create(settings.getProperty("log_url", base + apiPath + "/pagelogsafe")).getPath();
        try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        state = new State(seed);
        Api.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port > 0 ? port : 18080), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once per JVM and returns the running instance. */
    public static synchronized StandInServer start() {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start: " + e, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public String baseUrl() {
        return base;
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Back to the seeded state; the list of calls starts again too. */
    public synchronized void reset() {
        state = new State(seed);
        synchronized (calls) {
            calls.clear();
        }
    }

    /** The live data the answers are computed from; tests may change it, reset() restores it. */
    public synchronized JsonObject data() {
        return state.data;
    }

    public synchronized List<LogEntry> logs() {
        return new ArrayList<>(state.logs);
    }

    /** Push ids uploaded per device udid: udid_gt / udid_hw -> id. */
    public synchronized Map<String, Map<String, String>> pushIds() {
        return new LinkedHashMap<>(state.pushIds);
    }

    /** Push messages the devices reported as received, in order: pushid, udid. */
    public synchronized List<String[]> pushReceipts() {
        return new ArrayList<>(state.pushReceipts);
    }

    /** Phones that ordered the free-data package. */
    public synchronized List<String> freeOrders() {
        return new ArrayList<>(state.freeOrders);
    }

    /** Shares to the family circle, in order: each with the poster's "phone", "objtype", "objid" and "time". */
    public synchronized List<JsonObject> homeShares() {
        return new ArrayList<>(state.homeShares);
    }

    /** Replaces a served file, as a new build put on the server would; reset() restores it. */
    public synchronized void putFile(String name, byte[] bytes) {
        state.files.put(name, bytes);
    }

    synchronized State state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("stand-in server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new TreeMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if ("POST".equals(ex.getRequestMethod()) && type.startsWith("multipart/form-data")) {
                parseMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), uploads);
            } else if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            boolean signed = signatureValid(params, ex.getRequestHeaders().getFirst("sign"));
            synchronized (calls) {
                calls.add(new Call(ex.getRequestMethod(), path, params, signed));
            }
            Api.Route route = path.startsWith(apiPath + "/") ? routes.get(path.substring(apiPath.length())) : null;
            if (path.equals(logPath)) {
                sendJson(ex, logUpload(params, signed));
            } else if (path.startsWith("/sns/")) {
                sendJson(ex, WeChat.answer(path, params, base));
            } else if (route != null) {
                sendJson(ex, api(route, params, signed, uploads));
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject api(Api.Route route, Map<String, String> params, boolean signed, Map<String, byte[]> uploads) {
        if (!signed) {
            return envelope("1002", "签名校验失败", null);
        }
        String phone = null;
        String token = params.get("accesstoken");
        if (token != null && !token.isEmpty()) {
            phone = state.phoneOfToken(token);
            if (phone == null) {
                return envelope("1003", "登录已失效，请重新登录", null);
            }
        } else if (params.get("accesstoken_hid") != null) {
            phone = state.phoneOfToken(params.get("accesstoken_hid"));
        }
        try {
            Api.Req req = new Api.Req(this, state, params, phone);
            req.uploads.putAll(uploads);
            Object data = route.handle(req);
            return envelope("0", "", data == null ? null : absolute(gson.toJsonTree(data)));
        } catch (Api.Failure f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private static JsonObject envelope(String code, String msg, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_msg", msg);
        if (info != null) {
            o.add("result_info", info);
        }
        return o;
    }

    /** The log host: mode 1 posts one JSON object, mode 2 (cached logs) a JSON array of them. */
    private synchronized JsonObject logUpload(Map<String, String> params, boolean signed) {
        JsonObject o = new JsonObject();
        String kind = params.containsKey("pagejson") ? "pagejson" : params.containsKey("funjson") ? "funjson" : null;
        if (!signed || kind == null) {
            o.addProperty("result_code", signed ? 1001 : 1002);
            o.addProperty("result_msg", signed ? "缺少日志内容" : "签名校验失败");
            return o;
        }
        try {
            JsonElement json = JsonParser.parseString(params.get(kind));
            JsonArray entries = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
            if (json.isJsonObject()) {
                entries.add(json);
            }
            int mode = Integer.parseInt(params.get("mode"));
            for (JsonElement e : entries) {
                state.logs.add(new LogEntry(kind.substring(0, kind.length() - 4), mode, params.get("udid"), e.getAsJsonObject()));
            }
            o.addProperty("result_code", 0);
            o.addProperty("result_msg", "ok");
        } catch (RuntimeException e) {
            o.addProperty("result_code", 1001);
            o.addProperty("result_msg", "日志格式错误");
        }
        return o;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            body = Blobs.png(path.substring(5, path.length() - 4));
            type = "image/png";
        } else if (path.startsWith("/files/")) {
            body = state().files.get(path.substring(7));
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
        } else if (path.startsWith("/h5/")) {
            body = Blobs.page(seed.getAsJsonObject("pages").getAsJsonObject(path.substring(4)));
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/share/")) {
            body = Blobs.page(Share.page(state(), path.substring(7)));
            type = "text/html; charset=utf-8";
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), body.length);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            byte[] part = new byte[body.length - from];
            System.arraycopy(body, from, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, body);
        }
    }

    private void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Makes the data's relative URLs of files served here absolute, throughout a JSON tree. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(absolute(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            for (String prefix : LOCAL) {
                if (e.getAsString().startsWith(prefix)) {
                    return new JsonPrimitive(base + e.getAsString());
                }
            }
        }
        return e;
    }

    // ---- request parameters and signature ----

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The parts of a multipart/form-data body (the app's photo uploads) by field name; they are not signed. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd >= 0 && name.find() && name.start() < headerEnd && part.endsWith("\r\n")) {
                into.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** The app's rule: sorted k=v pairs joined by '&', then "&key=" + the shared sign_key, SHA-256 in lowercase hex. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        text.append("&key=").append(seed.get("sign_key").getAsString());
        return hex("SHA-256", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean signatureValid(Map<String, String> params, String sign) {
        String key = params.get("api_key");
        return sign != null && key != null && !key.isEmpty() && sign.equals(sign(params));
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
