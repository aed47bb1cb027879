// Stands in for the portal's grid management endpoints: community reports (api/masses) and grid collection (api/masses/v2).
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.newest;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.StubServer.text;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class GridHandlers {
    private static final String[] V1_FIELDS = {"accept_name", "accept_time", "accept_phone", "request_name", "request_address", "request_phone"};

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-grid.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/masses/department", r -> {
            r.user();
            return obj("data", tree(db, 0));
        });
        s.get("api/masses/list", r -> {
            int uid = num(r.user(), "id");
            return page(newest(db.where("masses", o -> num(o, "user_id") == uid)), r);
        });
        s.post("api/masses/create", r -> {
            JsonObject u = r.user();
            JsonObject grid = db.byId("masses_departments", r.num("masses_department_id", 0));
            if (grid == null || !tree(db, num(grid, "id")).isEmpty()) throw fail(422, "请选择网格");
            JsonObject m = obj("user_id", num(u, "id"), "masses_department_id", num(grid, "id"), "body", text(r, "body", "请填写问题描述"),
                    "create_time", now("yyyy-MM-dd HH:mm"), "photo", new JsonArray(), "process", new JsonArray());
            for (String f : V1_FIELDS) m.addProperty(f, r.param(f));
            step(m, 0, "已申报", "申报人", "问题已提交至" + str(grid, "title"), u);
            db.insert("masses", m);
            return message("申报成功");
        });
        s.post("api/masses/revoke", r -> {
            JsonObject u = r.user(), m = db.byId("masses", r.num("id", 0));
            if (m == null || num(m, "user_id") != num(u, "id")) throw fail(422, "申报不存在");
            if (num(m, "state") == -1 || num(m, "state") == 2) throw fail(422, "该申报" + str(m, "state_str") + "，不能撤销");
            step(m, -1, "已撤销", "申报人", "申报人撤销了申报", u);
            return message("已撤销");
        });
        s.get("api/masses/dictionary/list", r -> {
            r.user();
            int category = r.num("category", 1), pid = r.num("pid", 0);
            return obj("data", db.where("masses_dictionaries", o -> num(o, "category") == category && num(o, "pid") == pid));
        });
        s.get("api/masses/v2/list", r -> {
            JsonObject u = r.user(), member = db.byId("masses_users", num(u, "masses_user_id"));
            int uid = num(u, "id"), grid = member != null && num(u, "is_masses_leader") == 1 ? num(member, "grid_id") : -1;
            return page(newest(db.where("masses_v2", o -> num(o, "user_id") == uid || num(o, "grid_id") == grid)), r);
        });
        s.post("api/masses/v2/upload", r -> {
            r.user();
            List<Store.Upload> files = r.files.get("file");
            if (files == null) throw fail(422, "请选择图片");
            JsonObject f = db.insert("masses_files", obj("url", db.save(files.get(0))));
            return obj("data", f);
        });
        s.post("api/masses/v2/create", r -> {
            JsonObject u = r.user(), member = member(db, r, u);
            JsonArray photo = new JsonArray();
            for (String id : String.valueOf(r.param("files")).split(",")) {
                JsonObject f = id.matches("\\d+") ? db.byId("masses_files", Integer.parseInt(id)) : null;
                if (f != null) photo.add(obj("url", str(f, "url")));
            }
            JsonObject m = obj("user_id", num(u, "id"), "masses_user_id", num(member, "id"), "grid_id", num(member, "grid_id"),
                    "type", text(r, "type", "请选择类型"), "type1", text(r, "type1", "请选择大类"), "type2", text(r, "type2", "请选择小类"),
                    "address", text(r, "address", "请选择位置"), "lat", r.param("lat"), "lng", r.param("lng"),
                    "body", text(r, "body", "请填写问题描述"), "create_time", now("yyyy-MM-dd HH:mm"), "photo", photo, "process", new JsonArray());
            step(m, 0, "已上报", "网格员", "上报问题", u);
            db.insert("masses_v2", m);
            return message("保存成功");
        });
        s.post("api/masses/v2/closed", r -> {
            JsonObject u = r.user(), m = open(db, r, u);
            step(m, 2, "已办结", "网格长", text(r, "remark", "请填写办结说明"), u)
                    .addProperty("closed_name", str(db.byId("masses_departments", num(m, "grid_id")), "title"));
            return message("已办结");
        });
        s.post("api/masses/v2/change", r -> {
            JsonObject u = r.user(), m = open(db, r, u);
            JsonObject grid = db.byId("masses_departments", num(m, "grid_id")), to = db.byId("masses_departments", num(grid, "pid"));
            step(m, 3, "已转办", "网格长", "转至" + str(to, "title") + "办理", u).addProperty("transfer_name", str(to, "title"));
            return message("已转办");
        });
        s.post("api/masses/v2/revoke", r -> {
            JsonObject u = r.user(), m = db.byId("masses_v2", r.num("id", 0));
            if (m == null || num(m, "user_id") != num(u, "id")) throw fail(422, "只能撤销自己上报的问题");
            if (num(m, "state") == -1 || num(m, "state") == 2) throw fail(422, "该问题" + str(m, "state_str") + "，不能撤销");
            step(m, -1, "已撤销", "网格员", "上报人撤销", u);
            return message("已撤销");
        });
    }

    /** The departments under pid, each with its own children. */
    private static List<JsonObject> tree(Store db, int pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : db.where("masses_departments", o -> num(o, "pid") == pid)) {
            out.add(obj("id", num(d, "id"), "title", str(d, "title"), "child", tree(db, num(d, "id"))));
        }
        return out;
    }

    /** The grid member the user is, who must be the one the request names. */
    private static JsonObject member(Store db, Request r, JsonObject u) {
        JsonObject member = db.byId("masses_users", num(u, "masses_user_id"));
        if (member == null || r.num("masses_user_id", 0) != num(member, "id")) throw fail(422, "您不是网格员");
        return member;
    }

    /** A record still being handled, in the grid the user leads. */
    private static JsonObject open(Store db, Request r, JsonObject u) {
        JsonObject member = member(db, r, u), m = db.byId("masses_v2", r.num("id", 0));
        if (m == null) throw fail(422, "记录不存在");
        if (num(u, "is_masses_leader") != 1 || num(m, "grid_id") != num(member, "grid_id")) throw fail(422, "只有本网格的网格长可以办理");
        if (num(m, "state") != 0 && num(m, "state") != 1) throw fail(422, "该问题" + str(m, "state_str"));
        return m;
    }

    /** Moves the record to a state and adds the step to its process. */
    private static JsonObject step(JsonObject m, int state, String stateStr, String level, String body, JsonObject u) {
        String time = now("yyyy-MM-dd HH:mm");
        JsonObject p = obj("level_str", level, "time", time, "state", state, "state_str", stateStr, "body", body,
                "zn_body", body, "zn_name", str(u, "username"), "zn_phone", str(u, "email"), "zn_time", time);
        m.addProperty("state", state);
        m.addProperty("state_str", stateStr);
        m.getAsJsonArray("process").add(p);
        return p;
    }
}
