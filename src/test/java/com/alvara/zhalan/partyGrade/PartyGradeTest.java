package com.alvara.zhalan.partyGrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.questionnaire.TestResultActivity;
import com.alvara.zhalan.stubserver.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartyGradeTest extends ServerTest {
    private JsonObject rater;

    @Test
    public void boardRanksMembersByTheirAverageScoreAndOpensTheRules() throws Exception {
        int unit = unitWithRater();
        member(unit, "甲", 90, 80);
        member(unit, "乙", 96);
        member(unit, "丙", 72);
        member(unit, "丁", 65, 50);
        member(unit, "戊", 61, 62);
        member(unit, "己");
        PartyGradeActivity board = Robolectric.buildActivity(PartyGradeActivity.class).setup().get();
        TestServer.waitFor(() -> ((ListView) board.findViewById(R.id.activity_party_grade_list)).getAdapter() != null);
        assertEquals("评议测试支部", text(board, R.id.activity_party_grade_unit));
        assertEquals("乙96（优秀）", text(board, R.id.activity_party_grade_one_name) + text(board, R.id.activity_party_grade_one_grade)
                + text(board, R.id.activity_party_grade_one_class));
        assertEquals("甲85（称职）", text(board, R.id.activity_party_grade_two_name) + text(board, R.id.activity_party_grade_two_grade)
                + text(board, R.id.activity_party_grade_two_class));
        assertEquals("丙72（称职）", text(board, R.id.activity_party_grade_three_name) + text(board, R.id.activity_party_grade_three_grade)
                + text(board, R.id.activity_party_grade_three_class));
        ListView rest = board.findViewById(R.id.activity_party_grade_list);
        assertEquals(2, rest.getCount());
        assertEquals("4戊61.5（基本称职）", listRow(rest, 0));
        assertEquals("5丁57.5（不合格）", listRow(rest, 1));

        board.findViewById(R.id.activity_party_grade_rule).performClick();
        CommentRuleActivity rules = open(CommentRuleActivity.class, shadowOf(board).getNextStartedActivity());
        assertEquals("file:///android_asset/comment_rule.htm",
                shadowOf((WebView) rules.findViewById(R.id.activity_questionnaire_wv)).getLastLoadedUrl());
        try (InputStream in = rules.getAssets().open("comment_rule.htm")) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("60分以下"));
        }
    }

    @Test
    public void ratingAnOpenMemberStoresTheTotalShowsItAndCountsItOnTheBoard() throws Exception {
        int unit = unitWithRater();
        int rated = member(unit, "钱");
        db.insert("comment_scores", obj("member_id", rated, "user_id", num(rater, "id"), "score", 70));
        int open = member(unit, "林");
        ActivityController<PartyGradeActivity> boardRun = Robolectric.buildActivity(PartyGradeActivity.class).setup();
        PartyGradeActivity board = boardRun.get();
        TestServer.waitFor(() -> "钱".equals(text(board, R.id.activity_party_grade_one_name)));

        board.findViewById(R.id.right).performClick();
        ActivityController<CommentIndexActivity> indexRun = Robolectric.buildActivity(CommentIndexActivity.class,
                shadowOf(board).getNextStartedActivity()).setup();
        CommentIndexActivity index = indexRun.get();
        TestServer.waitFor(() -> list(index).getAdapter() != null);
        assertEquals("70分（称职）", text(row(index, 0), R.id.item_comment_score) + text(row(index, 0), R.id.item_comment_class));
        assertEquals(View.VISIBLE, row(index, 1).findViewById(R.id.item_comment_layout).getVisibility());
        row(index, 0).performClick();
        assertNull(shadowOf(index).getNextStartedActivity());

        row(index, 1).performClick();
        CommentDetailActivity detail = open(CommentDetailActivity.class, shadowOf(index).getNextStartedActivity());
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.activity_comment_detail_tittle)).length() > 0);
        assertEquals("对林打分", text(detail, R.id.tittle));
        List<JsonObject> questions = db.table("comment_questions");
        int total = 0;
        for (int i = 0; i < questions.size() - 1; i++) {
            assertEquals((i + 1) + ". " + Store.str(questions.get(i), "q_title"), text(detail, R.id.activity_comment_detail_tittle));
            ListView options = detail.findViewById(R.id.activity_comment_detail_list);
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
            total += num(questions.get(i), "q_score") - 1;
            detail.findViewById(R.id.activity_comment_detail_next).performClick();
        }
        assertEquals("一票否决", text(detail, R.id.activity_comment_detail_preTv));
        assertEquals("提交", text(detail, R.id.activity_comment_detail_nextTv));
        detail.findViewById(R.id.activity_comment_detail_next).performClick();
        confirm();
        TestServer.waitFor(detail::isFinishing);
        TestResultActivity result = open(TestResultActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(total + "分", text(result, R.id.activity_questionnaire_result_grade));
        assertEquals("对林打分为：", text(result, R.id.activity_questionnaire_result_tv));
        int stored = total;
        assertTrue(db.where("comment_scores", o -> num(o, "member_id") == open && num(o, "user_id") == num(rater, "id")
                && num(o, "score") == stored).size() == 1);

        indexRun.pause().resume();
        TestServer.waitFor(() -> row(index, 1).findViewById(R.id.item_comment_score_layout).getVisibility() == View.VISIBLE);
        assertEquals(total + "分", text(row(index, 1), R.id.item_comment_score));
        boardRun.pause().resume();
        TestServer.waitFor(() -> "林".equals(text(board, R.id.activity_party_grade_one_name)));
        assertEquals(String.valueOf(total), text(board, R.id.activity_party_grade_one_grade));
        assertEquals("钱", text(board, R.id.activity_party_grade_two_name));
    }

    @Test
    public void failedRequestsCloseTheirDialogAndSayWhyOrLeadToSignIn() throws Exception {
        int unit = unitWithRater();
        open(CommentDetailActivity.class, new Intent().putExtra("id", 999999).putExtra("tittle", "对某人打分"));
        TestServer.waitFor(() -> "评议对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int member = member(unit, "韩");
        CommentDetailActivity detail = open(CommentDetailActivity.class, new Intent().putExtra("id", member).putExtra("tittle", "对韩打分"));
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.activity_comment_detail_tittle)).length() > 0);
        while (!"一票否决".equals(text(detail, R.id.activity_comment_detail_preTv))) {
            detail.findViewById(R.id.activity_comment_detail_next).performClick();
        }
        db.insert("comment_scores", obj("member_id", member, "user_id", num(rater, "id"), "score", 80));
        detail.findViewById(R.id.activity_comment_detail_pre).performClick();
        confirm();
        TestServer.waitFor(() -> "您已评议过该党员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());

        ContentsBean.token = "expired";
        PartyGradeActivity board = Robolectric.buildActivity(PartyGradeActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-in rater in a unit of its own; returns the unit id. */
    private int unitWithRater() {
        rater = db.insert("users", obj("username", "评议人", "roles", "0", "unit", "评议测试支部"));
        int unit = 100000 + num(rater, "id");
        rater.addProperty("unit_id", unit);
        rater.addProperty("email", "1370" + unit);
        TestServer.signIn("1370" + unit);
        ContentsBean.userData = new Gson().fromJson(rater, UserBean.DataBean.class);
        return unit;
    }

    /** A member to rate, with the scores others gave. */
    private int member(int unit, String name, int... scores) {
        int id = num(db.insert("comment_members", obj("unit_id", unit, "title", name)), "id");
        for (int s : scores) db.insert("comment_scores", obj("member_id", id, "user_id", 0, "score", s));
        return id;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String listRow(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return text(v, R.id.item_party_grade_number) + text(v, R.id.item_party_grade_name) + text(v, R.id.item_party_grade_score)
                + text(v, R.id.item_party_grade_class);
    }
}
