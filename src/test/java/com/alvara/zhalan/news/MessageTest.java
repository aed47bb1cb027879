package com.alvara.zhalan.news;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.message.MessageIndexActivity;
import com.alvara.zhalan.message.MessageWebActivity;
import com.alvara.zhalan.mine.hall.Office1ReturnActivity;
import com.alvara.zhalan.mine.hall.Office9ReturnActivity;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;
import com.alvara.zhalan.util.ApiHttp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServerTest {
    @Test
    public void messageListOpensAMessageWhoseReplyIsKept() throws Exception {
        signIn("13800000001");
        JsonObject m = server.store.insert("messages", StubServer.obj("group", 1, "type", 2, "title", "请回执的通知",
                "content", "阅后回执", "time_create", "2024-04-01 08:00"));
        ActivityController<MessageIndexActivity> controller = Robolectric.buildActivity(MessageIndexActivity.class,
                new Intent().putExtra("type", "1")).setup();
        MessageIndexActivity index = controller.get();
        RecyclerView list = (RecyclerView) index.findViewById(R.id.activity_message_list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(server.store.where("messages", o -> Store.num(o, "group") == 1).size(), list.getAdapter().getItemCount());
        assertEquals("请回执的通知", ((TextView) row(list, 0)).getText().toString());
        row(list, 0).performClick();
        MessageWebActivity web = Robolectric.buildActivity(MessageWebActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        assertEquals(server.url() + "message/" + Store.num(m, "id"),
                shadowOf((WebView) web.findViewById(R.id.activity_questionnaire_wv)).getLastLoadedUrl());
        Button reply = (Button) web.findViewById(R.id.activity_questionnaire_web_bottom);
        assertEquals("回执", reply.getText().toString());
        reply.performClick();
        TestServer.waitFor(() -> "已回执".equals(reply.getText().toString()));
        assertNotNull(server.store.first("message_replies", r -> Store.num(r, "message_id") == Store.num(m, "id")));

        controller.pause().resume();
        TestServer.waitFor(() -> {
            row(list, 0).performClick();
            return shadowOf(index).getNextStartedActivity().getIntExtra("reply", 0) == 1;
        });
    }

    @Test
    public void onlyUnitMembersMayReply() throws Exception {
        signIn("13800000003");
        MessageWebActivity web = Robolectric.buildActivity(MessageWebActivity.class, new Intent()
                .putExtra("url", server.url() + "message/2").putExtra("type", 2).putExtra("id", 2)).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.activity_questionnaire_web_bottom).getVisibility());
    }

    @Test
    public void openedNotificationsOpenTheReturnedFormOrTheMessage() throws Exception {
        signIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        Intent form = push(app, "{\"data\":{\"action\":\"form\",\"type\":2,\"id\":7}}");
        assertEquals(Office1ReturnActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(7, form.getIntExtra("id", 0));
        assertEquals(2, form.getIntExtra("type", 0));
        assertEquals(Office9ReturnActivity.class.getName(), push(app, "{\"data\":{\"action\":\"form\",\"type\":10,\"id\":8}}").getComponent().getClassName());

        String url = server.url() + "message/2";
        Intent msg = push(app, "{\"data\":{\"action\":\"msg\",\"data\":{\"ext\":\"" + url + "\",\"is_reply\":0,\"id\":2,\"type\":2}}}");
        MessageWebActivity web = Robolectric.buildActivity(MessageWebActivity.class, msg).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.activity_questionnaire_wv)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.activity_questionnaire_web_bottom).getVisibility());
    }

    /** Signs in as the app would be on opening a message: token and user loaded. */
    private static void signIn(String phone) {
        ContentsBean.userData = ApiHttp.http.getUser(TestServer.signIn(phone)).toBlocking().first().getData();
    }

    /** Opens a notification with the given JPush extra; returns the screen it starts. */
    private static Intent push(Application app, String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.alvara.zhalan")
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
