// Stands in for the portal's service hall endpoints: the ten forms, their guide pages and the user's submitted forms.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class HallHandlers {
    /** Table names by form type (index + 1). */
    static final List<String> TABLES = Arrays.asList("xwdzzgxzy", "dzzgxzy", "peocard", "legal", "farming", "rights",
            "animal", "employment", "yscgj", "lxyscgj");
    static final String[] TITLES = {"县外党组织关系转接办理", "党组织关系转接办理(乡镇)", "申请领取、换领、补领居民身份证",
            "法律咨询", "农技咨询", "农民工维权", "畜牧技术咨询", "劳动就业咨询", "国家工作人员因私出国境申请", "离退休人员因私出国境申请"};
    static final String[] MATERIALS = {"党组织关系介绍信、身份证", "党组织关系介绍信、身份证", "户口簿、本人照片、指纹信息",
            "身份证、案件相关材料", "身份证、单位组织机构代码", "身份证、劳动合同或务工证明", "身份证、单位组织机构代码",
            "身份证、学历证明、户籍证明", "身份证、单位审批意见", "身份证、离退休证"};
    static final String[] REQUIRED = {"name peo_card address_from address_to", "name peo_card address_from address_to",
            "name address", "name telephone content", "name telephone content", "name telephone content",
            "name telephone content", "name telephone content", "name phone country_to", "name phone country_to"};
    static final JsonObject LABELS = obj("name", "姓名", "peo_card", "身份证号", "address_from", "转出地址",
            "address_to", "转入地址", "address", "住址", "telephone", "手机号", "content", "咨询内容", "phone", "联系电话",
            "country_to", "前往国家(地区)");

    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-hall.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String table : TABLES) {
            int type = TABLES.indexOf(table) + 1;
            s.post("api/table/" + table, r -> {
                JsonObject u = r.user();
                JsonObject form = obj("user_id", num(u, "id"), "type", type, "status", 1,
                        "created_at", now("yyyy-MM-dd HH:mm:ss"));
                fill(db, form, r);
                db.insert("hall_forms", form);
                return message("提交成功");
            });
        }
        // lxyscgj forms are resubmitted through api/user/form/yscgj, as the app does
        for (String table : TABLES.subList(0, 9)) {
            s.post("api/user/form/" + table, r -> {
                JsonObject form = own(db, r, r.num("id", 0));
                int type = num(form, "type");
                if (!table.equals(TABLES.get(type - 1)) && !(table.equals("yscgj") && type == 10)) throw fail(422, "表单类型不符");
                if (num(form, "status") != -1) throw fail(422, "该表单未退回，不能修改");
                JsonObject next = new JsonParser().parse(form.toString()).getAsJsonObject();
                fill(db, next, r);
                next.addProperty("status", 1);
                next.entrySet().forEach(e -> form.add(e.getKey(), e.getValue()));
                return message("提交成功");
            });
        }
        s.get("api/user/form/index", r -> {
            int user = num(r.user(), "id");
            return obj("data", db.where("hall_forms", f -> num(f, "user_id") == user).stream()
                    .sorted((a, b) -> num(b, "id") - num(a, "id"))
                    .map(f -> obj("id", num(f, "id"), "type", num(f, "type"), "type_str", TITLES[num(f, "type") - 1],
                            "status", num(f, "status"), "created_at", str(f, "created_at")))
                    .collect(Collectors.toList()));
        });
        s.get("api/user/form/show", r -> {
            JsonObject form = own(db, r, r.num("id", 0));
            if (num(form, "type") != r.num("type", 0)) throw fail(404, "表单不存在");
            return obj("data", form);
        });
        s.get("api/table/{n}/html", r -> {
            int n = r.var("n").matches("\\d{1,2}") ? Integer.parseInt(r.var("n")) : 0;
            if (n < 1 || n > TITLES.length) throw fail(404, "事项不存在");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(TITLES[n - 1]).append("</title></head><body><h2>").append(TITLES[n - 1])
                    .append("</h2><h3>办理流程</h3><ol><li>在线填写申请表并提交</li><li>工作人员审核，状态为待处理</li>")
                    .append("<li>审核通过即办结；材料不全的退回重填，可在“办事查询”中修改后重新提交</li></ol><h3>所需材料</h3><p>")
                    .append(MATERIALS[n - 1]).append("</p><h3>其他事项</h3><ul>");
            for (int i = 1; i <= TITLES.length; i++) {
                if (i != n) html.append("<li><a href=\"/api/table/").append(i).append("/html\">").append(TITLES[i - 1]).append("</a></li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    /** The user's form with that id, or a 404. */
    private static JsonObject own(Store db, Request r, int id) {
        int user = num(r.user(), "id");
        JsonObject form = db.byId("hall_forms", id);
        if (form == null || num(form, "user_id") != user) throw fail(404, "表单不存在");
        return form;
    }

    /** Copies the sent fields and files onto the form, then checks its required fields. */
    private static void fill(Store db, JsonObject form, Request r) throws Exception {
        int type = num(form, "type");
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!p.getKey().equals("token") && !p.getKey().equals("id")) form.addProperty(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, List<Store.Upload>> f : r.files.entrySet()) {
            String key = f.getKey().matches("p_\\d") ? "photo_jsx_" + f.getKey().substring(2) + "_str" : f.getKey() + "_str";
            form.addProperty(key, db.save(f.getValue().get(0)));
        }
        for (String key : REQUIRED[type - 1].split(" ")) {
            String v = str(form, key);
            if (v == null || v.trim().isEmpty()) throw fail(422, "请填写" + str(LABELS, key));
        }
    }
}
