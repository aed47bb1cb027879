// Stands in for the portal's mutual-aid, supply-and-demand, report, meeting sign-in, party dues and city portal endpoints, and the file preview page.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.esc;
import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.html;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.newest;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class PlatformHandlers {

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-platform.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/platform/product", r -> {
            r.user();
            String category = r.param("category");
            return page(db.where("platform_products", p -> category == null || category.equals(str(p, "category"))), r);
        });
        s.get("api/platform/index", r -> {
            r.user();
            return page(newest(db.table("platforms")).stream().map(p -> post(db, p)).collect(Collectors.toList()), r);
        });
        s.post("api/platform/save", r -> {
            JsonObject u = r.user();
            int type = r.num("type", 0);
            if (type != 1 && type != 2) throw fail(422, "请选择类型");
            db.insert("platforms", obj("user_id", num(u, "id"), "type", type, "title", r.need("title"), "time", now("yyyy-MM-dd HH:mm"),
                    "content", r.need("content"), "photos", urls(db, r, "images[]"), "video", urls(db, r, "videos[]")));
            return message("发布成功");
        });
        s.get("api/platform/message/index", r -> {
            r.user();
            String id = r.param("platform_id");
            return page(newest(db.where("platform_messages", m -> id == null || id.equals(str(m, "platform_id")))), r);
        });
        s.post("api/platform/message/save", r -> {
            JsonObject u = r.user();
            JsonObject p = db.byId("platforms", r.num("platform_id", 0));
            if (p == null) throw fail(422, "信息不存在");
            db.insert("platform_messages", obj("platform_id", num(p, "id"), "user_id", num(u, "id"),
                    "users_name", str(u, "username"), "time", now("yyyy-MM-dd HH:mm"), "content", r.need("content")));
            return message("留言成功");
        });
        s.post("api/other/accusation/report", r -> {
            JsonObject u = r.user();
            db.insert("accusations", obj("user_id", num(u, "id"), "people", r.need("people"), "content", r.need("content"),
                    "time", now("yyyy-MM-dd HH:mm"), "photos", urls(db, r, "images[]"), "videos", urls(db, r, "videos[]")));
            return message("举报成功");
        });
        s.get("api/other/meeting/checkin", r -> {
            JsonObject u = r.user();
            String code = r.need("code");
            JsonObject m = db.first("checkin_meetings", o -> code.equals(str(o, "code")));
            if (m == null) throw fail(422, "签到码无效");
            if (db.first("checkins", c -> num(c, "meeting_id") == num(m, "id") && num(c, "user_id") == num(u, "id")) == null) {
                db.insert("checkins", obj("meeting_id", num(m, "id"), "user_id", num(u, "id"), "time", now("yyyy-MM-dd HH:mm")));
            }
            return obj("data", obj("id", num(m, "id"), "title", str(m, "title")));
        });
        s.get("api/other/party/dues", r -> {
            double money;
            try {
                money = Double.parseDouble(r.need("money"));
            } catch (NumberFormatException e) {
                throw fail(422, "请填写正确的工资");
            }
            if (money < 0) throw fail(422, "请填写正确的工资");
            JsonObject rate = db.first("party_dues", d -> d.get("upto").isJsonNull() || money <= d.get("upto").getAsDouble());
            return obj("data", obj("price", String.format(Locale.ROOT, "%.2f", money * rate.get("rate").getAsDouble())));
        });
        s.get("portal", r -> "<html><head><meta charset=\"utf-8\"><title>呼伦贝尔智慧党建</title></head>"
                + "<body><h1>呼伦贝尔智慧党建</h1><p>党建动态、组织生活、党员服务。</p></body></html>");
        // Stands in for the outside document preview service: names the file at furl and links to it.
        s.get("preview", r -> {
            String file = r.need("furl");
            return html(file.substring(file.lastIndexOf('/') + 1), "<a href=\"" + esc(file) + "\">下载</a>");
        });
    }

    /** A post as the list shows it, with its reply count. */
    private static JsonObject post(Store db, JsonObject p) {
        JsonObject v = new JsonObject();
        for (Entry<String, JsonElement> e : p.entrySet()) v.add(e.getKey(), e.getValue());
        v.addProperty("count_reply", db.where("platform_messages", m -> num(m, "platform_id") == num(p, "id")).size());
        return v;
    }

    private static JsonArray urls(Store db, Request r, String part) throws Exception {
        JsonArray a = new JsonArray();
        for (Store.Upload f : r.files.getOrDefault(part, Collections.emptyList())) a.add(db.save(f));
        return a;
    }
}
