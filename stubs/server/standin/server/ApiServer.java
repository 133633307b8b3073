// Stand-in backend: a plain in-memory HTTP server on 127.0.0.1 answering the app's Api and CarCtrlApi in the HttpResult envelope.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import standin.car.CarDevice;

/**
 * Start with {@link #start(int)} (tests) or {@code main} (port from args[0], default 8090).
 * Every answer is HTTP 200 with {"statusCode","success","message","data"}; failures carry
 * statusCode 500 (401 for a missing or unknown token) and the reason in message.
 */
public class ApiServer {

    interface Route {
        Answer handle(Req r);
    }

    /** A failure answer: thrown by a route, sent as the envelope with this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(500, message);
    }

    static final class Answer {
        String message;
        JsonElement data;
        JsonElement raw;
        byte[] bytes;
        String type;
    }

    static Answer ok(Object data, String message) {
        Answer a = new Answer();
        a.message = message;
        a.data = data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : Store.GSON.toJsonTree(data);
        return a;
    }

    /** A JSON body without the envelope (the video service's answers). */
    static Answer raw(JsonElement json) {
        Answer a = new Answer();
        a.raw = json;
        return a;
    }

    /** One page of all (1-based page, pageSize of the request) as PageData. */
    static JsonObject pageData(List<?> all, Req r) {
        int page = Math.max(1, r.intField("page", 1));
        int size = Math.max(1, r.intField("pageSize", 10));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("items", Store.GSON.toJsonTree(new ArrayList<>(all.subList(from, to))));
        o.addProperty("currentPage", String.valueOf(page));
        o.addProperty("totalPages", String.valueOf((all.size() + size - 1) / size));
        o.addProperty("itemsPerPage", String.valueOf(size));
        o.addProperty("totalItems", String.valueOf(all.size()));
        return o;
    }

    static Answer page(List<?> all, Req r) {
        return ok(pageData(all, r), "");
    }

    /** One request: its form fields (query, url-encoded or multipart body), files and raw body. */
    static final class Req {
        final Store store;
        final String path;
        final String method;
        final Headers headers;
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;

        Req(Store store, String path, String method, Headers headers) {
            this.store = store;
            this.path = path;
            this.method = method;
            this.headers = headers;
        }

        String f(String name) {
            return form.get(name);
        }

        boolean blank(String name) {
            String v = form.get(name);
            return v == null || v.trim().isEmpty();
        }

        /** The trimmed field, or a failure with message when it is blank. */
        String need(String name, String message) {
            if (blank(name)) {
                throw fail(message);
            }
            return form.get(name).trim();
        }

        int intField(String name, int fallback) {
            try {
                return Integer.parseInt(form.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The signed-in user of the token field; 401 when there is none. */
        Store.User user() {
            Store.User u = store.userByToken(f("token"));
            if (u == null) {
                throw new Fail(401, "登录已过期，请重新登录");
            }
            return u;
        }

        Store.User userOrNull() {
            return store.userByToken(f("token"));
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static HttpServer server;
    private static Store store;
    static final Object LOCK = new Object();
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        UserRoutes.register(ROUTES);
        WalletRoutes.register(ROUTES);
        ContentRoutes.register(ROUTES);
        SiteRoutes.register(ROUTES);
        CarRoutes.register(ROUTES);
    }

    /** Starts the server on 127.0.0.1 (0 = any free port) and returns its port; a second call returns the running port. */
    public static int start(int port) {
        synchronized (LOCK) {
            if (server != null) {
                return server.getAddress().getPort();
            }
            return listen(port);
        }
    }

    private static int listen(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        try {
            store = Store.load("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            store.link = new CarLink(store, LOCK, CarDevice.DEFAULT_BROKER);
        } catch (RuntimeException e) {
            server = null;
            throw e;
        }
        server.createContext("/", ApiServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so the server's own threads are daemons and never keep a test JVM alive
        Thread starter = new Thread(server::start, "standin-api-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server.getAddress().getPort();
    }

    /** The start command: serves until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in API server on http://127.0.0.1:" + port + "/");
        new java.util.concurrent.CountDownLatch(1).await();
    }

    /** The SMS code last issued to this mobile (any type), or null. There is no SMS gateway: tests read it here. */
    public static String lastSmsCode(String mobile) {
        synchronized (LOCK) {
            return store == null ? null : store.lastSms.get(mobile);
        }
    }

    /** The SMS code issued to this mobile for one type (stype 11 login/register/bind, 12 password, 13 withdrawal), or null. */
    public static String lastSmsCode(String mobile, String stype) {
        synchronized (LOCK) {
            if (store == null) {
                return null;
            }
            Store.Sms sms = store.sms.getOrDefault(mobile, new HashMap<>()).get(stype);
            return sms == null ? null : sms.code;
        }
    }

    /** Bytes of talk audio the server has received for a device since it started. */
    public static int talkBytes(String deviceId) {
        synchronized (LOCK) {
            return store == null ? 0 : store.talkBytes.getOrDefault(deviceId, 0);
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req(store, path, ex.getRequestMethod(), ex.getRequestHeaders());
            r.body = readAll(ex.getRequestBody());
            parseForm(r, ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r, new String(r.body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            Answer a;
            synchronized (LOCK) {
                a = answer(r);
            }
            if (a.bytes != null) {
                send(ex, 200, a.type, a.bytes);
            } else if (a.raw != null) {
                send(ex, 200, "application/json; charset=UTF-8", Store.GSON.toJson(a.raw).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("statusCode", 200);
                o.addProperty("success", true);
                o.addProperty("message", a.message == null ? "" : a.message);
                o.add("data", a.data);
                sendJson(ex, o);
            }
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", e instanceof Fail ? ((Fail) e).code : 500);
            o.addProperty("success", false);
            o.addProperty("message", e instanceof Fail ? e.getMessage() : "服务器异常：" + e);
            sendJson(ex, o);
        } finally {
            ex.close();
        }
    }

    private static Answer answer(Req r) {
        SiteRoutes.tick(r.store);
        Route route = ROUTES.get(r.path);
        if (route == null) {
            route = CarRoutes.match(r);
        }
        if (route == null) {
            route = ContentRoutes.file(r);
        }
        if (route == null) {
            throw new Fail(404, "接口不存在：" + r.path);
        }
        return route.handle(r);
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(Req r, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to form, parts with a filename to files (and their name to form). */
    private static void parseMultipart(Req r, String boundary) {
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, content);
                    r.form.put(name, filename);
                } else {
                    r.form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
