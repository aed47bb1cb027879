// Stands in for the portal's backend API (util/ApiHttp.java): routes, request parsing and JSON replies.
package com.alvara.zhalan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Thrown by handlers; answered as {"message","status_code"} with that HTTP status. */
    public static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, List<Store.Upload>> files = new LinkedHashMap<>();
        final Store store;

        Request(Store store) {
            this.store = store;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw fail(422, "缺少参数 " + name);
            return v;
        }

        public int num(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw fail(422, "参数 " + name + " 不是数字");
            }
        }

        public String var(String name) {
            return vars.get(name);
        }

        /** The user the token names, or a 403. */
        public JsonObject user() {
            String token = params.get("token");
            if (token == null || token.isEmpty()) throw fail(403, "请先登录");
            JsonObject u = store.userByToken(token);
            if (u == null) throw fail(403, "登录已失效，请重新登录");
            return u;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return vars;
        }
    }

    static final Gson GSON = new Gson();
    public final Store store;
    /** While above 0, each request is answered 503 and the count goes down: the network failing, for tests. */
    public final AtomicInteger failing = new AtomicInteger();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        store = Store.load(url());
        get("uploads/{name}", r -> {
            Store.Upload u = store.uploads.get(r.var("name"));
            if (u == null) throw fail(404, "文件不存在");
            return u;
        });
        AccountHandlers.register(this);
        HomeHandlers.register(this);
        ExamHandlers.register(this);
        HallHandlers.register(this);
        GridHandlers.register(this);
        NewsHandlers.register(this);
        UnitHandlers.register(this);
        PlatformHandlers.register(this);
        ActivityHandlers.register(this);
        GradeHandlers.register(this);
        MomentsHandlers.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    public static ApiError fail(int status, String message) {
        return new ApiError(status, message);
    }

    /** A JSON object from key, value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Text made safe for an HTML page. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page with the title as its heading, over the body. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The time now, as the pattern writes it. */
    public static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** A field that must hold text, or a 422 with the message. */
    public static String text(Request r, String name, String missing) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw fail(422, missing);
        return v;
    }

    /** The path's {id} as a number, 0 when it is none. */
    public static int id(Request r) {
        return r.var("id").matches("\\d{1,9}") ? Integer.parseInt(r.var("id")) : 0;
    }

    /** The row of the table with that id, or a 404 with the message. */
    public static JsonObject find(Store db, String table, int id, String missing) {
        JsonObject o = db.byId(table, id);
        if (o == null) throw fail(404, missing);
        return o;
    }

    /** The rows, newest (highest id) first. */
    public static List<JsonObject> newest(List<JsonObject> rows) {
        return rows.stream().sorted(Comparator.comparingInt((JsonObject o) -> Store.num(o, "id")).reversed()).collect(Collectors.toList());
    }

    public static JsonObject message(String message) {
        return obj("message", message, "status_code", 200);
    }

    /** One page of items by the request's page and row, with meta.pagination. */
    public static JsonObject page(List<?> items, Request r) {
        int page = Math.max(1, r.num("page", 1)), row = Math.max(1, r.num("row", 10));
        int from = Math.min(items.size(), (page - 1) * row), to = Math.min(items.size(), from + row);
        int pages = Math.max(1, (items.size() + row - 1) / row);
        return obj("data", items.subList(from, to), "meta", obj("pagination", obj("total", items.size(),
                "count", to - from, "per_page", row, "current_page", page, "total_pages", pages)));
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            if (failing.getAndUpdate(n -> Math.max(0, n - 1)) > 0) throw fail(503, "服务暂不可用");
            Request r = new Request(store);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), r.params);
            else if (type.startsWith("multipart/form-data")) multipart(type, body, r);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Handler h = null;
            for (Route route : routes) {
                Map<String, String> vars = route.match(ex.getRequestMethod(), path.split("/"));
                if (vars != null) {
                    r.vars.putAll(vars);
                    h = route.handler;
                    break;
                }
            }
            if (h == null) throw fail(404, "接口不存在: " + ex.getRequestMethod() + " /" + path);
            out = h.handle(r);
        } catch (ApiError e) {
            status = e.status;
            out = obj("message", e.getMessage(), "status_code", e.status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = obj("message", "服务器错误: " + e, "status_code", 500);
        }
        try {
            String type = "application/json; charset=utf-8";
            byte[] bytes;
            if (out instanceof Store.Upload) {
                type = ((Store.Upload) out).type;
                bytes = ((Store.Upload) out).bytes;
            } else if (out instanceof String) {
                type = "text/html; charset=utf-8";
                bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    /** Text parts go to params; file parts (those with a filename) to files, by part name. */
    private static void multipart(String type, byte[] body, Request r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : s.split(Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0 || chunk.startsWith("--")) continue;
            String headers = new String(chunk.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String disposition = headers.replaceAll("(?is).*content-disposition:\\s*form-data;?([^\r\n]*).*", "$1");
            Matcher name = NAME.matcher(disposition), file = FILENAME.matcher(disposition), ct = CONTENT_TYPE.matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                String ctype = ct.find() ? ct.group(1) : "application/octet-stream";
                r.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Store.Upload(file.group(1), ctype, content));
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
