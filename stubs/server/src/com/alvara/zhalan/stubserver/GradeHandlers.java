// Stands in for the portal's party-member rating and performance-target endpoints.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.find;
import static com.alvara.zhalan.stubserver.StubServer.id;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class GradeHandlers {

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-grade.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/comment/rank", r -> {
            JsonObject u = r.user();
            List<JsonObject> rank = new ArrayList<>();
            for (JsonObject m : db.where("comment_members", o -> num(o, "unit_id") == num(u, "unit_id"))) {
                List<JsonObject> given = db.where("comment_scores", o -> num(o, "member_id") == num(m, "id"));
                if (given.isEmpty()) continue;
                double avg = given.stream().mapToInt(o -> num(o, "score")).average().getAsDouble();
                rank.add(obj("title", str(m, "title"), "score", BigDecimal.valueOf(avg).setScale(1, RoundingMode.HALF_UP)
                        .stripTrailingZeros().toPlainString()));
            }
            rank.sort(Comparator.comparingDouble((JsonObject o) -> Double.parseDouble(str(o, "score"))).reversed());
            return obj("data", rank);
        });
        s.get("api/comment/index", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = db.where("comment_members", o -> num(o, "unit_id") == num(u, "unit_id")).stream().map(m -> {
                JsonObject given = given(db, m, u);
                return obj("id", num(m, "id"), "title", str(m, "title"), "status", given == null ? 1 : 2,
                        "score", given == null ? "0" : String.valueOf(num(given, "score")));
            }).collect(Collectors.toList());
            return page(rows, r);
        });
        s.get("api/comment/{id}/api", r -> {
            r.user();
            member(db, r);
            return obj("data", obj("question", db.table("comment_questions")));
        });
        s.post("api/comment/{id}/save", r -> {
            JsonObject u = r.user(), m = member(db, r);
            if (given(db, m, u) != null) throw fail(422, "您已评议过该党员");
            if (r.param("score") == null) throw fail(422, "请先打分");
            int score = r.num("score", -1), max = db.table("comment_questions").stream().mapToInt(o -> num(o, "q_score")).sum();
            if (score < 0 || score > max) throw fail(422, "分数超出范围");
            db.insert("comment_scores", obj("member_id", num(m, "id"), "user_id", num(u, "id"), "score", score));
            return message("评议成功");
        });

        s.get("api/target/type", r -> {
            r.user();
            return obj("data", db.table("target_types"));
        });
        s.get("api/target/index", r -> {
            r.user();
            int unit = r.num("unit_id", 0), year = r.num("year", 0), type = r.num("type_id", 0);
            List<JsonObject> rows = db.where("targets", o -> (year == 0 || num(o, "year") == year)
                    && (type == 0 || num(o, "type_id") == type) && (unit == 0 || under(db, num(o, "unit_id"), unit)))
                    .stream().map(o -> obj("id", num(o, "id"), "title", str(o, "title"),
                            "unit", unitTitle(db, num(o, "unit_id")), "progress", str(o, "progress")))
                    .collect(Collectors.toList());
            return page(rows, r);
        });
        s.get("api/target/{id}", r -> {
            r.user();
            JsonObject t = target(db, r), d = obj("type", str(db.byId("target_types", num(t, "type_id")), "title"));
            for (String k : new String[]{"id", "unit_id", "title", "year", "info", "progress", "desc", "nodes", "photos"}) d.add(k, t.get(k));
            return obj("data", d);
        });
        s.post("api/target/{id}/post/progress", r -> {
            JsonObject u = r.user(), t = target(db, r);
            if (num(u, "unit_id") != num(t, "unit_id")) throw fail(422, "只能填报本单位的指标");
            int progress = r.num("progress", -1);
            if (r.param("progress") == null || progress < 0 || progress > 100) throw fail(422, "自报进度应为0到100的整数");
            JsonArray photos = t.getAsJsonArray("photos"), added = new JsonArray();
            for (List<Store.Upload> files : r.files.values()) {
                for (Store.Upload f : files) added.add(db.save(f));
            }
            photos.addAll(added);
            t.addProperty("progress", String.valueOf(progress));
            if (r.param("remark") != null) t.addProperty("desc", r.param("remark"));
            db.insert("target_reports", obj("target_id", num(t, "id"), "user_id", num(u, "id"), "progress", progress,
                    "remark", r.param("remark"), "photos", added));
            return message("填报成功");
        });
    }

    private static JsonObject member(Store db, Request r) {
        return find(db, "comment_members", id(r), "评议对象不存在");
    }

    private static JsonObject given(Store db, JsonObject member, JsonObject user) {
        return db.first("comment_scores", o -> num(o, "member_id") == num(member, "id") && num(o, "user_id") == num(user, "id"));
    }

    private static JsonObject target(Store db, Request r) {
        return find(db, "targets", id(r), "指标不存在");
    }

    private static String unitTitle(Store db, int id) {
        JsonObject u = db.byId("units", id);
        return u == null ? "" : str(u, "title");
    }

    /** Whether the unit is the wanted one or lies under it; -11..-14 stand for the groups whose units have pid -1..-4. */
    private static boolean under(Store db, int unitId, int wanted) {
        for (JsonObject u = db.byId("units", unitId); u != null; u = db.byId("units", num(u, "pid"))) {
            if (wanted < -10 ? num(u, "pid") == wanted + 10 : num(u, "id") == wanted) return true;
        }
        return false;
    }
}
