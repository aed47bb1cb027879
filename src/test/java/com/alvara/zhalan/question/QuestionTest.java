/*
 * Exercises the question-and-answer screens and the legal-consultation list against the stub
 * server's db, switching users by signing in with each one's email. The first test follows a
 * question from being asked, through an answer by a second user, to adoption by the asker,
 * checking labels on the list, the detail and the answered-questions screen. The others check that
 * legal questions stay in their own list and load in pages, and that the detail header counts
 * every answer. They also check that only the asker can adopt, and that a recycled answer row
 * stops reporting clicks once bound to an adopted answer. Lists refresh when the list activity is
 * paused and resumed.
 */
package com.alvara.zhalan.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.adapter.AnswerAdapter;
import com.alvara.zhalan.bean.AnswerListBean;
import com.alvara.zhalan.stubserver.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
public class QuestionTest extends ServerTest {
    @Test
    public void aQuestionIsAskedAnsweredAndAdopted() throws Exception {
        // Two fresh users per test; user gives each a distinct email, so signIn decides who is
        // acting.
        JsonObject asker = user("提问人"), helper = user("回答人");
        signIn(asker);
        ActivityController<QuestionIndexActivity> listRun = Robolectric.buildActivity(QuestionIndexActivity.class).setup();
        QuestionIndexActivity list = listRun.get();
        // The adapter is set once the first load returns, so its presence is the wait condition.
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        assertEquals("互动广场", text(list, R.id.tittle));
        list.findViewById(R.id.right).performClick();
        AskActivity ask = open(AskActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.activity_ask_tittle)).setText("组织关系怎样转接？");
        ((EditText) ask.findViewById(R.id.activity_ask_content)).setText("工作调动到外地");
        ask.findViewById(R.id.activity_ask_commit).performClick();
        TestServer.waitFor(ask::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Pause and resume re-run the list's resume path so the new question shows up in row 0.
        listRun.pause().resume();
        TestServer.waitFor(() -> "组织关系怎样转接？".equals(text(row(list, 0), R.id.item_question_index_tittle)));
        // The answer-count and state labels are joined so one assertion checks both: no answers
        // and not solved.
        assertEquals("回答0未解决", text(row(list, 0), R.id.item_question_index_answer) + text(row(list, 0), R.id.item_question_index_state));

        // From here the helper acts; the detail is opened by tapping row 0 of the asker's list.
        signIn(helper);
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, click(list, 0));
        TestServer.waitFor(() -> list(detail).getAdapter() != null);
        ((EditText) detail.findViewById(R.id.question_footer_et)).setText("到党员组织关系管理系统办理");
        detail.findViewById(R.id.question_footer_btn).performClick();
        TestServer.waitFor(() -> "共1条回答".equals(text(detail, R.id.header_question_detail_answer)));
        // Answers start at position 1 in the detail list, so the new answer is read from row 1.
        assertEquals("到党员组织关系管理系统办理", text(row(detail, 1), R.id.item_answer_content));
        assertEquals("回答人", text(row(detail, 1), R.id.item_answer_name));
        // Only the title extra is given; the list must hold exactly the one question the helper
        // answered.
        MineQuestionIndexActivity answered = open(MineQuestionIndexActivity.class, new Intent().putExtra("tittle", "我的回答"));
        TestServer.waitFor(() -> list(answered).getAdapter() != null);
        assertEquals(1, list(answered).getAdapter().getItemCount());
        assertEquals("组织关系怎样转接？", text(row(answered, 0), R.id.item_question_index_tittle));

