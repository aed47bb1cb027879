// Stands in for the portal's database: collections of JSON objects seeded from seed.json, tokens, codes and uploads.
package com.alvara.zhalan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public static class Upload {
        final String name;
        final String type;
        final byte[] bytes;

        public Upload(String name, String type, byte[] bytes) {
            String guess = URLConnection.guessContentTypeFromName(name);
            this.name = name;
            this.type = guess != null ? guess : type;
            this.bytes = bytes;
        }
    }

    private final String base;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    private Store(String base) {
        this.base = base;
    }

    /** Reads seed.json; "/uploads/..." strings become URLs. */
    static Store load(String base) throws Exception {
        Store s = new Store(base);
        s.seed("seed.json");
        return s;
    }

    /** Adds the rows and uploads of a seed file, from the classpath or else from stubs/server/. */
    void seed(String name) throws Exception {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
        if (in == null) in = new FileInputStream("stubs/server/" + name);
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        if (seed.has("uploads")) {
            for (Entry<String, JsonElement> e : seed.getAsJsonObject("uploads").entrySet()) {
                uploads.put(e.getKey(), new Upload(e.getKey(), "application/octet-stream", Base64.getDecoder().decode(e.getValue().getAsString())));
            }
        }
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(fixUrls(row).getAsJsonObject());
        }
    }

    private JsonElement fixUrls(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(fixUrls(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fixUrls(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/uploads/")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        return e;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    public JsonObject first(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).findFirst().orElse(null);
    }

    public JsonObject byId(String table, int id) {
        return first(table, o -> num(o, "id") == id);
    }

    public JsonObject insert(String table, JsonObject o) {
        o.addProperty("id", table(table).stream().mapToInt(x -> num(x, "id")).max().orElse(0) + 1);
        table(table).add(o);
        return o;
    }

    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(user, "id"));
        return token;
    }

    public JsonObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    /** Keeps the file and returns the URL it is served back under. */
    public String save(Upload u) throws Exception {
        String key = (uploads.size() + 1) + "-" + u.name.replaceAll("[/\\\\]", "_");
        uploads.put(key, u);
        return base + "uploads/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20");
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
