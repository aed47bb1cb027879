/*
 * Robolectric tests that drive the moments feed screens end to end against the stub server, whose
 * store is reachable as db and is seeded here through post(). Each test signs in by phone number,
 * opens activities with fresh or captured start intents, clicks views, and polls with
 * TestServer.waitFor until the server's asynchronous replies reach the UI. Robolectric does not
 * route activity results by itself, so results are handed back with receiveResult. The helpers
 * work as a chain: open() builds an activity through setup, list() finds its recycler, row()
 * scrolls a position into view and pumps the main looper until that row is bound, and text() reads
 * a TextView.
 */
package com.alvara.zhalan.viewingAngle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.adapter.AngleAdapter;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DataBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;
import com.alvara.zhalan.view.PhotoDetailActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewingAngleTest extends ServerTest {
    @Before
    public void setUp() {
        // ContentsBean.userData is static, so it is replaced before every test to keep user data
        // from an earlier test out of this one.
        ContentsBean.userData = new UserBean.DataBean();
    }

    @Test
    public void feedShowsAPostAndTogglesItsLikeTakesACommentOpensPhotoAndTopic() throws Exception {
        TestServer.signIn("13800000001");
        post(2, "#不忘初心# 党员先锋岗挂牌了。", 2);
        ViewingAngleActivity feed = open(ViewingAngleActivity.class, new Intent());
        // Position 1 is the first post, because position 0 of the main feed's list is a header
        // row; compare the 1 + 12 items of one page in the next test.
        View row = row(feed, 1);
        assertEquals("李秀兰", text(row, R.id.item_angle_parent_name));
        assertEquals("(卧牛河村)", text(row, R.id.item_angle_parent_unit));
        assertEquals("0", text(row, R.id.item_angle_parent_count));

        ImageView like = row.findViewById(R.id.item_angle_parent_dianzan);
        // The like icon toggles. The first click likes and swaps in icon_dianzan_o, and the second
        // unlikes and restores icon_dianzan; the toast text is awaited each time before the
        // drawable is checked.
        like.performClick();
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_dianzan_o, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        TestServer.waitFor(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_dianzan, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Each step fetches row(feed, 1) afresh, so it reads whichever view currently holds that
        // position.
        row(feed, 1).findViewById(R.id.item_angle_parent_pinglun).performClick();
        ((EditText) feed.findViewById(R.id.angle_bottom_et)).setText("向先锋岗学习");
        feed.findViewById(R.id.angle_bottom_tv).performClick();
        // The comment is sent from the shared bottom input, and the test waits until the row's
        // nested ListView holds exactly one comment.
        TestServer.waitFor(() -> ((ListView) row(feed, 1).findViewById(R.id.item_angle_parent_list)).getCount() == 1);
        DataBean.CommentsBean comment = (DataBean.CommentsBean) ((ListView) row(feed, 1).findViewById(R.id.item_angle_parent_list)).getItemAtPosition(0);
        // Name and content are joined, so one assertion checks both the signed-in author's name
        // and the sent text.
        assertEquals("张建国向先锋岗学习", comment.getName() + comment.getContent());

        // Tapping the second photo must start the photo viewer at index 1, with both of the post's
        // two photos in the intent.
        row(feed, 1).findViewById(R.id.item_angle_parent_photo2).performClick();
        Intent photo = shadowOf(feed).getNextStartedActivity();
        assertEquals(1, photo.getIntExtra("item", 0));
        assertEquals(2, ((List<?>) photo.getSerializableExtra("photos")).size());
        // Building the viewer from that intent checks that it can start from what the feed sends.
        open(PhotoDetailActivity.class, photo);

        // The topic tag in the content is a ClickableSpan; calling onClick on the first span takes
        // the place of a tap on the text.
        TextView content = row(feed, 1).findViewById(R.id.item_angle_parent_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        ViewingAngleActivity topicFeed = open(ViewingAngleActivity.class, shadowOf(feed).getNextStartedActivity());
        assertEquals("#不忘初心# 党员先锋岗挂牌了。", text(row(topicFeed, 0), R.id.item_angle_parent_content));
        // In the topic feed, the right button that opens the compose screen on the main feed is
        // hidden.
        assertEquals(View.GONE, topicFeed.findViewById(R.id.right).getVisibility());
        // The topic feed has no header: its position 0 is the post, and its item count equals the
        // number of stored moments with topic_id 2.
        assertEquals(db.where("moments", m -> Store.num(m, "topic_id") == 2).size(), list(topicFeed).getAdapter().getItemCount());
    }

    @Test
    public void feedLoadsMoreAndRefreshesAndTheTopicFeedRefreshesWithoutError() throws Exception {
        TestServer.signIn("13800000001");
        ViewingAngleActivity feed = open(ViewingAngleActivity.class, new Intent());
        LRecyclerView list = list(feed);
        // One header plus a first page of 12 posts.
        assertEquals(1 + 12, list.getAdapter().getItemCount());
        // Scrolling far past the end triggers the load of the next page.
        list.scrollBy(0, 1_000_000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1 + 12);
        // The list holds at most two pages. With 30 stored moments this is 1 + 24 = 25; with 20 it
        // is 1 + 20 = 21.
        assertEquals(1 + Math.min(24, db.table("moments").size()), list.getAdapter().getItemCount());

        post(1202, "社区党员志愿者招募开始了。", 0);
        // A refresh drops back to a single page of 12, and the post inserted just before it
        // appears in the first post row.
        list.refresh();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1 + 12);
        assertEquals("社区党员志愿者招募开始了。", text(row(feed, 1), R.id.item_angle_parent_content));

        // The topic id travels as the string "4" in the "topic_id" extra.
        Intent topic = new Intent().putExtra("topic_id", "4");
        ViewingAngleActivity topicFeed = open(ViewingAngleActivity.class, topic);
        post(1202, "#志愿服务# 义诊改到周日上午。", 4);
        list(topicFeed).refresh();
        TestServer.waitFor(() -> "#志愿服务# 义诊改到周日上午。".equals(text(row(topicFeed, 0), R.id.item_angle_parent_content)));
        // Thirty idle rounds of about 5 ms each let late replies surface, so the null check below
        // catches any toast the topic refresh shows.
        for (int i = 0; i < 30; i++) idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void atMeAndNewCommentsOpenTheirPostsWhereLikesCommentsAndPhotosWork() throws Exception {
        TestServer.signIn("13800000001");
        // Mentions are added to the returned moment after the insert. The end of this test reads
        // the same object's comments, so the test relies on insert returning the object the stub
        // server keeps.
        JsonObject at = post(1201, "@张建国 东兴村的党员名册请您过目。", 0);
        // Id 1 is taken as the signed-in account, as in the chooser test, which expects id 1 to be
        // left out of the accounts list.
        at.getAsJsonArray("users_at").add(1);
        JsonObject mine = post(1, "全市党建工作会议明天召开。", 0);
        // A comment by user 3 on the signed-in user's own post is what makes the feed's
        // new-comment entry appear, which is awaited below.
        mine.getAsJsonArray("comments").add(StubServer.obj("users_id", 3, "content", "收到"));
        ViewingAngleActivity feed = open(ViewingAngleActivity.class, new Intent());
        TestServer.waitFor(() -> feed.findViewById(R.id.angle_new_comment).getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.angle_new_comment).performClick();
        // The comment and mention lists open with the intent the feed started. They have no
        // header, so their first post is at position 0.
        ViewingAngleDefaultActivity comments = open(ViewingAngleDefaultActivity.class, shadowOf(feed).getNextStartedActivity());
        assertEquals("全市党建工作会议明天召开。", text(row(comments, 0), R.id.item_angle_parent_content));

        TestServer.waitFor(() -> feed.findViewById(R.id.angle_at).getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.angle_at).performClick();
        ViewingAngleDefaultActivity atMe = open(ViewingAngleDefaultActivity.class, shadowOf(feed).getNextStartedActivity());
        assertEquals("@张建国 东兴村的党员名册请您过目。", text(row(atMe, 0), R.id.item_angle_parent_content));
        ImageView like = row(atMe, 0).findViewById(R.id.item_angle_parent_dianzan);
        like.performClick();
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_dianzan_o, shadowOf(like.getDrawable()).getCreatedFromResId());
        // Liking, commenting and opening a photo must also work from this list, and the comment
        // must land in the stored post's comment array.
        row(atMe, 0).findViewById(R.id.item_angle_parent_pinglun).performClick();
        ((EditText) atMe.findViewById(R.id.angle_bottom_et)).setText("好的");
        atMe.findViewById(R.id.angle_bottom_tv).performClick();
        TestServer.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, at.getAsJsonArray("comments").size());
        row(atMe, 0).findViewById(R.id.item_angle_parent_photo1).performClick();
        open(PhotoDetailActivity.class, shadowOf(atMe).getNextStartedActivity());
    }

    @Test
    public void postWithPhotosTopicAndMentionShowsFirstAndReachesTheMentionedUser() throws Exception {
        TestServer.signIn("13800000001");
        ViewingAngleActivity feed = open(ViewingAngleActivity.class, new Intent());
        // The right button starts the compose screen. Its intent is kept so that the result can
        // later be delivered back to the feed.
        feed.findViewById(R.id.right).performClick();
        Intent speakRequest = shadowOf(feed).getNextStartedActivity();
        ToSpeakActivity speak = open(ToSpeakActivity.class, speakRequest);

        // A topic and then an account are picked, each at position 0. Their names are inserted
        // into the text as #topic# followed by @name and a space.
        pick(speak, R.id.activity_to_speak_bottom_jing, TopicIndexActivity.class, 0);
        pick(speak, R.id.activity_to_speak_bottom_at, AccountIndexActivity.class, 0);
        EditText text = speak.findViewById(R.id.activity_to_speak_tv);
        assertEquals("#两学一做#@李秀兰 ", text.getText().toString());
        text.append("一起学党章");

        // Three PNG files are offered to the media picker, and all three are chosen.
        TestMedia.offer(3, "photo%d.png", i -> TestMedia.PNG);
        speak.findViewById(R.id.activity_to_speak_iv4).performClick();
        TestMedia.pick(speak, 0, 1, 2);
        assertEquals(View.VISIBLE, speak.findViewById(R.id.activity_to_speak_iv3).getVisibility());
        // With three photos chosen, the add tile starts no activity.
        speak.findViewById(R.id.activity_to_speak_iv4).performClick();
        assertNull(shadowOf(speak).getNextStartedActivity());

        speak.findViewById(R.id.right).performClick();
        TestServer.waitFor(speak::isFinishing);
        // The compose screen's result is passed to the feed by hand, because Robolectric does not
        // route it.
        shadowOf(feed).receiveResult(speakRequest, Activity.RESULT_OK, shadowOf(speak).getResultIntent());
        TestServer.waitFor(() -> "#两学一做#@李秀兰 一起学党章".equals(text(row(feed, 1), R.id.item_angle_parent_content)));
        assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.item_angle_parent_photo3).getVisibility());
        // The newest stored moment must carry topic id 1 for the chooser's first topic, and its
        // third photo URL must be served by the stub server.
        JsonObject saved = db.table("moments").get(db.table("moments").size() - 1);
        assertEquals(1, Store.num(saved, "topic_id"));
        assertTrue(new URL(saved.getAsJsonArray("photos").get(2).getAsString()).openStream().read() >= 0);

        // After signing in as the mentioned account, the feed's mention entry must appear and hand
        // over the new post first in its "dataList" extra.
        TestServer.signIn("13800000002");
        ViewingAngleActivity hers = open(ViewingAngleActivity.class, new Intent());
        TestServer.waitFor(() -> hers.findViewById(R.id.angle_at).getVisibility() == View.VISIBLE);
        hers.findViewById(R.id.angle_at).performClick();
        List<?> atHer = (List<?>) shadowOf(hers).getNextStartedActivity().getSerializableExtra("dataList");
        assertEquals("#两学一做#@李秀兰 一起学党章", ((DataBean) atHer.get(0)).getContent());
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        TestServer.signIn("13800000001");
        // ToSpeak is opened with an empty intent. Pressing publish with no text shows the
        // empty-content toast, and the screen stays open.
        ToSpeakActivity speak = open(ToSpeakActivity.class, new Intent());
        speak.findViewById(R.id.right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(speak.isFinishing());
    }

    /** Taps an entry of ToSpeak's bottom bar, picks a row of the list it opens and hands the row back. */
    @Test
    public void topicAndAccountChoosersPageWithoutRepeatsAndGetOverFailedLoads() throws Exception {
        TestServer.signIn("13800000001");
        // Topics are padded to at least 13 and users to at least 14. With account id 1 left out,
        // both lists then reach index 12, the first row of the second page of 12.
        for (int i = db.table("moment_topics").size(); i < 13; i++) db.insert("moment_topics", StubServer.obj("title", "话题" + i));
        for (int i = db.table("users").size(); i < 14; i++) db.insert("users", StubServer.obj("username", "用户" + i));
        List<JsonObject> accounts = db.where("users", u -> Store.num(u, "id") != 1);
        for (Class<? extends Activity> type : Arrays.asList(TopicIndexActivity.class, AccountIndexActivity.class)) {
            List<JsonObject> items = type == TopicIndexActivity.class ? db.table("moment_topics") : accounts;
            TestServer.openWhileTheFirstLoadFails(type, new Intent());
            Activity chooser = open(type, new Intent());
            TestServer.waitFor(() -> list(chooser).getAdapter() != null);
            // The expected total is at most two pages, min(24, size); with 13 topics this is 13.
            TestServer.loadMoreAfterAFailure(list(chooser), Math.min(24, items.size()));
            // Chooser lists have no header, so row 12 shows item 12 in the table's own order.
            assertEquals(Store.str(items.get(12), type == TopicIndexActivity.class ? "title" : "username"),
                    text(row(chooser, 12), R.id.item_topic_index_name));
        }
    }

    @Test
    public void aPostWithoutACommentListShowsNoComments() {
        // The JSON has no "comments" key, so Gson leaves the comment list null, and the adapter
        // must render it as a hidden list.
        DataBean post = new Gson().fromJson("{\"content\":\"今天学习党章。\",\"users_at\":[],\"photos\":[]}", DataBean.class);
        AngleAdapter adapter = new AngleAdapter(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>(Arrays.asList(post)));
        // A holder is created and bound by hand, outside any RecyclerView, with view type 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_angle_parent_list).getVisibility());
    }

    /**
     * Opens a chooser from a ToSpeak bottom-bar button and clicks the row at position. It then
     * expects the chooser to finish and delivers the chooser's result back to ToSpeak as
     * RESULT_OK.
     */
    private static void pick(ToSpeakActivity speak, int button, Class<? extends Activity> list, int position) throws Exception {
        speak.findViewById(button).performClick();
        Intent request = shadowOf(speak).getNextStartedActivity();
        Activity chooser = open(list, request);
        TestServer.waitFor(() -> list(chooser).getAdapter() != null);
        row(chooser, position).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(speak).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    /**
     * Inserts a moment into the stub store with two copies of one served photo URL and empty like,
     * mention and comment arrays, then returns the inserted object.
     */
    private static JsonObject post(int author, String content, int topic) {
        String photo = TestServer.start().url() + "uploads/moment-red.png";
        return TestServer.start().store.insert("moments", StubServer.obj("users_id", author, "content", content, "topic_id", topic,
                "photos", Arrays.asList(photo, photo), "likes", new JsonArray(), "users_at", new JsonArray(),
                "comments", new JsonArray(), "create_time", "2024-06-01 10:00"));
    }

    /**
     * setup() takes the activity through create, start and resume. Only the feed activity is then
     * waited on until its list has an adapter.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof ViewingAngleActivity) TestServer.waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    /**
     * The list with id angle_list is used when present; otherwise activity_topic_list is used, as
     * in the choosers.
     */
    private static LRecyclerView list(Activity a) {
        View list = a.findViewById(R.id.angle_list);
        return (LRecyclerView) (list != null ? list : a.findViewById(R.id.activity_topic_list));
    }

    /** The row at an adapter position (headers count), scrolled into view. */
    private static View row(Activity a, int position) {
        LRecyclerView list = list(a);
        list.scrollToPosition(position);
        // Allows up to 100 rounds of idle(), roughly half a second plus queued work. If the holder
        // is still unbound after that, the next line throws NullPointerException.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(position) == null; i++) idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps 5 ms so other threads get time to post
     * their replies. An interrupt is rethrown unchecked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
