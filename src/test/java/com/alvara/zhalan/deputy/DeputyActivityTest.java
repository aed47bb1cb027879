/*
 * Robolectric tests for the deputy activity screens, each run signed in as user 1. They cover a
 * sponsored activity being stored and listed, list search, date filter, refresh and load-more, and
 * joining, cancelling and commenting on a detail screen. They also check that the sponsor form
 * refuses empty fields in a fixed order and that a wide photo is uploaded without its file being
 * altered. Activities are seeded by copying activity 1 in the store, and results are checked both
 * on screen and in db. The list helpers give each RecyclerView a fixed size and layout, so view
 * holders exist to read.
 */
package com.alvara.zhalan.deputy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.voluntaryActivity.ActivityCommentActivity;
import com.alvara.zhalan.voluntaryActivity.ChooseTypeActivity;
import com.alvara.zhalan.voluntaryActivity.SponsorSucceedActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.stream.IntStream;

import static com.alvara.zhalan.TestServer.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeputyActivityTest extends ServerTest {
    @Before
    public void setUp() {
        // Signing in before each test also sets ContentsBean.userData, which the screens read.
        signInAsAdmin(db);
    }

    @Test
    public void sponsoredActivityIsStoredAndListed() throws Exception {
        // The controller is kept so that pause().resume() makes the index reload after the sponsor
        // form closes.
        ActivityController<DeputyIndexActivity> index = Robolectric.buildActivity(DeputyIndexActivity.class).setup();
        index.get().findViewById(R.id.navigation_btn_right).performClick();
        DeputySponsorActivity form = next(index.get(), DeputySponsorActivity.class);
        String title = "代表义诊进社区" + System.nanoTime();
        text(form, R.id.activity_sponsor_tittle, title);
        // DatePickerDialog months are zero-based: 2 is March, giving the 2031-03-05 checked below.
        // The sign-up deadline of 1 March falls before the activity date.
        pickDate(form.findViewById(R.id.activity_sponsor_time), 2031, 2, 5);
        pickDate(form.findViewById(R.id.activity_sponsor_time_end), 2031, 2, 1);
        text(form, R.id.activity_sponsor_number, "20");
        text(form, R.id.activity_ask_content, "为居民免费测量血压");
        text(form, R.id.activity_sponsor_money, "300");
        text(form, R.id.activity_sponsor_troubles, "6");
        text(form, R.id.activity_sponsor_trouble_people, "45");
        form.findViewById(R.id.activity_sponsor_type).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        ChooseTypeActivity types = Robolectric.buildActivity(ChooseTypeActivity.class, choose).setup().get();
        types.findViewById(R.id.activity_choose_type_3).performClick();
        // RESULT_OK is passed explicitly along with the type screen's result intent.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("社区管理", shown(form, R.id.activity_sponsor_type_tv));
        form.findViewById(R.id.activity_sponsor_photo).performClick();
        // Picking two photos makes the form show "2张".
        pickPhotos(form, 2);
        assertEquals("2张", shown(form, R.id.activity_sponsor_photo_tv));
        form.findViewById(R.id.activity_sponsor_commit).performClick();
        TestServer.waitFor(form::isFinishing);
        // Asserts that the success screen was started, and builds it.
        next(form, SponsorSucceedActivity.class);

        JsonObject a = db.first("activities", o -> title.equals(Store.str(o, "title")));
        assertEquals(2, Store.num(a, "type"));
        assertEquals(3, Store.num(a, "category"));
        assertEquals("市委组织部", Store.str(a, "unit"));
        assertEquals("300", Store.str(a, "money"));
        assertEquals("6", Store.str(a, "fix_number"));
        assertEquals(45, Store.num(a, "sy_number"));
        assertEquals(2, a.getAsJsonArray("images").size());
        // time_activity is stored in seconds, so it is multiplied by 1000L before formatting in
        // the default time zone.
        assertEquals("2031-03-05", new SimpleDateFormat("yyyy-MM-dd").format(Store.num(a, "time_activity") * 1000L));
        index.pause().resume();
        TestServer.waitFor(() -> title.equals(row(index.get(), 0, R.id.item_activity_index_tittle)));
        // Nobody has joined yet, and 20 is the number entered on the form.
        assertEquals("已报名：0/20人", row(index.get(), 0, R.id.item_activity_index_number));
    }

    @Test
    public void listFiltersByKeywordAndDateRefreshesAndLoadsMore() throws Exception {
        String key = "巡河" + System.nanoTime();
        // Creates 13 keyed activities one day apart from the base time, plus one without the key
        // that the search must exclude.
        for (int i = 0; i < 13; i++) add(key + " 第" + i + "次", 1903838400 + i * 86400);
        add("代表座谈会", 1903838400);
        DeputyIndexActivity index = Robolectric.buildActivity(DeputyIndexActivity.class).setup().get();
        TestServer.waitFor(() -> count(index) > 0);
        EditText search = index.findViewById(R.id.header_activity_et);
        search.setText(key);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The first page holds 12 items with the latest time first, so 第12次 is at row 0.
        TestServer.waitFor(() -> (key + " 第12次").equals(row(index, 0, R.id.item_activity_index_tittle)));
        assertEquals(12, count(index));
        // Scrolling to the end asks for the next page, which holds the single remaining item, 第0次.
        layout(list(index)).scrollBy(0, 10000);
        TestServer.waitFor(() -> count(index) == 13);
        assertEquals(key + " 第0次", row(index, 12, R.id.item_activity_index_tittle));

        // Month 4 is May. Only 第3次, three days after the base time, falls on the picked day.
        pickDate(index.findViewById(R.id.header_activity_date), 2030, 4, 4);
        TestServer.waitFor(() -> count(index) == 1);
        assertEquals(key + " 第3次", row(index, 0, R.id.item_activity_index_tittle));
        // A second activity on that same day, one hour later. After the refresh it sorts first.
        add(key + " 加场", 1903838400 + 3 * 86400 + 3600);
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) list(index)).refresh();
        TestServer.waitFor(() -> count(index) == 2);
        assertEquals(key + " 加场", row(index, 0, R.id.item_activity_index_tittle));
    }

    @Test
    public void aSponsorsListThatGrowsPastOnePageLoadsMoreAfterARefresh() throws Exception {
        // users_id is set on the object add returned, after the insert.
        add("代表接待日", 1903838400).addProperty("users_id", 9901);
        // The "userId" extra limits the list to that sponsor's activities, so only this one is
        // shown.
        DeputyIndexActivity index = Robolectric.buildActivity(DeputyIndexActivity.class, new Intent().putExtra("userId", "9901")).setup().get();
        TestServer.waitFor(() -> count(index) == 1);
        for (int i = 0; i < 12; i++) add("代表接待日" + i, 1903838400).addProperty("users_id", 9901);
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) list(index)).refresh();
        TestServer.waitFor(() -> count(index) == 12);
        layout(list(index)).scrollBy(0, 10000);
        TestServer.waitFor(() -> count(index) == 13);
    }

    @Test
    public void detailJoinsCancelsAndTakesComments() throws Exception {
        DeputyIndexActivity index = Robolectric.buildActivity(DeputyIndexActivity.class).setup().get();
        TestServer.waitFor(() -> count(index) > 0);
        EditText search = index.findViewById(R.id.header_activity_et);
        search.setText("宣讲惠民政策");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search text matches exactly one seeded activity.
        TestServer.waitFor(() -> count(index) == 1);
        layout(list(index)).findViewHolderForAdapterPosition(0).itemView.performClick();
        DeputyDetailActivity detail = next(index, DeputyDetailActivity.class);
        TestServer.waitFor(() -> "代表进社区宣讲惠民政策".equals(shown(detail, R.id.item_activity_detail_tittle)));
        assertEquals("报名中", shown(detail, R.id.item_activity_detail_state));
        assertEquals("2030-06-15", shown(detail, R.id.activity_detail_time));
        assertEquals("社区公益", shown(detail, R.id.activity_detail_type));
        assertEquals("800元", shown(detail, R.id.activity_detail_money));
        assertEquals("5", shown(detail, R.id.activity_detail_troubles));
        assertEquals("120人", shown(detail, R.id.activity_detail_trouble_people));
        assertEquals("1人", shown(detail, R.id.activity_detail_number1));
        assertEquals("李秀兰", shown(detail, R.id.activity_detail_people));
        String url = shadowOf((WebView) detail.findViewById(R.id.activity_detail_web)).getLastLoadedUrl();
        // Opens the page the WebView loaded from the stub server and checks the activity text is
        // in it.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("医保、养老等惠民政策"));

        detail.findViewById(R.id.voluntary_footer_commit).performClick();
        // Joining first shows a confirmation panel; the tap on it makes the join request.
        TestServer.waitFor(() -> detail.findViewById(R.id.activity_detail_dialog).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.activity_detail_commit_succeed).performClick();
        TestServer.waitFor(() -> "2人".equals(shown(detail, R.id.activity_detail_number1)));
        // The signed-in user 张建国 is added after the existing participant.
        assertEquals("李秀兰、张建国", shown(detail, R.id.activity_detail_people));
        assertEquals("取消报名", shown(detail, R.id.voluntary_footer_commit));
        detail.findViewById(R.id.voluntary_footer_commit).performClick();
        TestServer.waitFor(() -> "我要报名".equals(shown(detail, R.id.voluntary_footer_commit)));
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
        // Activity 3 is the one opened here; after cancelling, its joins no longer include user 1.
        assertFalse(db.byId("activities", 3).getAsJsonArray("joins").contains(new JsonPrimitive(1)));

        // The current comment count is read first, so the test holds whatever comments already
        // exist.
        int comments = Integer.parseInt(shown(detail, R.id.news_footer_number));
        String words = "讲得清楚" + System.nanoTime();
        EditText box = detail.findViewById(R.id.news_footer_et);
        box.setText(words);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(comments + 1 + "", shown(detail, R.id.news_footer_number));
        detail.findViewById(R.id.news_footer_pinglun).performClick();
        ActivityCommentActivity list = next(detail, ActivityCommentActivity.class);
        // The new comment is at row 0 and carries the signed-in user's name.
        TestServer.waitFor(() -> count(list) == comments + 1);
        assertEquals(words, row(list, 0, R.id.item_news_comment_content));
        assertEquals("张建国", row(list, 0, R.id.item_news_comment_name));
    }

    @Test
    public void sponsorRefusesEmptyFieldsInOrder() {
        DeputySponsorActivity form = Robolectric.buildActivity(DeputySponsorActivity.class).setup().get();
        int before = db.table("activities").size();
        // Each submit shows the toast for the first empty field, and the loop then fills that
        // field. Content is never filled, so the last click is still refused.
        String[] toasts = {"请输入标题", "请输入活动日期", "请输入报名截止日期", "请输入活动人数", "请输入活动内容"};
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.activity_sponsor_commit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) text(form, R.id.activity_sponsor_tittle, "标题");
            // Month 0 is January.
            if (i == 1) pickDate(form.findViewById(R.id.activity_sponsor_time), 2031, 0, 9);
            if (i == 2) pickDate(form.findViewById(R.id.activity_sponsor_time_end), 2031, 0, 8);
            if (i == 3) text(form, R.id.activity_sponsor_number, "5");
        }
        // No refused submit adds an activity.
        assertEquals(before, db.table("activities").size());
    }

    @Test
    public void aPhotoLargerThanTheThumbnailIsSentWithoutChangingTheUsersOriginal() throws Exception {
        // 2000 by 20 pixels, wider than the thumbnail, so the upload path has to resize it.
        byte[] png = TestMedia.png(2000, 20);
        File photo = TestMedia.file("wide.png", png);
        DeputySponsorActivity form = Robolectric.buildActivity(DeputySponsorActivity.class).setup().get();
        String title = "宽幅照片" + System.nanoTime();
        text(form, R.id.activity_sponsor_tittle, title);
        pickDate(form.findViewById(R.id.activity_sponsor_time), 2031, 0, 9);
        pickDate(form.findViewById(R.id.activity_sponsor_time_end), 2031, 0, 8);
        text(form, R.id.activity_sponsor_number, "5");
        text(form, R.id.activity_ask_content, "内容");
        form.findViewById(R.id.activity_sponsor_photo).performClick();
        TestMedia.offer(photo);
        TestMedia.pick(form, 0);
        form.findViewById(R.id.activity_sponsor_commit).performClick();
        TestServer.waitFor(form::isFinishing);
        // The picked file must still hold exactly the bytes written at the start.
        assertArrayEquals(png, Files.readAllBytes(photo.toPath()));
        assertEquals(1, db.first("activities", o -> title.equals(Store.str(o, "title"))).getAsJsonArray("images").size());
    }

    private JsonObject add(String title, int time) {
        // Re-parsing the JSON text of activity 1 gives an independent copy, so the seeded row is
        // not changed.
        JsonObject a = new JsonParser().parse(db.byId("activities", 1).toString()).getAsJsonObject();
        a.addProperty("title", title);
        a.addProperty("time_activity", time);
        // Joins start empty, so join counts begin at zero.
        a.add("joins", new JsonArray());
        return db.insert("activities", a);
    }

    /** Signs in as 张建国 (user 1) and loads him as the home screen does. */
    public static void signInAsAdmin(Store db) {
        // Phone 13800000001 and id 1 must be the same user, because the token and userData come
        // from separate lookups.
        TestServer.signIn("13800000001");
        ContentsBean.userData = new Gson().fromJson(db.first("users", u -> Store.num(u, "id") == 1), UserBean.DataBean.class);
    }

    public static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    public static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The latest dialog is the date picker the click on the field opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper to run any work the button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's list: an activity list's, or the comment list's. */
    public static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.activity_question_index_list);
        // Falls back to the comment list on screens without the activity list.
        return list != null ? list : a.findViewById(R.id.activity_news_comment_list);
    }

    public static int count(Activity a) {
        // Returns -1 while there is no adapter, so waits on a count above 0 keep going until the
        // first load.
        return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getItemCount();
    }

    public static RecyclerView layout(RecyclerView list) {
        // Measures and lays out the list at an exact 720 by 600, so it creates holders for the
        // rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        return list;
    }

    /**
     * Lays out, scrolls and lays out again, so the target row is bound. Returns null when that
     * position has no holder.
     */
    public static String row(Activity a, int position, int id) {
        RecyclerView list = layout(list(a));
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Picks the first count pictures in the gallery the form opened. */
    public static void pickPhotos(Activity form, int count) throws Exception {
        // Queues eight files, photo0.jpg to photo7.jpg, each holding its own text, then picks the
        // first count indexes.
        TestMedia.offer(8, "photo%d.jpg", i -> ("photo " + i).getBytes());
        TestMedia.pick(form, IntStream.range(0, count).toArray());
    }
}
