/*
 * Checks the supervision report reached from the home tile. setUp grants four permission groups up
 * front. home() saves the user's token, clears the cached user, builds HomeActivity, waits for the
 * user and the tile, then drops any screens home opened on its own. One user files a report with a
 * photo and a video, which is stored in the accusations table. Another user is sent to the profile
 * screen first, and the form refuses empty fields in order: target, then content.
 */
package com.alvara.zhalan.synthesize;

import android.app.Activity;
import android.widget.EditText;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.mine.ChangeInformationActivity;
import com.alvara.zhalan.stubserver.Store;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alvara.zhalan.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupervisionTest extends ServerTest {
    @Before
    public void setUp() {
        // Permissions are granted before any screen is built, so pickers and uploads run without a
        // permission prompt.
        for (String[] group : new String[][]{Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
    }

    @Test
    public void aReportFromTheHomeTileIsKeptWithItsPhotoAndVideo() throws Exception {
        Activity home = home("13800000001");
        home.findViewById(R.id.fragment_home_shehui).performClick();
        SupervisionActivity form = next(home, SupervisionActivity.class);
        // The nanoTime suffix makes the content unique, so the later lookup finds this run's row
        // and not one left by an earlier run.
        String content = "村务公开栏半年未更新" + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_supervision_people)).setText("某村村委会");
        ((EditText) form.findViewById(R.id.activity_supervision_describe)).setText(content);
        // Each picker is opened by clicking its layout before a file is offered and the first
        // entry (index 0) is chosen.
        form.findViewById(R.id.activity_supervision_images_layout).performClick();
        TestMedia.offer(TestMedia.file("board.png", TestMedia.PNG));
        TestMedia.pick(form, 0);
        form.findViewById(R.id.activity_supervision_videos_layout).performClick();
        TestMedia.offer(TestMedia.file("board.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        TestMedia.pick(form, 0);
        form.findViewById(R.id.activity_supervision_submit).performClick();
        // A successful submit finishes the form, so the test waits on isFinishing before checking
        // the toast and the stored row.
        TestServer.waitFor(form::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        JsonObject kept = db.first("accusations", a -> content.equals(Store.str(a, "content")));
        assertEquals("某村村委会", Store.str(kept, "people"));
        // The stored report must carry user_id 1 and exactly one entry each in photos and videos.
        assertEquals(1, Store.num(kept, "user_id"));
        assertEquals(1, kept.getAsJsonArray("photos").size());
        assertEquals(1, kept.getAsJsonArray("videos").size());
    }

    @Test
    public void withoutAnIdNumberTheProfileComesFirstAndEmptyFieldsAreRefused() throws Exception {
        Activity home = home("13800000002");
        home.findViewById(R.id.fragment_home_shehui).performClick();
        // For this user the tile starts the profile change screen instead of the form.
        assertEquals(ChangeInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The form is built directly so the field checks are tested on their own.
        SupervisionActivity form = Robolectric.buildActivity(SupervisionActivity.class).setup().get();
        form.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写举报对象", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_supervision_people)).setText("某村村委会");
        form.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        // After both refusals the form must still be open.
        assertFalse(form.isFinishing());
    }

    /** Home for a user signed in earlier (the saved token), with the user loaded. */
    private static Activity home(String phone) throws Exception {
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", TestServer.signIn(phone));
        // userData is static and shared across tests; clearing it makes the wait below hold only
        // once this user has been loaded.
        ContentsBean.userData = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitFor(() -> ContentsBean.userData != null && home.findViewById(R.id.fragment_home_shehui) != null);
        // Draining the queue leaves getNextStartedActivity with only what the caller's click
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what home opened by itself
        }
        return home;
    }
}
