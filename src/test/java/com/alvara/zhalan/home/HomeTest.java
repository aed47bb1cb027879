package com.alvara.zhalan.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.helpSquare.LongToIndexActivity;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.message.MessageIndexActivity;
import com.alvara.zhalan.news.NewsListActivity;
import com.alvara.zhalan.partyGrade.PartyGradeActivity;
import com.alvara.zhalan.stubserver.StubServer;
import com.alvara.zhalan.synthesize.SupervisionActivity;
import com.alvara.zhalan.test.TestActivity;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
    /** The launcher with a saved token, the person having allowed the permissions when grant is set. */
    private static HomeActivity home(String token, boolean grant) {
        // Without the grants the launcher first asks for permissions, and that request would be
        // the next started activity instead of the screen a test expects.
        if (grant) {
            for (String[] g : new String[][]{Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION}) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(g);
            }
        }
        // The launcher reads this saved token, so it is written before the activity is built.
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", token);
        // Cleared so that signedIn waits for this launch's own user fetch rather than a value left
        // by an earlier test.
        ContentsBean.userData = null;
        // Kept so a test can later drive the launcher through pause, stop and destroy.
        homeRun = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeRun.get();
    }

    private static ActivityController<HomeActivity> homeRun;

    private static HomeActivity signedIn(String phone) throws Exception {
        HomeActivity home = home(TestServer.signIn(phone), true);
        TestServer.waitFor(() -> ContentsBean.userData != null);
        return home;
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // Activities are started after server replies, so this polls. The one-slot array lets the
        // lambda hand the intent out.
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Activity from, Class<?> type, String... extras) throws Exception {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Extras come as key, value pairs, and an odd count fails with an index out of bounds.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View bannerPage(Activity home, String title) throws Exception {
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Only pages near the current one exist as children, so each position is brought in
            // without animation and the looper is idled before searching.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                String shown = ((TextView) page.findViewById(R.id.item_banner_tv)).getText().toString();
                // A null title matches any page except "雅鲁先锋", which opens a news list instead of
                // Da19.
                if (title == null ? !shown.equals("雅鲁先锋") : shown.equals(title)) return page;
            }
        }
        throw new AssertionError("no banner page " + title);
    }

    @Test
    public void eachTabShowsItsFragmentAndHighlightsOnlyItsIcon() throws Exception {
        HomeActivity home = signedIn("13800000001");
        assertEquals("张建国", ContentsBean.userData.getUsername());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int[] tabs = {R.id.activity_home_news, R.id.activity_home_jicen, R.id.activity_home_mine, R.id.activity_home_page};
        int[] icons = {R.id.activity_home_news_iv, R.id.activity_home_jicen_iv, R.id.activity_home_mine_iv, R.id.activity_home_page_iv};
        int[] off = {R.drawable.icon_xinwen_zhongxin, R.drawable.icon_jiceng_danwei, R.drawable.icon_user, R.drawable.icon_home};
        int[] on = {R.drawable.icon_xinwenzhongxin_o, R.drawable.icon_jiceng_danwei_o, R.drawable.icon_user_o, R.drawable.icon_home_o};
        Class<?>[] fragments = {NewsFragment.class, BasicUnitFragment.class, MineFragment.class, HomeFragment.class};
        // t = -1 checks the state right after launch, when the home page (index 3) is shown
        // without a tap.
        for (int t = -1; t < tabs.length; t++) {
            if (t >= 0) home.findViewById(tabs[t]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int shown = t < 0 ? 3 : t;
            assertEquals(fragments[shown], home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment).getClass());
            for (int i = 0; i < icons.length; i++) assertEquals(i == shown ? on[i] : off[i], icon(home, icons[i]));
        }
    }

    @Test
    public void permissionsAreAskedThroughAndPermission() throws Exception {
        HomeActivity home = home(TestServer.signIn("13800000001"), false);
        Intent ask = next(home);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        String[] asked = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Permission.CAMERA)));
        // The denial is answered on the next request the launcher starts, not on this first one.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class, next(home)).setup().get();
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denying every asked permission must end in the failure toast.
        request.onRequestPermissionsResult(1, asked, denied);
        assertEquals("权限开启失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTokenLeadsToSignIn() throws Exception {
        HomeActivity home = home("expired-token", true);
        assertOpens(home, LoginActivity.class);
        TestServer.waitFor(home::isFinishing);
    }

    private HomeActivity home;
    private File apk;
    private Dialog progress;
    private long download;

    /** The update offered for a build above the installed one, confirmed (twice) and downloaded into place by the test. */
    private void offerAndDownload() throws Exception {
        // Build "2" is above the installed one, so the launcher offers it. The URL points at a
        // package served by the test server.
        JsonObject v2 = db.insert("versions", StubServer.obj("build", "2", "version", "2.0", "content", "修复已知问题",
                "url", TestServer.start().url() + "uploads/zhalan-1.0.apk"));
        try {
            home = signedIn("13800000001");
            TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本：2.0", shadowOf(offer).getTitle().toString());
            // Each confirmation enqueues a download, which is why two requests are expected below.
            // Only the last one is followed.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DownloadManager dm = (DownloadManager) home.getSystemService(Activity.DOWNLOAD_SERVICE);
            assertEquals(2, shadowOf(dm).getRequestCount());
            // Request ids are taken as indexes into the shadow's list. The earlier request,
            // download - 1, is used to check that other ids are ignored.
            download = shadowOf(dm).getRequestCount() - 1;
            DownloadManager.Request last = shadowOf(dm).getRequest(download);
            assertEquals(v2.get("url").getAsString(), shadowOf(last).getUri().toString());
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            // Robolectric only records the request, so the file is fetched here and written to the
            // destination the app gave.
            apk = new File(shadowOf(last).getDestination().getPath());
            apk.getParentFile().mkdirs();
            try (InputStream in = new URL(v2.get("url").getAsString()).openStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // What the device's package parser reads from the file: its manifest, and the certificate that signed it.
            PackageManager pm = home.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
            try (JarFile jar = new JarFile(apk)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                // A jar entry's certificates are available only after its stream has been read to
                // the end.
                for (InputStream in = jar.getInputStream(manifest); in.read() >= 0; ) {
                }
                archive.signatures = new Signature[]{new Signature(manifest.getCertificates()[0].getEncoded())};
            }
            // Robolectric's package manager returns this for the path, so the app sees the real
            // signer of the file.
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        } finally {
            // Removed even on failure so later tests are not offered the update.
            db.table("versions").remove(v2);
        }
    }

    /** The installed app's signers. */
    private void signedBy(Signature[] signers) {
        // The app compares these with the archive's signers. Equal ones lead to installing, and
        // different ones to refusal.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).signatures = signers;
    }

    private void downloaded(long id) {
        // This carries the id the app must match against its own download before acting.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdateIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        offerAndDownload();
        // The installed app is signed by the same certificate as the downloaded package.
        signedBy(home.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES).signatures);
        downloaded(download);
        Intent install = next(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aPackageFromAnotherSignerIsRefusedAndOtherDownloadsAreIgnored() throws Exception {
        offerAndDownload();
        // This signature differs from the package's certificate.
        signedBy(new Signature[]{new Signature("cafe")});
        // A completed download with another id must change nothing: no toast, and the progress
        // dialog still showing.
        downloaded(download - 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(progress.isShowing());
        downloaded(download);
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(progress.isShowing());
    }

    @Test
    public void leavingTheHomeScreenDuringADownloadClosesItsProgress() throws Exception {
        offerAndDownload();
        // Destroying the launcher mid-download must dismiss the progress dialog it opened.
        homeRun.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void homePageShowsNoticesSectionsAndOpensTiles() throws Exception {
        HomeActivity home = signedIn("13800000001");
        TextView notice = home.findViewById(R.id.fragment_home_tongzhi_tv);
        TestServer.waitFor(() -> notice.getText().length() > 0);
        assertTrue(notice.getText().toString().contains("关于开展主题党日活动的通知"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fragment_home_wgh).getVisibility());
        home.findViewById(R.id.fragment_home_tongzhi).performClick();
        assertOpens(home, MessageIndexActivity.class, "type", "1");
        bannerPage(home, "雅鲁先锋").performClick();
        assertOpens(home, NewsListActivity.class, "id", "48", "tittle", "雅鲁先锋");

        View jiceng = home.findViewById(R.id.fragment_home_jiceng_item), zonghe = home.findViewById(R.id.fragment_home_zonghe_item);
        // The two sections act as one accordion: opening one hides the other, and tapping the open
        // one again hides it.
        home.findViewById(R.id.fragment_home_jiceng).performClick();
        assertEquals(View.VISIBLE, jiceng.getVisibility());
        home.findViewById(R.id.fragment_home_zonghe).performClick();
        assertEquals(View.GONE, jiceng.getVisibility());
        assertEquals(View.VISIBLE, zonghe.getVisibility());
        home.findViewById(R.id.fragment_home_zonghe).performClick();
        assertEquals(View.GONE, zonghe.getVisibility());

        home.findViewById(R.id.item_fragment_home_jiceng_nongcun).performClick();
        assertOpens(home, NewsListActivity.class, "id", "1", "tittle", "农村党建");
        home.findViewById(R.id.item_fragment_home_zonghe_funvzhiyou).performClick();
        assertOpens(home, NewsListActivity.class, "id", "-11", "tittle", "妇女之友", "unit", "256");
        home.findViewById(R.id.item_fragment_home_jiceng_lianzheng).performClick();
        assertOpens(home, TestActivity.class, "type", "3");
        home.findViewById(R.id.item_fragment_home_huzhu_longtou).performClick();
        assertOpens(home, LongToIndexActivity.class, "name", "龙头企业", "category", "3");
        home.findViewById(R.id.fragment_home_pingyi).performClick();
        assertOpens(home, PartyGradeActivity.class);
        home.findViewById(R.id.fragment_home_shehui).performClick();
        assertOpens(home, SupervisionActivity.class);
    }

    @Test
    public void aBannerItemOpensItsPageInDa19() throws Exception {
        HomeActivity home = signedIn("13800000001");
        View page = bannerPage(home, null);
        String title = ((TextView) page.findViewById(R.id.item_banner_tv)).getText().toString();
        page.performClick();
        Intent intent = next(home);
        Da19Activity da19 = Robolectric.buildActivity(Da19Activity.class, intent).setup().get();
        assertEquals(title, ((TextView) da19.findViewById(R.id.tittle)).getText().toString());
        String url = shadowOf((WebView) da19.findViewById(R.id.activity_news_web_view)).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("url"), url);
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the single token the whole response body.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title));
        }
    }
}
