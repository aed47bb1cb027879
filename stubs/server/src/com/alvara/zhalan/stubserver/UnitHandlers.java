// Stands in for the portal's grassroots unit endpoints: reading and score rankings, meeting records and the unit page.
package com.alvara.zhalan.stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.esc;
import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.find;
import static com.alvara.zhalan.stubserver.StubServer.html;
import static com.alvara.zhalan.stubserver.StubServer.id;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class UnitHandlers {
    /** Ranking type (api/count/level) to the parent its units sit under: 1 市直, 2 乡镇, 3 街道, 6 国企 (pid -5); 4 村 and 5 社区 sit one level lower. */
    private static final int[] LEVEL_PARENT = {0, -1, -2, -3, -2, -3, -5};

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-unit.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/count/article", r -> {
            int pid = r.num("pid", 0);
            List<JsonObject> units = ranked(db, db.where("units", u -> num(u, "pid") == pid), "reads");
            return obj("data", units.stream().map(u -> {
                JsonObject v = new JsonObject();
                u.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
                v.addProperty("reads", num(stat(db, u), "reads"));
                return v;
            }).collect(Collectors.toList()));
        });
        s.get("api/count/level", r -> {
            int type = r.num("type", 0);
            if (type < 1 || type >= LEVEL_PARENT.length) throw fail(422, "排名类型不存在");
            int parent = LEVEL_PARENT[type];
            List<JsonObject> units = db.where("units", u -> type == 4 || type == 5
                    ? db.first("units", p -> num(p, "id") == num(u, "pid") && num(p, "pid") == parent) != null
                    : num(u, "pid") == parent);
            return obj("data", ranked(db, units, "score").stream()
                    .map(u -> obj("title", str(u, "title"), "value", str(stat(db, u), "score"))).collect(Collectors.toList()));
        });
        for (String type : new String[]{"party", "weiyuan", "group", "lesson", "life", "day"}) {
            s.get("api/jcdj/" + type, r -> {
                r.user();
                int unit = r.num("unit", 0);
                List<JsonObject> list = db.where("meetings", m -> type.equals(str(m, "type")) && num(m, "unit_id") == unit);
                list.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
                return page(list, r);
            });
        }
        s.get("api/html/unit/{id}/index", r -> {
            JsonObject u = find(db, "units", id(r), "单位不存在");
            JsonObject parent = db.byId("units", num(u, "pid"));
            int meetings = db.where("meetings", m -> num(m, "unit_id") == num(u, "id")).size();
            return html(str(u, "title"), (parent == null ? "" : "<p>上级党组织：" + esc(str(parent, "title")) + "</p>")
                    + "<p>阅读量：" + num(stat(db, u), "reads") + "</p><p>积分：" + str(stat(db, u), "score")
                    + "</p><p>会议记录：" + meetings + " 条</p>");
        });
    }

    /** The unit's reading count and score (zero when none are kept). */
    private static JsonObject stat(Store db, JsonObject unit) {
        JsonObject st = db.first("unit_stats", o -> num(o, "unit_id") == num(unit, "id"));
        return st != null ? st : obj("reads", 0, "score", "0");
    }

    /** Highest first by the stat, then by id. */
    private static List<JsonObject> ranked(Store db, List<JsonObject> units, String key) {
        units.sort(Comparator.comparingDouble((JsonObject u) -> -stat(db, u).get(key).getAsDouble()).thenComparingInt(u -> num(u, "id")));
        return units;
    }
}
