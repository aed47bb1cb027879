// Stands in for the portal's exam, questionnaire, question-and-answer and expert consultation endpoints and pages.
package com.alvara.zhalan.stubserver;

import com.alvara.zhalan.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.esc;
import static com.alvara.zhalan.stubserver.StubServer.fail;
import static com.alvara.zhalan.stubserver.StubServer.find;
import static com.alvara.zhalan.stubserver.StubServer.html;
import static com.alvara.zhalan.stubserver.StubServer.id;
import static com.alvara.zhalan.stubserver.StubServer.message;
import static com.alvara.zhalan.stubserver.StubServer.now;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.StubServer.page;
import static com.alvara.zhalan.stubserver.StubServer.text;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;

public class ExamHandlers {
    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-exam.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Exams: status 1 open, 2 taken, 3 expired; a taken exam may be taken again.
        s.get("api/exam/index", r -> {
            JsonObject u = r.user();
            int type = r.num("type", 0);
            return page(view(db.where("exams", o -> type == 0 || num(o, "type") == type), o -> card(s, r, o,
                    status(db, o, u, "exam_results", "exam_id"), "exam")), r);
        });
        s.get("api/exam/{id}/html", r -> {
            JsonObject u = r.user(), e = find(db, "exams", id(r), "考试不存在");
            if (status(db, e, u, "exam_results", "exam_id") == 3) return html(str(e, "title"), "<p>考试已结束</p>");
            return html(str(e, "title"), form("api/exam/" + num(e, "id") + "/submit", r, e, true));
        });
        s.post("api/exam/{id}/submit", r -> {
            JsonObject u = r.user(), e = find(db, "exams", id(r), "考试不存在");
            if (status(db, e, u, "exam_results", "exam_id") == 3) throw fail(422, "考试已结束");
            JsonArray qs = e.getAsJsonArray("questions");
            int score = 0;
            for (int i = 0; i < qs.size(); i++) {
                JsonObject q = qs.get(i).getAsJsonObject();
                if (String.valueOf(num(q, "answer")).equals(r.param("q" + (i + 1)))) score += num(q, "score");
            }
            db.insert("exam_results", obj("exam_id", num(e, "id"), "user_id", num(u, "id"), "score", score, "time", now("yyyy-MM-dd HH:mm:ss")));
            return done("http://success.app/#" + score);
        });

        // Questionnaires: status 1 open, 2 submitted, 3 expired; only an open one is answered.
        s.get("api/questionnaire/index", r -> {
            JsonObject u = r.user();
            return page(view(db.table("questionnaires"), o -> card(s, r, o,
                    status(db, o, u, "questionnaire_answers", "questionnaire_id"), "questionnaire")), r);
        });
        s.get("api/questionnaire/{id}/html", r -> {
            JsonObject u = r.user(), q = find(db, "questionnaires", id(r), "问卷不存在");
            int status = status(db, q, u, "questionnaire_answers", "questionnaire_id");
            if (status == 2) return html(str(q, "title"), "<p>您已提交过本问卷，感谢参与</p>");
            if (status == 3) return html(str(q, "title"), "<p>本问卷已过期</p>");
            return html(str(q, "title"), form("api/questionnaire/" + num(q, "id") + "/submit", r, q, false));
        });
        s.post("api/questionnaire/{id}/submit", r -> {
            JsonObject u = r.user(), q = find(db, "questionnaires", id(r), "问卷不存在");
            int status = status(db, q, u, "questionnaire_answers", "questionnaire_id");
            if (status == 2) throw fail(422, "您已提交过本问卷");
            if (status == 3) throw fail(422, "本问卷已过期");
            JsonObject answers = new JsonObject();
            for (int i = 1; i <= q.getAsJsonArray("questions").size(); i++) answers.addProperty("q" + i, text(r, "q" + i, "请回答第" + i + "题"));
            db.insert("questionnaire_answers", obj("questionnaire_id", num(q, "id"), "user_id", num(u, "id"), "answers", answers, "time", now("yyyy-MM-dd HH:mm:ss")));
            return done("http://success.app/");
        });

