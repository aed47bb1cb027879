/*
 * Drives the supply-and-demand screens end to end under Robolectric against the stub server that
 * ServerTest provides, checking both what the screens show and what lands in its db. Each test
 * starts from a signed-in account. One test publishes a post with two photos and a video, then
 * finds it stored and at the top of the list. Another opens a seeded post, follows a photo into
 * the viewer and adds a message. A third walks the release form's checks in order. The list
 * activity is paused before a child screen opens and resumed later, and the refresh checks depend
 * on that resume.
 */
package com.alvara.zhalan.platform;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.view.PhotoDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.alvara.zhalan.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplyDemandTest extends ServerTest {
    @Before
    public void setUp() {
        // Runs before every test, so each screen below acts as this account and new messages carry
        // its name.
        TestServer.signIn("13800000002");
    }

    @Test
    public void aSupplyPostWithPhotosAndAVideoIsPublishedAndListed() throws Exception {
        ActivityController<PlatformIndexActivity> index = Robolectric.buildActivity(PlatformIndexActivity.class).setup();
        RecyclerView rows = index.get().findViewById(R.id.activity_question_index_list);
        // The list fills asynchronously, so the test waits for at least one row before the header
        // button opens the release form.
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        index.get().findViewById(R.id.right).performClick();
        // Pausing here lets the later resume run the list's resume path, which the final checks
        // rely on to show the new post.
        index.pause();
        PlatformReleaseActivity release = next(index.get(), PlatformReleaseActivity.class);
        chooseType(release, R.id.activity_choose_type_1);
        assertEquals("供", text(release.getWindow().getDecorView(), R.id.activity_supervision_type));
        // The nanoTime suffix makes the title unique, so both the store lookup and the top list
        // row match this post alone.
        String title = "出售干木耳" + System.nanoTime();
        ((EditText) release.findViewById(R.id.activity_supervision_people)).setText(title);
        ((EditText) release.findViewById(R.id.activity_supervision_describe)).setText("秋耳五百斤，可寄样品。");
        release.findViewById(R.id.activity_supervision_images_layout).performClick();
        // Files are queued before the picker is driven, and indices 0 and 1 select both, which is
        // why the count label must read 2.
        TestMedia.offer(TestMedia.file("a.png", TestMedia.PNG), TestMedia.file("b.png", TestMedia.PNG));
        TestMedia.pick(release, 0, 1);
        release.findViewById(R.id.activity_supervision_videos_layout).performClick();
        TestMedia.offer(TestMedia.file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        TestMedia.pick(release, 0);
        assertEquals("2", text(release.getWindow().getDecorView(), R.id.activity_supervision_images_count));
        release.findViewById(R.id.activity_supervision_submit).performClick();
        // Submitting is asynchronous; the form finishing signals that the post was accepted.
        TestServer.waitFor(release::isFinishing);

        // The post is read back by its unique title to check the type, the two photos and the one
        // video that the form sent.
        JsonObject kept = db.first("platforms", p -> title.equals(Store.str(p, "title")));
        assertEquals(1, Store.num(kept, "type"));
        assertEquals(2, kept.getAsJsonArray("photos").size());
        assertEquals(1, kept.getAsJsonArray("video").size());
        index.resume();
        // After the resume the new post is expected as row 0, with a message count of zero.
        TestServer.waitFor(() -> title.equals(text(rows.getChildAt(0), R.id.item_question_index_tittle)));
        assertEquals("留言（0）", text(rows.getChildAt(0), R.id.item_platform_index_leave));
    }

    @Test
    public void aPostShowsItsPhotosAndANewMessageJoinsItsThread() throws Exception {
        ActivityController<PlatformIndexActivity> index = Robolectric.buildActivity(PlatformIndexActivity.class).setup();
        RecyclerView rows = index.get().findViewById(R.id.activity_question_index_list);
        // child only sees rows that are currently attached, so it returns null until the seeded
        // post's row is laid out.
        TestServer.waitFor(() -> child(rows, R.id.item_question_index_tittle, "出售有机大豆十吨") != null);
        // The expected count comes from the store, so any number of seeded messages keeps the
        // label check valid.
        int replies = db.where("platform_messages", m -> Store.num(m, "platform_id") == 1).size();
        View row = child(rows, R.id.item_question_index_tittle, "出售有机大豆十吨");
        assertEquals("留言（" + replies + "）", text(row, R.id.item_platform_index_leave));
        row.performClick();
        index.pause();
        PlatformDetailsActivity detail = next(index.get(), PlatformDetailsActivity.class);
        // The photo grid sits in a header that appears only after the detail loads, so its
        // presence marks the load as done.
        TestServer.waitFor(() -> detail.findViewById(R.id.header_platform_detail_photos) != null);
        assertEquals("卧牛河村合作社有机大豆十吨，价格面议。", text(detail.getWindow().getDecorView(), R.id.header_platform_detail_content));

        GridView photos = detail.findViewById(R.id.header_platform_detail_photos);
        assertEquals(2, photos.getAdapter().getCount());
        // Taps the second of two photos; the viewer must hold both, with position 1 current.
        photos.performItemClick(null, 1, 1);
        PhotoDetailActivity photo = next(detail, PhotoDetailActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) photo.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ((EditText) detail.findViewById(R.id.question_footer_et)).setText("能送到成吉思汗镇吗？");
        detail.findViewById(R.id.question_footer_btn).performClick();
        RecyclerView thread = detail.findViewById(R.id.lRecyclerView);
        TestServer.waitFor(() -> child(thread, R.id.item_platform_message_content, "能送到成吉思汗镇吗？") != null);
        assertEquals("李秀兰", text(child(thread, R.id.item_platform_message_content, "能送到成吉思汗镇吗？"), R.id.item_platform_message_name));
        index.resume();
        // The row's count must go up by one after the resume, for example from 3 to 4 when three
        // messages were stored.
        TestServer.waitFor(() -> ("留言（" + (replies + 1) + "）").equals(
                text(child(rows, R.id.item_question_index_tittle, "出售有机大豆十吨"), R.id.item_platform_index_leave)));
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsPosted() {
        PlatformReleaseActivity release = Robolectric.buildActivity(PlatformReleaseActivity.class).setup().get();
        int before = db.table("platforms").size();
        release.findViewById(R.id.activity_supervision_submit).performClick();
        // Checks run in a fixed order: type, then title, then content. Each submit stops at the
        // first failing check and shows its toast.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        chooseType(release, R.id.activity_choose_type_2);
        assertEquals("求", text(release.getWindow().getDecorView(), R.id.activity_supervision_type));
        release.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.activity_supervision_people)).setText("求购玉米种子");
        release.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        // The unchanged row count shows that no refused submit reached the server.
        assertEquals(before, db.table("platforms").size());
    }

    /** Opens the type chooser, taps an option and hands its result back. */
    private static void chooseType(PlatformReleaseActivity release, int option) {
        release.findViewById(R.id.activity_supervision_type_layout).performClick();
        // The request the form started for a result is used both to build the chooser and to route
        // its answer back.
        Intent request = shadowOf(release).getNextStartedActivityForResult().intent;
        ChoosePlatformTypeActivity choose = Robolectric.buildActivity(ChoosePlatformTypeActivity.class, request).setup().get();
        choose.findViewById(option).performClick();
        shadowOf(release).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The list row whose view with that id shows the text. */
    private static View child(RecyclerView list, int id, String text) {
        // Returns the first attached row whose view with that id is a TextView showing exactly the
        // text, or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
