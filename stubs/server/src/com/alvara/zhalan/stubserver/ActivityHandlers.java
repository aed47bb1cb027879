// Stands in for the portal's activity endpoints: volunteer (type 1) and deputies' (type 2) activities, sign-ups and comments.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.find;
import static com.alvara.zhalan.stubserver.StubServer.id;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class ActivityHandlers {

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-activity.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/activity/index", r -> {
            r.user();
            int users = r.num("users_id", 0), type = r.num("type", 0);
            String time = r.param("time"), keyword = r.param("keyword");
            return page(list(db, a -> (users == 0 || num(a, "users_id") == users) && (type == 0 || num(a, "type") == type)
                    && (time == null || time.equals(day(num(a, "time_activity"))))
                    && (keyword == null || str(a, "title").contains(keyword) || str(a, "content").contains(keyword))), r);
        });
        s.get("api/user/activity/join", r -> {
            JsonPrimitive me = new JsonPrimitive(num(r.user(), "id"));
            return page(list(db, a -> a.getAsJsonArray("joins").contains(me)), r);
        });
        s.get("api/activity/{id}", r -> {
            JsonPrimitive me = new JsonPrimitive(num(r.user(), "id"));
            JsonObject a = activity(db, r), v = view(db, a);
            JsonArray users = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("joins")) users.add(obj("username", str(db.byId("users", id.getAsInt()), "username")));
            v.addProperty("url", s.url() + "api/activity/" + num(a, "id") + "/html");
            for (String k : new String[]{"category", "money", "fix_number", "sy_number"}) v.add(k, a.get(k));
            v.addProperty("is_join", a.getAsJsonArray("joins").contains(me) ? 1 : 0);
            v.add("users_join", users);
            return obj("data", v);
        });
        s.get("api/activity/{id}/html", r -> {
            JsonObject a = activity(db, r);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(str(a, "title"))
                    .append("</title></head><body><h3>").append(str(a, "title")).append("</h3><p>活动日期：")
                    .append(day(num(a, "time_activity"))).append("</p><p>").append(str(a, "content")).append("</p>");
            for (JsonElement image : a.getAsJsonArray("images")) html.append("<img src=\"").append(image.getAsString()).append("\" width=\"100%\">");
            return html.append("</body></html>").toString();
        });
        s.get("api/activity/{id}/join", r -> {
            JsonPrimitive me = new JsonPrimitive(num(r.user(), "id"));
            JsonArray joins = activity(db, r).getAsJsonArray("joins");
            if (!joins.remove(me)) joins.add(me);
            return obj("data", obj("is_join", joins.contains(me) ? 1 : 0));
        });
        s.post("api/user/activity/{id}/comment", r -> {
            JsonObject user = r.user(), a = activity(db, r);
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw fail(422, "评论内容不能为空");
            db.insert("activity_comments", obj("activity_id", num(a, "id"), "users_id", num(user, "id"), "content", content,
                    "time_create", now("yyyy-MM-dd HH:mm")));
            return message("评论成功");
        });
        s.get("api/activity/{id}/comment", r -> {
            r.user();
            int id = num(activity(db, r), "id");
            List<JsonObject> list = db.where("activity_comments", c -> num(c, "activity_id") == id).stream()
                    .map(c -> obj("content", str(c, "content"), "users_name", str(db.byId("users", num(c, "users_id")), "username"),
                            "time_create", str(c, "time_create"))).collect(Collectors.toList());
            Collections.reverse(list);
            return page(list, r);
        });
        s.post("api/activity/save", r -> {
            JsonObject user = r.user();
            int type = r.num("type", 0), unitId = r.num("unit_id", num(user, "unit_id"));
            if (type != 1 && type != 2) throw fail(422, "活动类型错误");
            JsonObject unit = db.byId("units", unitId);
            JsonArray images = new JsonArray();
            for (Store.Upload image : r.files.getOrDefault("images[]", Collections.emptyList())) images.add(db.save(image));
            db.insert("activities", obj("type", type, "users_id", num(user, "id"), "title", r.need("title"),
                    "content", r.need("content"), "time_activity", r.num("time_activity", 0), "time_join_end", r.num("time_join_end", 0),
                    "peo_number", r.num("peo_number", 0), "sy_number", r.num("sy_number", 0), "fix_number", r.param("fix_number"),
                    "money", r.param("money"), "category", r.num("category", 0), "unit_id", unitId,
                    "unit", unit == null ? str(user, "unit") : str(unit, "title"), "images", images, "joins", new JsonArray()));
            return message("发布成功");
        });
    }

    private static JsonObject activity(Store db, Request r) {
        return find(db, "activities", id(r), "活动不存在");
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    /** The activities that match, newest first, as list rows. */
    private static List<JsonObject> list(Store db, Predicate<JsonObject> p) {
        List<JsonObject> list = db.where("activities", p).stream().map(a -> view(db, a)).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static JsonObject view(Store db, JsonObject a) {
        int id = num(a, "id");
        return obj("id", id, "title", str(a, "title"), "time_activity", num(a, "time_activity"),
                "time_join_end", num(a, "time_join_end"), "peo_number", num(a, "peo_number"), "unit", str(a, "unit"),
                "count_join", a.getAsJsonArray("joins").size(),
                "number_comments", db.where("activity_comments", c -> num(c, "activity_id") == id).size());
    }
}
