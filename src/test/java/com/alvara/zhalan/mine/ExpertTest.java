package com.alvara.zhalan.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.rencai.GeniusIndexActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.alvara.zhalan.TestServer.list;
import static com.alvara.zhalan.TestServer.row;
import static com.alvara.zhalan.TestServer.text;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest extends ServerTest {
    @Test
    public void anExpertRepliesToAConsultationAndTheAskerSeesTheAnswer() throws Exception {
        GeniusIndexActivity experts = Robolectric.buildActivity(GeniusIndexActivity.class).setup().get();
        TestServer.waitFor(() -> list(experts).getAdapter().getItemCount() == db.table("geniuses").size());
        assertEquals(str(db.table("geniuses").get(0), "name"), text(row(experts, 0), R.id.item_zj_name));

        JsonObject asker = user("咨询人"), expert = user("农技专家");
        int id = num(db.insert("genius_questions", obj("question_user_id", num(asker, "id"), "answer_user_id", num(expert, "id"),
                "question", "玉米秸秆怎样还田？", "answer", "", "created_at", "2018-03-09 08:00:00", "answer_at", "")), "id");
        TestServer.signIn(str(asker, "email"));
        ZiXunActivity asked = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
        TestServer.waitFor(() -> list(asked).getAdapter().getItemCount() == 1);
        assertEquals("玉米秸秆怎样还田？", text(row(asked, 0), R.id.item_question_index_tittle));
        assertEquals("未回复", text(row(asked, 0), R.id.item_zj_jieda_reply));

        TestServer.signIn(str(expert, "email"));
        ActivityController<ReplyIndexActivity> repliesRun = Robolectric.buildActivity(ReplyIndexActivity.class).setup();
        ReplyIndexActivity replies = repliesRun.get();
        TestServer.waitFor(() -> list(replies).getAdapter().getItemCount() == 1);
        assertEquals("提问：咨询人", text(row(replies, 0), R.id.item_question_index_answer));
        row(replies, 0).findViewById(R.id.header_question_detail_reply).performClick();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, shadowOf(replies).getNextStartedActivity()).setup().get();
        assertEquals("玉米秸秆怎样还田？", ((TextView) reply.findViewById(R.id.activity_reply_question)).getText().toString());
        reply.findViewById(R.id.activity_reply_btn).performClick();
        assertEquals("请输入回复", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        ((EditText) reply.findViewById(R.id.activity_reply_et)).setText("粉碎后深翻入土");
        reply.findViewById(R.id.activity_reply_btn).performClick();
        TestServer.waitFor(reply::isFinishing);
        assertEquals("粉碎后深翻入土", str(db.byId("genius_questions", id), "answer"));
        repliesRun.pause().resume();
        TestServer.waitFor(() -> row(replies, 0).findViewById(R.id.header_question_detail_reply).getVisibility() == View.GONE);

        TestServer.signIn(str(asker, "email"));
        ZiXunActivity answered = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
        TestServer.waitFor(() -> list(answered).getAdapter().getItemCount() == 1);
        assertEquals("专家回复：", text(row(answered, 0), R.id.item_zj_jieda_reply));
        assertEquals("粉碎后深翻入土", text(row(answered, 0), R.id.header_question_detail_content));
        assertEquals("咨询专家：农技专家", text(row(answered, 0), R.id.item_question_index_state));
    }

    private JsonObject user(String name) {
        JsonObject u = db.insert("users", obj("username", name, "roles", "0", "unit_id", -1));
        u.addProperty("email", "1392" + num(u, "id"));
        return u;
    }
}
