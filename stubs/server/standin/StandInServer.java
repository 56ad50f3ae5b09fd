/*
 * Stand-in for the freight platform's backend (the app's server cannot be had here).
 * A small HTTP server on loopback: POST {inCode, tokenId, content} (JSON, or multipart with a
 * "params" field and a "file" part) to /intf, answered with {status, message, content}; uploaded
 * files are served back over GET /files/<name>. State lives in memory; data that other parties
 * create comes from seed.json beside this file. One handler class per area registers its inCodes.
 * Start: java standin.StandInServer <port>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request as the app sends it. */
    public static class Req {
        public String inCode;
        public String tokenId;
        public JsonObject content;
        /** The logged-in user named by tokenId, or null. */
        public JsonObject user;
        /** An uploaded file's name and bytes (multipart requests only). */
        public String fileName;
        public byte[] file;

        public String str(String key) {
            JsonElement e = content.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int integer(String key, int fallback) {
            String s = str(key);
            try {
                return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** The envelope the app's beans read. */
    public static class Reply {
        public int status;
        public String message;
        public Object content;

        Reply(int status, String message, Object content) {
            this.status = status;
            this.message = message;
            this.content = content;
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public static Reply ok(Object content) {
        return new Reply(200, "成功", content);
    }

    /** A refused request: status 501 and a message, which the app shows. */
    public static Reply refuse(String message) {
        return new Reply(501, message, null);
    }

    /** content {flag: "Y"} (or "N"), the CommonInfoBean answer. */
    public static Reply flag(boolean yes) {
        JsonObject c = new JsonObject();
        c.addProperty("flag", yes ? "Y" : "N");
        return ok(c);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    public final JsonObject seed;
    public final Path files;
    private HttpServer http;

    public final AccountHandlers account;
    public final OrderHandlers orders;
    public final BidHandlers bids;
    public final CarHandlers cars;
    public final WalletHandlers wallet;
    public final MessageHandlers messages;

    public StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        files = Files.createTempDirectory("standin-files");
        account = new AccountHandlers(this);
        orders = new OrderHandlers(this);
        bids = new BidHandlers(this);
        cars = new CarHandlers(this);
        wallet = new WalletHandlers(this);
        messages = new MessageHandlers(this);
    }

    /** Registers a handler that needs a logged-in user (a stale token is refused). */
    public void on(String inCode, Handler handler) {
        handlers.put(inCode, handler);
        needsLogin.put(inCode, true);
    }

    /** Registers a handler that answers without login (register, login, SMS codes, config). */
    public void onPublic(String inCode, Handler handler) {
        handlers.put(inCode, handler);
        needsLogin.put(inCode, false);
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/intf", this::serveIntf);
        http.createContext("/files/", ex -> serveFile(ex, files.resolve(name(ex, "/files/"))));
        http.createContext("/web/", this::serveWeb);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port — the root the app's ServerConfig.baseUrl ("/intf") and file URLs hang on. */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    public String keepFile(String fileName, byte[] data) throws IOException {
        String stored = System.nanoTime() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(stored), data);
        return root() + "/files/" + stored;
    }

    Reply dispatch(Req req) throws Exception {
        Handler handler = handlers.get(req.inCode);
        if (handler == null) {
            return refuse("服务器不支持该请求: " + req.inCode);
        }
        req.user = account.userByToken(req.tokenId);
        if (needsLogin.get(req.inCode) && req.user == null) {
            return refuse("登录已失效，请重新登录");
        }
        return handler.handle(req);
    }

    private void serveIntf(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Req req = new Req();
            JsonObject params;
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = new HashMap<>();
                Map<String, String> names = new HashMap<>();
                Multipart.parse(body, type, parts, names);
                params = JsonParser.parseString(new String(parts.get("params"), StandardCharsets.UTF_8)).getAsJsonObject();
                req.file = parts.get("file");
                req.fileName = names.get("file");
            } else {
                params = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            req.inCode = params.has("inCode") ? params.get("inCode").getAsString() : "";
            req.tokenId = params.has("tokenId") && !params.get("tokenId").isJsonNull() ? params.get("tokenId").getAsString() : null;
            req.content = params.has("content") && params.get("content").isJsonObject() ? params.getAsJsonObject("content") : new JsonObject();
            synchronized (this) {
                reply = dispatch(req);
            }
            System.out.println("[stand-in] " + req.inCode + " " + req.content + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "服务器错误: " + e, null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Static pages named in seed.json "web" (path -> HTML), e.g. the protocol and node pages. */
    private void serveWeb(HttpExchange ex) throws IOException {
        String path = name(ex, "/web/");
        JsonObject web = seed.has("web") ? seed.getAsJsonObject("web") : new JsonObject();
        String html = web.has(path) ? web.get(path).getAsString() : "<html><body><h1>" + path + "</h1></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String name(HttpExchange ex, String prefix) {
        String p = ex.getRequestURI().getPath();
        return p.substring(p.indexOf(prefix) + prefix.length()).replace("..", "");
    }

    private static void serveFile(HttpExchange ex, Path file) throws IOException {
        if (Files.isRegularFile(file) && "HEAD".equals(ex.getRequestMethod())) {
            // A downloader (okdownload) asks HEAD for the length, which the JDK server leaves out.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(file)));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if (Files.isRegularFile(file)) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer().start(port);
        System.out.println("Stand-in server on " + server.root() + "/intf (Ctrl-C stops it)");
    }
}