        signIn(asker);
        QuestionDetailActivity mine = open(QuestionDetailActivity.class, click(list, 0));
        // Two items must be present, the first row and the one answer, before adopt is tapped on
        // row 1.
        TestServer.waitFor(() -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 2);
        row(mine, 1).findViewById(R.id.item_answer_state).performClick();
        TestServer.waitFor(() -> "已采纳".equals(text(row(mine, 1), R.id.item_answer_state)));
        listRun.pause().resume();
        TestServer.waitFor(() -> "已解决".equals(text(row(list, 0), R.id.item_question_index_state)));
    }

    @Test
    public void legalQuestionsKeepToTheirOwnListAndEmptyFieldsAreRefused() throws Exception {
        JsonObject asker = user("咨询人");
        signIn(asker);
        // The id is passed as a string. The same intent is later given to the general question
        // list to show that it excludes these questions.
        Intent own = new Intent().putExtra("userId", num(asker, "id") + "").putExtra("tittle", "我的法律咨询");
        ActivityController<LawIndexActivity> lawRun = Robolectric.buildActivity(LawIndexActivity.class, own).setup();
        LawIndexActivity law = lawRun.get();
        TestServer.waitFor(() -> list(law).getAdapter() != null);
        assertEquals(0, list(law).getAdapter().getItemCount());
        law.findViewById(R.id.right).performClick();
        LawAskActivity ask = open(LawAskActivity.class, shadowOf(law).getNextStartedActivity());
        // Title is checked first, then description, each with its own toast, and the form stays
        // open.
        ask.findViewById(R.id.activity_ask_commit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.activity_ask_tittle)).setText("工伤怎么认定？");
        ask.findViewById(R.id.activity_ask_commit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        ((EditText) ask.findViewById(R.id.activity_ask_content)).setText("上班途中受伤");
        ask.findViewById(R.id.activity_ask_commit).performClick();
        TestServer.waitFor(ask::isFinishing);
        lawRun.pause().resume();
        TestServer.waitFor(() -> list(law).getAdapter().getItemCount() == 1);
        assertEquals("工伤怎么认定？", text(row(law, 0), R.id.item_question_index_tittle));
        // Twelve more type 2 questions go straight into the store, thirteen in all with the one
        // just asked.
        for (int i = 0; i < 12; i++) {
            db.insert("questions", obj("type", 2, "users_id", num(asker, "id"), "title", "追问" + i, "content", "", "status", 1, "create_time", "2018-03-08 09:00:00"));
        }
        lawRun.pause().resume();
        // The first load brings 12; scrolling far down loads the next page with the thirteenth.
        TestServer.waitFor(() -> list(law).getAdapter().getItemCount() == 12);
        list(law).scrollBy(0, 100_000);
        TestServer.waitFor(() -> list(law).getAdapter().getItemCount() == 13);

        QuestionIndexActivity general = open(QuestionIndexActivity.class, own);
        TestServer.waitFor(() -> list(general).getAdapter() != null);
        // Same user and same intent, but the general list shows none of the legal questions.
        assertEquals(0, list(general).getAdapter().getItemCount());
    }

    @Test
    public void theHeaderCountsAllAnswersAndOnlyTheAskerAdoptsOne() throws Exception {
        JsonObject asker = user("提问人"), helper = user("回答人");
        // Seeds a type 1 question with status 1 and keeps its id for the answers and the status
        // checks.
        int q = num(db.insert("questions", obj("type", 1, "users_id", num(asker, "id"), "title", "党费按什么基数交纳？",
                "content", "", "status", 1, "create_time", "2018-03-08 09:00:00")), "id");
        // Thirteen answers, so both counts must report the total: the header and the question's
        // answer label.
        for (int i = 1; i <= 13; i++) {
            db.insert("answers", obj("question_id", q, "users_id", num(helper, "id"), "content", "回答" + i, "status", 1,
                    "create_time", "2018-03-08 10:00:00"));
        }
        signIn(helper);
        Intent askers = new Intent().putExtra("userId", num(asker, "id") + "");
        QuestionIndexActivity list = open(QuestionIndexActivity.class, askers);
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, click(list, 0));
        TestServer.waitFor(() -> list(detail).getAdapter() != null);
        assertEquals("共13条回答", text(detail, R.id.header_question_detail_answer));
        assertEquals("回答13", text(detail, R.id.item_question_index_answer));
        // Adopting as the helper is refused with a toast, and the question's status stays 1.
        row(detail, 1).findViewById(R.id.item_answer_state).performClick();
        TestServer.waitFor(() -> "只有提问者可以采纳回答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, num(db.byId("questions", q), "status"));

        signIn(asker);
        QuestionDetailActivity mine = open(QuestionDetailActivity.class, click(list, 0));
        TestServer.waitFor(() -> list(mine).getAdapter() != null);
        // The asker adopts the second answer. Its label changes, the other answer's adopt button
        // is hidden and the status becomes 2.
        row(mine, 2).findViewById(R.id.item_answer_state).performClick();
        TestServer.waitFor(() -> "已采纳".equals(text(row(mine, 2), R.id.item_answer_state)));
        assertEquals(View.GONE, row(mine, 1).findViewById(R.id.item_answer_state).getVisibility());
        assertTrue(num(db.byId("questions", q), "status") == 2);
    }

    @Test
    public void aRowReusedForAnAdoptedAnswerNoLongerAdopts() {
        // Two answers parsed straight from JSON: id 1 with status 1, id 2 with status 2.
        AnswerListBean answers = new Gson().fromJson("{\"data\":[{\"id\":1,\"status\":1},{\"id\":2,\"status\":2}]}", AnswerListBean.class);
        AnswerAdapter adapter = new AnswerAdapter(Robolectric.buildActivity(Activity.class).setup().get(), answers);
        List<Integer> picked = new ArrayList<>();
        adapter.setOnButtonClickListener(picked::add);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound to the open answer and then to the adopted one, as when a row
        // is recycled.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // A click after the second bind must not reach the listener, so nothing is recorded.
        holder.itemView.findViewById(R.id.item_answer_state).performClick();
        assertTrue(picked.isEmpty());
    }

    /**
     * Taps a row and returns the intent it started, which open turns into the next activity.
     */
    private static Intent click(Activity list, int position) {
        row(list, position).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private JsonObject user(String name) {
        // The email is derived from the new row's id, for example id 7 gives 13917, so each user
        // has its own sign-in value.
        JsonObject u = db.insert("users", obj("username", name, "roles", "0", "unit_id", -1));
        u.addProperty("email", "1391" + num(u, "id"));
        return u;
    }

    private static void signIn(JsonObject user) {
        TestServer.signIn(Store.str(user, "email"));
    }
}
