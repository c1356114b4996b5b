package com.example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on the JDK alone at the
 * address of the app's base_url setting. POST /api runs the service that the "service" field
 * names, replying {"code", "msg", "data"}; GET /socket streams the user's pushed messages, one
 * JSON a line; GET /files/ serves the files that the app opens. Its records come from
 * stubs/backend/data.json and changes stay in memory.
 */
public final class BackendServer {
    public static final Path HOME = Paths.get("stubs", "backend");

    volatile Store store;
    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<OutputStream>> sockets = new ConcurrentHashMap<>();
    private final Map<String, String> signatures = new ConcurrentHashMap<>();
    private final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    private final Path uploads = Files.createTempDirectory("backend-uploads");

    private BackendServer(int port) throws IOException {
        store = new Store(HOME.resolve("data.json"));
        Users.register(services);
        Projects.register(services);
        Deposits.register(services);
        Changes.register(services);
        Logs.register(services);
        Problems.register(services);
        Funds.register(services);
        ProjectScreens.register(services);
        ProjectTeams.register(services);
        ProjectRecords.register(services);
        Inbox.register(services);
        Ledgers.register(services);
        Mall.register(services);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/api", this::api);
        http.createContext("/socket", this::socket);
        http.createContext("/files/", this::file);
        http.createContext("/upload", this::upload);
        http.createContext("/s/", this::shortUrl);
        http.start();
    }

    /** Starts the server at the port of a base URL such as http://127.0.0.1:28917/. */
    public static BackendServer start(String baseUrl) throws IOException {
        return new BackendServer(URI.create(baseUrl).getPort());
    }

    /** Back to the data file's records, with nobody signed in: each test starts from here. */
    public void reset() throws IOException {
        store = new Store(HOME.resolve("data.json"));
        tokens.clear();
        closeSockets();
    }

    /** The records as they stand, for a test to set up a case the data file lacks. */
    public Store store() {
        return store;
    }

    public void stop() {
        closeSockets();
        http.stop(0);
    }

    private void closeSockets() {
        for (List<OutputStream> streams : sockets.values()) {
            for (OutputStream stream : streams) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        sockets.clear();
    }

    /** The app's base_url setting, read from its resources. */
    public static String appBaseUrl() throws IOException {
        String strings = Files.readString(Paths.get("src/main/res/values/strings.xml"), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"base_url\">([^<]+)</string>").matcher(strings);
        if (!m.find()) {
            throw new IOException("no base_url in strings.xml");
        }
        return m.group(1);
    }

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : appBaseUrl();
        start(url);
        System.out.println("Backend stand-in listening at " + url);
        Thread.currentThread().join();
    }

    /** A new token for a user who signed in. */
    String signIn(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** Where a signed-in user may upload files: the upload URL, the user's folder and where its files are served. */
    Map<String, Object> signature(Map<String, Object> user, String folder) {
        String signature = UUID.randomUUID().toString();
        signatures.put(signature, Store.text(user.get("uid")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("host", "http://127.0.0.1:" + http.getAddress().getPort() + "/upload");
        data.put("dir", folder + "/" + user.get("uid") + "/");
        data.put("signature", signature);
        data.put("url", served(""));
        return data;
    }

    /** A short address on this server that leads to the given one. */
    /** Keeps a file that the backend made and gives its address. */
    String keep(String key, byte[] bytes) throws IOException {
        Path path = uploads.resolve(key).normalize();
        Files.createDirectories(path.getParent());
        Files.write(path, bytes);
        return served(key);
    }

    /** The address at which this server serves the file under a key. */
    String served(String key) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + key;
    }

    String shorten(String url) {
        String code = Long.toString(Math.abs((long) url.hashCode()), 36);
        shortUrls.put(code, url);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/s/" + code;
    }

    private void shortUrl(HttpExchange exchange) throws IOException {
        String url = shortUrls.get(exchange.getRequestURI().getPath().substring("/s/".length()));
        if (url == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /** Whether the user has a socket open. */
    public boolean connected(String uid) {
        return !sockets.getOrDefault(uid, List.of()).isEmpty();
    }

    /** Sends a message to the user's open sockets. */
    public void push(String uid, Map<String, Object> message) {
        byte[] line = (Json.write(message) + "\n").getBytes(StandardCharsets.UTF_8);
        for (OutputStream stream : sockets.getOrDefault(uid, List.of())) {
            try {
                stream.write(line);
                stream.flush();
            } catch (IOException ignored) {
                sockets.get(uid).remove(stream);
            }
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (exchange.getRequestURI().getRawQuery() != null) {
            form(exchange.getRequestURI().getRawQuery()).forEach(fields::putIfAbsent);
        }
        String service = fields.getOrDefault("service", "");
        Map<String, Object> reply = new LinkedHashMap<>();
        Service handler = services.get(service);
        Map<String, Object> user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        if (handler == null) {
            reply.put("code", 404);
            reply.put("msg", "没有这个服务：" + service);
        } else if (user == null && !Users.OPEN.contains(service)) {
            reply.put("code", 10101);
            reply.put("msg", "登录已失效，请重新登录");
        } else {
            try {
                Object data = handler.call(new Request(service, fields, user, this));
                reply.put("code", 200);
                reply.put("msg", "成功");
                reply.put("data", data);
            } catch (Request.Fail fail) {
                reply.put("code", fail.code);
                reply.put("msg", fail.getMessage());
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void socket(HttpExchange exchange) throws IOException {
        Map<String, Object> user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        if (user == null) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream stream = exchange.getResponseBody();
        stream.flush();
        sockets.computeIfAbsent(Store.text(user.get("uid")), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(stream);
    }

    /** A multipart upload with a signature from signature(): the file is kept under its key. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? Map.of() : multipart(exchange.getRequestBody().readAllBytes(), type.substring(at + 9));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
        String signature = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8) : "";
        Path path = uploads.resolve(key).normalize();
        if (!signatures.containsKey(signature) || key.isEmpty() || !path.startsWith(uploads) || !parts.containsKey("file")) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        Files.createDirectories(path.getParent());
        Files.write(path, parts.get("file"));
        send(exchange, 200, "text/plain", key.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Does a stored file exist under this key? */
    public boolean hasFile(String key) {
        return Files.isRegularFile(uploads.resolve(key).normalize());
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path path = uploads.resolve(name).normalize();
        if (!path.startsWith(uploads) || !Files.isRegularFile(path)) {
            path = HOME.resolve("files").resolve(name).normalize();
        }
        if (!path.startsWith(HOME.resolve("files")) && !path.startsWith(uploads) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(path);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(key, value);
        }
        return fields;
    }

    /** One page of a list; page numbers start at 1, and a missing page or size gives all. */
    public static <T> List<T> page(List<T> rows, String page, String size) {
        try {
            int p = Integer.parseInt(page);
            int n = Integer.parseInt(size);
            int from = Math.min(rows.size(), (p - 1) * n);
            return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
        } catch (NumberFormatException e) {
            return rows;
        }
    }

    /** The time now as the records write it. */
    public static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A copy of records with only the given fields, for a reply. */
    public static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (String key : keys) {
                copy.put(key, row.get(key));
            }
            out.add(copy);
        }
        return out;
    }
}
