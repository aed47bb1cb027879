// Stands in for the portal's account, user, unit and dictionary endpoints.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map.Entry;
import java.util.Random;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class AccountHandlers {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store db = s.store;
        s.post("api/auth/signin", r -> {
            String phone = r.need("email");
            JsonObject u = db.first("users", o -> phone.equals(str(o, "email")));
            if (u == null || !r.need("password").equalsIgnoreCase(str(u, "password"))) throw fail(422, "手机号或密码错误");
            if (r.param("push_id") != null) u.addProperty("push_id", r.param("push_id"));
            return obj("data", obj("token", db.issueToken(u)));
        });
        s.post("api/auth/code", r -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            db.codes.put(r.need("email"), code);
            return obj("data", obj("code", code));
        });
        s.post("api/auth/signup", r -> {
            String phone = r.need("email");
            if (!r.need("code_verify").equals(db.codes.get(phone))) throw fail(422, "验证码错误");
            if (db.first("users", o -> phone.equals(str(o, "email"))) != null) throw fail(422, "该手机号已注册");
            JsonObject u = obj("email", phone, "password", r.need("password").toLowerCase(), "username", r.need("username"),
                    "icon", "", "peo_card", "", "sex", 0, "birthday", r.need("birthday"), "is_party", 0, "roles", "0",
                    "unit_id", r.num("unit_id", 0), "dic_group_id", 0, "dic_edu_id", 0,
                    "masses_user_id", 0, "is_masses_leader", 0);
            update(db, u, r);
            db.codes.remove(phone);
            db.insert("users", u);
            return message("注册成功");
        });
        s.get("api/auth/user", r -> obj("data", view(r.user())));
        s.post("api/user/update", r -> {
            JsonObject u = r.user();
            update(db, u, r);
            for (List<Store.Upload> files : r.files.values()) u.addProperty("icon", db.save(files.get(0)));
            return obj("data", view(u));
        });
        s.get("api/index/group", r -> obj("data", db.table("nations")));
        s.get("api/index/education", r -> obj("data", db.table("educations")));
        s.get("api/unit/index", r -> obj("data", db.where("units", o -> num(o, "pid") == r.num("pid", 0))));
    }

    /** Copies the profile fields the request carries onto the user, with the names their ids stand for. */
    private static void update(Store db, JsonObject u, Request r) {
        int group = r.num("group_id", num(u, "dic_group_id")), edu = r.num("edu_id", num(u, "dic_edu_id"));
        int unitId = r.num("unit_id", num(u, "unit_id"));
        JsonObject g = db.byId("nations", group), e = db.byId("educations", edu), unit = db.byId("units", unitId);
        if (group != 0 && g == null) throw fail(422, "民族不存在");
        if (edu != 0 && e == null) throw fail(422, "学历不存在");
        if (unitId != -1 && unit == null) throw fail(422, "单位不存在");
        if (r.param("birthday") != null) u.addProperty("birthday", String.valueOf(r.num("birthday", 0)));
        if (r.param("username") != null) u.addProperty("username", r.need("username"));
        if (r.param("peo_card") != null) u.addProperty("peo_card", r.param("peo_card"));
        u.addProperty("sex", r.num("sex", num(u, "sex")));
        u.addProperty("is_party", r.num("is_party", num(u, "is_party")));
        u.addProperty("dic_group_id", group);
        u.addProperty("dic_group_str", g == null ? "" : str(g, "title"));
        u.addProperty("dic_edu_id", edu);
        u.addProperty("dic_edu_str", e == null ? "" : str(e, "title"));
        u.addProperty("unit_id", unitId);
        u.addProperty("unit", unit == null ? "群众" : str(unit, "title"));
        u.addProperty("unit_alias", unit == null ? "" : str(unit, "alias"));
        u.addProperty("category", unit == null ? 1 : 2);
    }

    /** The user as the app sees it: no password. */
    static JsonObject view(JsonObject u) {
        JsonObject v = new JsonObject();
        for (Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("push_id")) v.add(e.getKey(), e.getValue());
        }
        return v;
    }
}
