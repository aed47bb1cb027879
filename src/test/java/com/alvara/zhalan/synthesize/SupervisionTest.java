package com.alvara.zhalan.synthesize;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.mine.ChangeInformationActivity;
import com.alvara.zhalan.stubserver.Store;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Permission;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.finalteam.rxgalleryfinal.MediaPickActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Store db;

    @Before
    public void setUp() {
        db = TestServer.start().store;
        for (String[] group : new String[][]{Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @Test
    public void aReportFromTheHomeTileIsKeptWithItsPhotoAndVideo() throws Exception {
        Activity home = home("13800000001");
        home.findViewById(R.id.fragment_home_shehui).performClick();
        SupervisionActivity form = next(home, SupervisionActivity.class);
        String content = "村务公开栏半年未更新" + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_supervision_people)).setText("某村村委会");
        ((EditText) form.findViewById(R.id.activity_supervision_describe)).setText(content);
        form.findViewById(R.id.activity_supervision_images_layout).performClick();
        pick(form, file("board.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        form.findViewById(R.id.activity_supervision_videos_layout).performClick();
        pick(form, file("board.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        form.findViewById(R.id.activity_supervision_submit).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        JsonObject kept = db.first("accusations", a -> content.equals(Store.str(a, "content")));
        assertEquals("某村村委会", Store.str(kept, "people"));
        assertEquals(1, Store.num(kept, "user_id"));
        assertEquals(1, kept.getAsJsonArray("photos").size());
        assertEquals(1, kept.getAsJsonArray("videos").size());
    }

    @Test
    public void withoutAnIdNumberTheProfileComesFirstAndEmptyFieldsAreRefused() throws Exception {
        Activity home = home("13800000002");
        home.findViewById(R.id.fragment_home_shehui).performClick();
        assertEquals(ChangeInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        SupervisionActivity form = Robolectric.buildActivity(SupervisionActivity.class).setup().get();
        form.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写举报对象", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_supervision_people)).setText("某村村委会");
        form.findViewById(R.id.activity_supervision_submit).performClick();
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Home for a user signed in earlier (the saved token), with the user loaded. */
    private static Activity home(String phone) throws Exception {
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", TestServer.signIn(phone));
        ContentsBean.userData = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitFor(() -> ContentsBean.userData != null && home.findViewById(R.id.fragment_home_shehui) != null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what home opened by itself
        }
        return home;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Ticks the files in the gallery stand-in that the last click opened and confirms. */
    private static void pick(Activity from, File... files) {
        MediaProvider.files = files;
        View picker = next(from, MediaPickActivity.class).getWindow().getDecorView();
        ListView list = find(picker, ListView.class);
        for (int i = 0; i < files.length; i++) list.setItemChecked(i, true);
        find(picker, Button.class).performClick();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The device's media store: the files a test offers to the picker. */
    public static class MediaProvider extends ContentProvider {
        static File[] files = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (File f : files) c.addRow(new Object[]{f.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
