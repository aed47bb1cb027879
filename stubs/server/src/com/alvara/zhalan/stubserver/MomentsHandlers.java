// Stands in for the portal's party members' viewpoints (moments) endpoints: feed, posting, topics, mentions, likes and comments.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class MomentsHandlers {

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-moments.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/moments/index", r -> {
            int me = num(r.user(), "id"), topic = r.num("topic_id", 0);
            return page(list(db, me, m -> topic == 0 || num(m, "topic_id") == topic), r);
        });
        s.get("api/moments/read/at", r -> {
            JsonPrimitive me = new JsonPrimitive(num(r.user(), "id"));
            return obj("data", list(db, me.getAsInt(), m -> m.getAsJsonArray("users_at").contains(me)));
        });
        s.get("api/moments/read/comment", r -> {
            int me = num(r.user(), "id");
            return obj("data", list(db, me, m -> num(m, "users_id") == me && comments(m).stream().anyMatch(c -> num(c, "users_id") != me)));
        });
        s.get("api/moments/topic/index", r -> {
            r.user();
            return page(db.table("moment_topics"), r);
        });
        s.get("api/account/index", r -> {
            int me = num(r.user(), "id");
            return page(db.where("users", u -> num(u, "id") != me).stream()
                    .map(u -> obj("id", num(u, "id"), "username", str(u, "username"), "unit", str(u, "unit")))
                    .collect(Collectors.toList()), r);
        });
        s.post("api/moments/save", r -> {
            JsonObject user = r.user();
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw fail(422, "内容不能为空");
            List<Store.Upload> images = r.files.getOrDefault("images[]", Collections.emptyList());
            if (images.size() > 3) throw fail(422, "最多上传3张图片");
            JsonArray at = new JsonArray(), photos = new JsonArray();
            for (String id : (r.param("users_id_at") == null ? "" : r.param("users_id_at")).split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject u = db.byId("users", parse(id));
                if (u == null) throw fail(422, "提醒的用户不存在");
                if (!at.contains(u.get("id"))) at.add(u.get("id"));
            }
            for (Store.Upload image : images) photos.add(db.save(image));
            JsonObject topic = db.first("moment_topics", t -> content.contains(str(t, "title")));
            db.insert("moments", obj("users_id", num(user, "id"), "content", content,
                    "topic_id", topic == null ? 0 : num(topic, "id"), "photos", photos, "likes", new JsonArray(),
                    "users_at", at, "comments", new JsonArray(),
                    "create_time", now("yyyy-MM-dd HH:mm")));
            return message("发布成功");
        });
        s.get("api/moments/users/{id}/like", r -> {
            JsonPrimitive me = new JsonPrimitive(num(r.user(), "id"));
            JsonArray likes = moment(db, r).getAsJsonArray("likes");
            if (!likes.remove(me)) likes.add(me);
            return obj("data", obj("is_like", likes.contains(me) ? 1 : 0, "count_likes", likes.size()));
        });
        s.post("api/moments/users/{id}/comment", r -> {
            int me = num(r.user(), "id");
            JsonObject m = moment(db, r);
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw fail(422, "评论内容不能为空");
            m.getAsJsonArray("comments").add(obj("users_id", me, "content", content));
            return message("评论成功");
        });
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            throw fail(422, "提醒的用户不存在");
        }
    }

    private static JsonObject moment(Store db, Request r) {
        JsonObject m = db.byId("moments", parse(r.var("id")));
        if (m == null) throw fail(404, "动态不存在");
        return m;
    }

    private static List<JsonObject> comments(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : m.getAsJsonArray("comments")) list.add(c.getAsJsonObject());
        return list;
    }

    /** The posts that match, newest first, as the caller sees them. */
    private static List<JsonObject> list(Store db, int me, Predicate<JsonObject> p) {
        List<JsonObject> list = db.where("moments", p).stream().map(m -> view(db, m, me)).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static JsonObject view(Store db, JsonObject m, int me) {
        JsonObject author = db.byId("users", num(m, "users_id")), topic = db.byId("moment_topics", num(m, "topic_id"));
        JsonArray at = new JsonArray(), comments = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("users_at")) at.add(obj("id", id.getAsInt(), "username", name(db, id.getAsInt())));
        for (JsonObject c : comments(m)) comments.add(obj("name", name(db, num(c, "users_id")), "content", str(c, "content")));
        JsonArray likes = m.getAsJsonArray("likes");
        return obj("id", num(m, "id"), "users_name", str(author, "username"), "users_unit", str(author, "unit"),
                "content", str(m, "content"), "topic", topic == null ? "" : str(topic, "title"), "topic_id", num(m, "topic_id"),
                "is_like", likes.contains(new JsonPrimitive(me)) ? 1 : 0, "count_likes", likes.size(),
                "create_time", str(m, "create_time"), "users_at", at, "comments", comments, "photos", m.get("photos"));
    }

    private static String name(Store db, int id) {
        JsonObject u = db.byId("users", id);
        return u == null ? "" : str(u, "username");
    }
}