        // Questions (type 1 Q&A, type 2 legal) and their answers; status 1 unsolved, 2 solved / adopted.
        s.get("api/question/index", r -> {
            r.user();
            int type = r.num("type", 0), asker = r.num("users_id", 0), status = r.num("status", 0);
            return page(view(db.where("questions", o -> (type == 0 || num(o, "type") == type)
                    && (asker == 0 || num(o, "users_id") == asker) && (status == 0 || num(o, "status") == status)),
                    o -> question(db, o)), r);
        });
        s.post("api/question/save", r -> {
            JsonObject u = r.user();
            int type = r.num("type", 0);
            if (type != 1 && type != 2) throw fail(422, "问题类型错误");
            db.insert("questions", obj("type", type, "users_id", num(u, "id"), "title", text(r, "title", "请填写标题"),
                    "content", text(r, "content", "请输入问题描述"), "status", 1, "create_time", now("yyyy-MM-dd HH:mm:ss")));
            return message("提问成功");
        });
        s.get("api/answer/index", r -> {
            r.user();
            JsonObject q = find(db, "questions", r.num("question_id", 0), "问题不存在");
            return page(db.where("answers", a -> num(a, "question_id") == num(q, "id")).stream().map(a -> obj("id", num(a, "id"),
                    "users_name", name(db, num(a, "users_id")), "create_time", str(a, "create_time"), "status", num(a, "status"),
                    "content", str(a, "content"))).collect(Collectors.toList()), r);
        });
        s.post("api/answer/save", r -> {
            JsonObject u = r.user(), q = find(db, "questions", r.num("question_id", 0), "问题不存在");
            db.insert("answers", obj("question_id", num(q, "id"), "users_id", num(u, "id"), "content", text(r, "content", "请输入回答"),
                    "status", 1, "create_time", now("yyyy-MM-dd HH:mm:ss")));
            return message("回答成功");
        });
        s.get("api/answer/{id}/pick", r -> {
            JsonObject u = r.user(), a = find(db, "answers", id(r), "回答不存在"), q = db.byId("questions", num(a, "question_id"));
            if (num(q, "users_id") != num(u, "id")) throw fail(422, "只有提问者可以采纳回答");
            if (num(q, "status") == 2) throw fail(422, "该问题已采纳回答");
            a.addProperty("status", 2);
            q.addProperty("status", 2);
            return message("采纳成功");
        });
        s.get("api/answer/users", r -> {
            int me = num(r.user(), "id");
            return page(view(db.where("questions", q -> db.first("answers", a -> num(a, "question_id") == num(q, "id")
                    && num(a, "users_id") == me) != null), o -> question(db, o)), r);
        });

        // Experts and the consultations put to them.
        s.get("api/genius/index", r -> page(db.table("geniuses"), r));
        s.get("api/user/genius/question", r -> {
            int me = num(r.user(), "id");
            return page(view(db.where("genius_questions", o -> num(o, "question_user_id") == me), o -> consult(db, o)), r);
        });
        s.get("api/user/genius/answer", r -> {
            int me = num(r.user(), "id");
            return page(view(db.where("genius_questions", o -> num(o, "answer_user_id") == me), o -> consult(db, o)), r);
        });
        s.post("api/genius/question/answer", r -> {
            JsonObject u = r.user(), q = find(db, "genius_questions", r.num("id", 0), "咨询不存在");
            if (num(q, "answer_user_id") != num(u, "id")) throw fail(422, "只能回复向您提出的咨询");
            if (str(q, "answer") != null && !str(q, "answer").isEmpty()) throw fail(422, "该咨询已回复");
            q.addProperty("answer", text(r, "answer", "请输入回复"));
            q.addProperty("answer_at", now("yyyy-MM-dd HH:mm:ss"));
            return message("回复成功");
        });
    }

    /** Newest first, each row shown through the view. */
    private static List<JsonObject> view(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        return rows.stream().sorted(Comparator.comparingInt(o -> -num(o, "id"))).map(view).collect(Collectors.toList());
    }

    /** An exam or questionnaire in a list, with the page that answers it for this token. */
    private static JsonObject card(StubServer s, Request r, JsonObject o, int status, String kind) {
        return obj("id", num(o, "id"), "title", str(o, "title"), "status", status, "time_expire", str(o, "time_expire"),
                "url", s.url() + "api/" + kind + "/" + num(o, "id") + "/html?token=" + r.param("token"));
    }

    private static int status(Store db, JsonObject o, JsonObject u, String done, String key) {
        if (str(o, "time_expire").compareTo(LocalDate.now().toString()) < 0) return 3;
        return db.first(done, d -> num(d, key) == num(o, "id") && num(d, "user_id") == num(u, "id")) != null ? 2 : 1;
    }

    private static JsonObject question(Store db, JsonObject q) {
        return obj("id", num(q, "id"), "title", str(q, "title"), "content", str(q, "content"), "status", num(q, "status"),
                "count_answer", db.where("answers", a -> num(a, "question_id") == num(q, "id")).size(), "create_time", str(q, "create_time"));
    }

    private static JsonObject consult(Store db, JsonObject q) {
        JsonObject v = new JsonObject();
        q.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("question_name", name(db, num(q, "question_user_id")));
        v.addProperty("answer_name", name(db, num(q, "answer_user_id")));
        return v;
    }

    private static String name(Store db, int userId) {
        JsonObject u = db.byId("users", userId);
        return u == null ? "" : str(u, "username");
    }

    /** The form of an exam (scored) or a questionnaire: one radio group per question, posted to action. */
    private static String form(String action, Request r, JsonObject item, boolean scored) {
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/" + action + "?token=" + r.param("token") + "\">");
        JsonArray qs = item.getAsJsonArray("questions");
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i).getAsJsonObject();
            b.append("<p>").append(i + 1).append(". ").append(esc(str(q, "title"))).append(scored ? "（" + num(q, "score") + "分）" : "").append("</p>");
            JsonArray options = q.getAsJsonArray("options");
            for (int j = 0; j < options.size(); j++) {
                b.append("<label><input type=\"radio\" required name=\"q").append(i + 1).append("\" value=\"").append(j).append("\"> ")
                        .append(esc(options.get(j).getAsString())).append("</label><br>");
            }
        }
        return b.append("<p><button type=\"submit\">").append(scored ? "交卷" : "提交").append("</button></p></form>").toString();
    }

    /** The page after a submission: it goes on to the address the app watches for. */
    private static String done(String url) {
        return html("提交成功", "<p><a href=\"" + url + "\">提交成功，查看结果</a></p><script>location.replace('" + url + "');</script>");
    }
}
