/*
 * Checks exams and questionnaires end to end against the test server. setUp inserts a fresh user
 * and signs in with "1390" plus its id. exam and questionnaire insert records with a given expiry
 * date, and page builds the HTML address for one. submitAndFollow posts a page's form over HTTP,
 * then hands the link on the reply page to the app's WebView client, so the app reacts as if the
 * browser had followed it. The tests cover scoring and the result screen, storing an answer and
 * refusing a second one, closing expired items with a 422, retaking an exam, and loading more rows
 * after a failure.
 */
package com.alvara.zhalan.test;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.questionnaire.QuestionnaireActivity;
import com.alvara.zhalan.questionnaire.QuestionnaireWebActivity;
import com.alvara.zhalan.questionnaire.TestResultActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.alvara.zhalan.TestServer.list;
import static com.alvara.zhalan.TestServer.open;
import static com.alvara.zhalan.TestServer.row;
import static com.alvara.zhalan.TestServer.text;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTest extends ServerTest {
    private JsonObject me;

    @Before
    public void setUp() {
        // unit_id -1 and roles "0" give a user with no unit and the plainest role.
        me = db.insert("users", obj("username", "答题人", "roles", "0", "unit_id", -1));
        me.addProperty("email", "1390" + num(me, "id"));
        TestServer.signIn("1390" + num(me, "id"));
    }

    @Test
    public void takingAnExamScoresItShowsTheResultAndMarksItTaken() throws Exception {
        // The exam's right answers are option 0 (60 points) and option 1 (40 points), so
        // "q1=0&q2=0" below gets only the first right and scores 60.
        int exam = exam("2030-12-31");
        ActivityController<TestActivity> listRun = Robolectric.buildActivity(TestActivity.class, new Intent().putExtra("type", "3")).setup();
        TestActivity list = listRun.get();
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        // The row count must equal every type-3 exam in the store, including any that were already
        // there.
        assertEquals(db.where("exams", o -> num(o, "type") == 3).size(), list(list).getAdapter().getItemCount());
        assertEquals("廉政小测验", text(row(list, 0), R.id.item_questionnaire_tv));

        row(list, 0).performClick();
        TestWebActivity web = open(TestWebActivity.class, shadowOf(list).getNextStartedActivity());
        WebView page = web.findViewById(R.id.activity_questionnaire_wv);
        // The page is fetched over HTTP from the address the WebView was given, because
        // Robolectric does not render it.
        String html = get(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("1. 第一题（60分）"));
        submitAndFollow(page, html, "q1=0&q2=0");
        // Following the success link must show the score dialog with 60, and the exam_results row
        // for this exam and user must hold score 60.
        assertEquals(View.VISIBLE, web.findViewById(R.id.test_dialog).getVisibility());
        assertEquals("60", text(web, R.id.test_grade));
        assertEquals(60, num(db.first("exam_results", o -> num(o, "exam_id") == exam && num(o, "user_id") == num(me, "id")), "score"));

        // Finish closes the web screen and opens the result screen, which shows the grade with "分"
        // appended.
        web.findViewById(R.id.test_finish).performClick();
        assertTrue(web.isFinishing());
        TestResultActivity result = open(TestResultActivity.class, shadowOf(web).getNextStartedActivity());
        assertEquals("60分", text(result, R.id.activity_questionnaire_result_grade));
    }

    @Test
    public void answeringAQuestionnaireStoresItAndItIsNotReopenedForAnswering() throws Exception {
        int id = questionnaire("2030-12-31");
        ActivityController<QuestionnaireActivity> listRun = Robolectric.buildActivity(QuestionnaireActivity.class).setup();
        QuestionnaireActivity list = listRun.get();
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        assertEquals("学习需求调查", text(row(list, 0), R.id.item_questionnaire_tv));
        // An open questionnaire not yet answered keeps its state label invisible.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.item_questionnaire_state).getVisibility());

        row(list, 0).performClick();
        QuestionnaireWebActivity web = open(QuestionnaireWebActivity.class, shadowOf(list).getNextStartedActivity());
        WebView page = web.findViewById(R.id.activity_questionnaire_wv);
        String html = get(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("您希望学习的内容是？"));
        submitAndFollow(page, html, "q1=1");
        assertTrue(web.isFinishing());
        TestResultActivity result = open(TestResultActivity.class, shadowOf(web).getNextStartedActivity());
        assertEquals("填写问卷", text(result, R.id.tittle));
        // A questionnaire result has no grade, so that section is gone.
        assertEquals(View.GONE, result.findViewById(R.id.activity_questionnaire_result_grade_layout).getVisibility());
        JsonObject stored = db.first("questionnaire_answers", o -> num(o, "questionnaire_id") == id && num(o, "user_id") == num(me, "id"));
        // Answers are stored keyed by question, with q1 kept as the string "1".
        assertEquals("1", stored.getAsJsonObject("answers").get("q1").getAsString());

        // Pausing and resuming the list is what the test relies on to reload it, so the state
        // label can change to "已填写".
        listRun.pause().resume();
        TestServer.waitFor(() -> "已填写".equals(text(row(list, 0), R.id.item_questionnaire_state)));
        row(list, 0).performClick();
        html = get(shadowOf((WebView) open(QuestionnaireWebActivity.class, shadowOf(list).getNextStartedActivity())
                .findViewById(R.id.activity_questionnaire_wv)).getLastLoadedUrl());
        assertTrue(html.contains("您已提交过本问卷"));
        // Once answered, the page shows a notice and no form.
        assertFalse(html.contains("<form"));
    }

    @Test
    public void expiredOnesAreClosedAndRetakingReloadsTheExam() throws Exception {
        int exam = exam("2017-01-01");
        // An expired exam page shows a closed notice with no form, and a direct submit still gets
        // 422 from the server.
        assertTrue(get(page("exam", exam)).contains("考试已结束"));
        assertFalse(get(page("exam", exam)).contains("<form"));
        assertEquals(422, post("/api/exam/" + exam + "/submit?token=" + ContentsBean.token, "q1=0").getResponseCode());

        int id = questionnaire("2017-01-01");
        // The questionnaire list is opened with an empty intent because it needs no extras.
        QuestionnaireActivity list = open(QuestionnaireActivity.class, new Intent());
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        assertEquals("已过期", text(row(list, 0), R.id.item_questionnaire_state));
        assertTrue(get(page("questionnaire", id)).contains("本问卷已过期"));
        assertEquals(422, post("/api/questionnaire/" + id + "/submit?token=" + ContentsBean.token, "q1=0").getResponseCode());

        int open = exam("2030-12-31");
        TestWebActivity web = open(TestWebActivity.class, new Intent().putExtra("url", page("exam", open)));
        WebView page = web.findViewById(R.id.activity_questionnaire_wv);
        String first = shadowOf(page).getLastLoadedUrl();
        // "q1=1&q2=1" gets only the second question right, so the grade is 40.
        submitAndFollow(page, get(first), "q1=1&q2=1");
        assertEquals("40", text(web, R.id.test_grade));
        web.findViewById(R.id.test_again).performClick();
        // Retake must reload exactly the first exam address and hide the dialog again.
        assertEquals(first, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.test_dialog).getVisibility());
    }

    /** A type-3 exam worth 60 + 40, whose right answers are option 0 then option 1. */
    @Test
    public void theExamListGetsOverAFailedLoadMore() throws Exception {
        List<JsonObject> added = new ArrayList<>();
        // Thirteen open exams are added so that the list needs more than one load.
        for (int i = 0; i < 13; i++) added.add(db.byId("exams", exam("2030-12-31")));
        try {
            TestActivity list = open(TestActivity.class, new Intent().putExtra("type", "3"));
            TestServer.waitFor(() -> list(list).getAdapter() != null);
            // The expected count is the number of type-3 exams capped at 24: 14 in all gives 14,
            // 30 gives 24.
            TestServer.loadMoreAfterAFailure(list(list), Math.min(24, db.where("exams", o -> num(o, "type") == 3).size()));
        } finally {
            // The added exams are removed even if the test fails, so other tests' row counts stay
            // the same.
            db.table("exams").removeAll(added);
        }
    }

    /**
     * time_expire takes the given date; the tests pass a far date for an open exam and an earlier
     * one for a closed exam.
     */
    private int exam(String expire) {
        JsonObject[] questions = {obj("title", "第一题", "options", new String[]{"对", "错"}, "answer", 0, "score", 60),
                obj("title", "第二题", "options", new String[]{"对", "错"}, "answer", 1, "score", 40)};
        return num(db.insert("exams", obj("type", 3, "title", "廉政小测验", "time_expire", expire, "questions", questions)), "id");
    }

    private int questionnaire(String expire) {
        JsonObject[] questions = {obj("title", "您希望学习的内容是？", "options", new String[]{"党史", "政策", "法律"})};
        return num(db.insert("questionnaires", obj("title", "学习需求调查", "time_expire", expire, "questions", questions)), "id");
    }

    private static String page(String kind, int id) {
        // ContentsBean.token is read when called, so page must run after sign-in.
        return TestServer.start().url() + "api/" + kind + "/" + id + "/html?token=" + ContentsBean.token;
    }

    /** Posts the page's form as the browser would and hands the address it goes on to to the app's WebView client. */
    private static void submitAndFollow(WebView page, String html, String answers) throws Exception {
        // (?s) lets the dot cross line breaks, and the greedy leading .* makes the capture the
        // last form's action; with no form, the whole page is left in place and the post fails.
        String done = read(post(html.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]+)\".*", "$1"), answers));
        // The greedy match takes the last link; if none is found, the whole page stays in next and
        // the startsWith check fails.
        String next = done.replaceAll("(?s).*<a href=\"([^\"]+)\".*", "$1");
        assertTrue(next.startsWith("http://success.app/"));
        // true means the app's client took the link itself, which is what triggers the dialog or
        // the result screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
    }

    private static HttpURLConnection post(String action, String form) throws Exception {
        // Resolving against the server's base URL works for both relative and absolute actions.
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(TestServer.start().url()), action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The request is only completed when the caller reads the response code or body.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        // The "\A" delimiter makes next() return the whole stream; an empty body makes next()
        // throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
