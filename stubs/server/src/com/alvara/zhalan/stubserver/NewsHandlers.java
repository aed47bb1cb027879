// Stands in for the portal's article, slide, comment, collection, share and message endpoints and their pages.
package com.alvara.zhalan.stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.esc;
import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.find;
import static com.alvara.zhalan.stubserver.StubServer.html;
import static com.alvara.zhalan.stubserver.StubServer.id;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.newest;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class NewsHandlers {
    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-news.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/article/slide", r -> obj("data", articles(s, r.user(), o -> num(o, "slide") == 1)));
        s.get("api/article/toutiao", r -> obj("data", articles(s, r.user(), o -> num(o, "toutiao") == 1)));
        s.get("api/article/index", r -> page(articles(s, r.user(), o ->
                (r.param("category") == null || num(o, "article_category_id") == r.num("category", 0))
                        && (r.param("unit") == null || num(o, "unit_id") == r.num("unit", 0))), r));
        s.post("api/user/article/{id}/share", r -> {
            r.user();
            JsonObject a = find(db, "articles", id(r), "内容不存在");
            a.addProperty("shares", num(a, "shares") + 1);
            return message("分享成功");
        });
        s.get("api/user/article/{id}/collection", r -> {
            JsonObject u = r.user(), a = find(db, "articles", id(r), "内容不存在"), c = collection(db, u, a);
            if (c != null) db.table("article_collections").remove(c);
            else db.insert("article_collections", obj("user_id", num(u, "id"), "article_id", num(a, "id")));
            return obj("message", c != null ? "已取消收藏" : "收藏成功", "status_code", 200, "data", obj("is_collection", c != null ? 0 : 1));
        });
        s.post("api/user/article/{id}/comment", r -> {
            JsonObject u = r.user(), a = find(db, "articles", id(r), "内容不存在");
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) throw fail(422, "评论内容不能为空");
            db.insert("article_comments", obj("article_id", num(a, "id"), "user_id", num(u, "id"), "users_name", str(u, "username"),
                    "content", content, "time_create", now("yyyy-MM-dd HH:mm")));
            return message("评论成功");
        });
        s.get("api/article/{id}/comment", r -> {
            r.user();
            int id = num(find(db, "articles", id(r), "内容不存在"), "id");
            return page(newest(db.where("article_comments", o -> num(o, "article_id") == id)), r);
        });
        s.get("api/message/index", r -> {
            JsonObject u = r.user();
            List<JsonObject> list = newest(db.where("messages", o -> r.param("type") == null || r.param("type").equals(str(o, "group"))));
            return page(list.stream().map(m -> obj("id", num(m, "id"), "type", num(m, "type"), "title", str(m, "title"),
                    "ext", s.url() + "message/" + num(m, "id"), "is_reply", replied(db, u, m) ? 1 : 0)).collect(Collectors.toList()), r);
        });
        s.post("api/message/reply", r -> {
            JsonObject u = r.user(), m = find(db, "messages", r.num("id", 0), "内容不存在");
            if (!replied(db, u, m)) db.insert("message_replies", obj("user_id", num(u, "id"), "message_id", num(m, "id")));
            return message("回执成功");
        });
        s.get("article/{id}", r -> {
            JsonObject a = find(db, "articles", id(r), "内容不存在");
            String pic = str(a, "pic") == null || str(a, "pic").isEmpty() ? "" : "<img src=\"" + str(a, "pic") + "\" style=\"max-width:100%\">";
            return html(str(a, "title"), "<p>" + esc(str(a, "source")) + " " + str(a, "time_create") + "</p>" + pic + "<p>"
                    + esc(str(a, "content")) + "</p><p>分享 " + num(a, "shares") + " 次</p>");
        });
        s.get("message/{id}", r -> {
            JsonObject m = find(db, "messages", id(r), "内容不存在");
            return html(str(m, "title"), "<p>" + str(m, "time_create") + "</p><p>" + esc(str(m, "content")) + "</p>");
        });
    }

    /** Articles matching the filter, newest first, as the app's beans see them for this user. */
    private static List<JsonObject> articles(StubServer s, JsonObject user, Predicate<JsonObject> filter) {
        Store db = s.store;
        return newest(db.where("articles", filter)).stream().map(a -> {
            JsonObject v = new JsonObject();
            a.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
            v.addProperty("url", s.url() + "article/" + num(a, "id"));
            v.addProperty("pic_slide", str(a, "pic"));
            v.addProperty("number_comments", db.where("article_comments", c -> num(c, "article_id") == num(a, "id")).size());
            v.addProperty("is_collection", collection(db, user, a) != null ? 1 : 0);
            return v;
        }).collect(Collectors.toList());
    }

    private static JsonObject collection(Store db, JsonObject user, JsonObject article) {
        return db.first("article_collections", c -> num(c, "user_id") == num(user, "id") && num(c, "article_id") == num(article, "id"));
    }

    private static boolean replied(Store db, JsonObject user, JsonObject message) {
        return db.first("message_replies", c -> num(c, "user_id") == num(user, "id") && num(c, "message_id") == num(message, "id")) != null;
    }
}
