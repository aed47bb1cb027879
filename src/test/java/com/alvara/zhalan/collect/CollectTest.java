/*
 * Robolectric tests that drive the problem-collection screens against the stub server. They cover
 * a grid member filing a report from the home entry, leaders closing or passing records on, the
 * uploading member revoking one, and a detail screen showing its steps and photos. Records are
 * created through ApiHttp.http.createV2Message, and results are checked in the server's store
 * through db. Picker screens are driven the same way each time: open the intent the form started,
 * click a row, then hand the picker's result back to the form with receiveResult.
 */
package com.alvara.zhalan.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.bean.FileBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.alvara.zhalan.TestServer.open;
import static com.alvara.zhalan.TestServer.text;
import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest extends ServerTest {
    /**
     * Phones of two seeded users. signIn matches them against each user's "email" field, not a
     * phone field.
     */
    private static final String LEADER = "13800000801", MEMBER = "13800000802";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberCollectsAProblemFromTheHomeEntryWithItsPlaceAndPhotos() throws Exception {
        // The token also goes into shared preferences under "token", so HomeActivity starts as
        // this user. userData is cleared so the wait below ends only when the home screen has
        // loaded the user itself, not on a value left by an earlier test.
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", signIn(MEMBER));
        ContentsBean.userData = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitFor(() -> ContentsBean.userData != null);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.fragment_home_wgh).performClick();
        // The controller is kept so that pause().resume() later makes the record list load again
        // and show the new record.
        ActivityController<CollectRecordActivity> records = Robolectric.buildActivity(CollectRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        records.get().findViewById(R.id.right).performClick();
        CollectActivity form = open(CollectActivity.class, shadowOf(records.get()).getNextStartedActivity());

        // The three choices go in order (type, main class, sub class); the form refuses a class
        // before its parent is chosen, as the refusal test shows.
        pick(form, R.id.declare_street, R.id.declare_street_tv, "部件");
        pick(form, R.id.declare_community, R.id.declare_community_tv, "公用设施");
        pick(form, R.id.declare_net, R.id.declare_net_tv, "路灯损坏");
        form.findViewById(R.id.declare_address).performClick();
        // The same request intent must be passed to receiveResult, so it is kept.
        Intent request = shadowOf(form).getNextStartedActivity();
        CheckInAddressActivity map = open(CheckInAddressActivity.class, request);
        ListView places = map.findViewById(R.id.listview);
        // The places list fills only after the map screen's lookup answers, so the test waits for
        // it.
        TestServer.waitFor(() -> places.getCount() > 0);
        click(places, R.id.item_search_result_title, "社区党群服务中心");
        shadowOf(form).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("呼伦贝尔市海拉尔区河东路9号", text(form, R.id.declare_address_tv));

        String kept = photo(form, "a.jpg");
        photo(form, "b.jpg");
        GridView grid = form.findViewById(R.id.activity_collect_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image_delete).performClick();
        // A count of 2 is one remaining picture plus the add tile.
        assertEquals(2, grid.getCount());
        // The nanoTime suffix makes the body unique, so db.first finds this run's record and not
        // an older one with the same text.
        String body = "路灯不亮" + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_collect_et)).setText(body);
        form.findViewById(R.id.declare_btn).performClick();
        TestServer.waitFor(form::isFinishing);

        JsonObject stored = db.first("masses_v2", o -> body.equals(str(o, "body")));
        // Joins type, type1, type2, address and grid_id. The first three are the picked titles,
        // the address comes from the map result, and 3 is the member's grid.
        assertEquals("部件/公用设施/路灯损坏/呼伦贝尔市海拉尔区河东路9号/3", str(stored, "type") + "/" + str(stored, "type1") + "/"
                + str(stored, "type2") + "/" + str(stored, "address") + "/" + num(stored, "grid_id"));
        // lat is stored as a string, so it is parsed and compared within 1e-6.
        assertEquals(49.2088, Double.parseDouble(str(stored, "lat")), 1e-6);
        assertEquals("[{\"url\":\"" + kept + "\"}]", stored.get("photo").toString());
        records.pause().resume();
        TestServer.waitFor(() -> row(records.get(), "路灯损坏") != null);
    }

    @Test
    public void homeHidesTheGridEntryFromUsersOutsideTheGrid() throws Exception {
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", signIn("13800000001"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The entry becomes INVISIBLE, not GONE, and only after the user loads, so the test waits
        // instead of asserting right away.
        TestServer.waitFor(() -> home.findViewById(R.id.fragment_home_wgh).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void formAsksForEachChoiceInTurnAndANewTypeClearsItsClasses() throws Exception {
        signIn(MEMBER);
        // Built with no intent: the form needs only the signed-in user.
        CollectActivity form = Robolectric.buildActivity(CollectActivity.class).setup().get();
        refused(form, R.id.declare_btn, "请选择类型");
        refused(form, R.id.declare_community, "请先选择类型");
        pick(form, R.id.declare_street, R.id.declare_street_tv, "事件");
        refused(form, R.id.declare_net, "请先选择大类");
        refused(form, R.id.declare_btn, "请选择大类");
        pick(form, R.id.declare_community, R.id.declare_community_tv, "治安隐患");
        refused(form, R.id.declare_btn, "请选择小类");
        pick(form, R.id.declare_net, R.id.declare_net_tv, "消防通道堵塞");
        refused(form, R.id.declare_btn, "请选择位置");
        // Choosing a new type must clear both class texts, so submitting asks for the main class
        // again.
        pick(form, R.id.declare_street, R.id.declare_street_tv, "部件");
        assertEquals("", text(form, R.id.declare_community_tv) + text(form, R.id.declare_net_tv));
        refused(form, R.id.declare_btn, "请选择大类");
    }

    @Test
    public void placesFollowTheMapCentreAndTheLocateButtonReturnsToThePosition() throws Exception {
        signIn(MEMBER);
        CheckInAddressActivity map = Robolectric.buildActivity(CheckInAddressActivity.class).setup().get();
        ListView places = map.findViewById(R.id.listview);
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Twelve places are listed around the starting position. Moving the camera to 49.2135,
        // 119.764 leaves 6, and the locate button brings back the 12.
        TestServer.waitFor(() -> places.getCount() == 12);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2135, 119.764), 16));
        TestServer.waitFor(() -> places.getCount() == 6);
        map.findViewById(R.id.locbtn).performClick();
        TestServer.waitFor(() -> places.getCount() == 12);
        // After the locate button the camera target is back at latitude 49.21.
        assertEquals(49.21, aMap.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void leaderClosesAnOpenRecordWithARemark() throws Exception {
        String type2 = "消防通道堵塞" + System.nanoTime();
        // A fresh open record with no files, created by the member.
        JsonObject stored = record(type2, "");
        signIn(LEADER);
        ActivityController<CollectRecordActivity> records = Robolectric.buildActivity(CollectRecordActivity.class).setup();
        LeaderCollectDetailActivity detail = detail(records.get(), type2);
        // The leader sees the action buttons but no cancel button on a record he did not upload.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_btn_parent).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_cancel_btn).getVisibility());
        detail.findViewById(R.id.activity_finish).performClick();
        CollectRemarkActivity remark = open(CollectRemarkActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) remark.findViewById(R.id.activity_rs_et)).setText("已清理通道");
        remark.findViewById(R.id.right).performClick();
        // Sending the remark starts the record list screen again; the test waits for that intent
        // before reading it.
        TestServer.waitFor(() -> shadowOf(remark).peekNextStartedActivity() != null);
        assertEquals(CollectRecordActivity.class.getName(), shadowOf(remark).getNextStartedActivity().getComponent().getClassName());
        // Reads the object record() returned, after the close; a state of 2 is what the list later
        // shows as 已办结.
        assertEquals(2, num(stored, "state"));

        records.pause().resume();
        TestServer.waitFor(() -> "已办结".equals(text(row(records.get(), type2), R.id.item_dr_status)));
        LeaderCollectDetailActivity closed = detail(records.get(), type2);
        assertEquals(View.GONE, closed.findViewById(R.id.activity_btn_parent).getVisibility());
        // Position 1 is the step after the upload step.
        View step = step(closed, 1);
        // The status with the remark and the handler's name are concatenated into one string
        // before comparing.
        assertEquals("已办结:已清理通道   赵网格长", text(step, R.id.idd_ldd_status) + text(step, R.id.idd_ldd_wg_name));
    }

    @Test
    public void leaderPassesARecordOnAndOnlyTheMemberWhoUploadedItRevokes() throws Exception {
        String passed = "占道经营" + System.nanoTime(), revoked = "乱堆乱放" + System.nanoTime();
        // a is passed on by the leader; b is left open for the member to revoke.
        JsonObject a = record(passed, ""), b = record(revoked, "");
        signIn(LEADER);
        ActivityController<CollectRecordActivity> records = Robolectric.buildActivity(CollectRecordActivity.class).setup();
        LeaderCollectDetailActivity detail = detail(records.get(), passed);
        detail.findViewById(R.id.activity_turn).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals("已转办", ShadowToast.getTextOfLatestToast());
        // A state of 3 goes with the 已转办 label checked in the list below.
        assertEquals(3, num(a, "state"));
        records.pause().resume();
        TestServer.waitFor(() -> "已转办".equals(text(row(records.get(), passed), R.id.item_dr_status)));
        View step = step(detail(records.get(), passed), 1);
        assertEquals(View.VISIBLE, step.findViewById(R.id.idd_ldd_turn).getVisibility());
        // The forward step names the department the record went to.
        assertEquals("转办部门：河东社区", text(step, R.id.idd_ldd_turn));
        // Even on an open record the leader gets no cancel button, because he is not the uploader.
        assertEquals(View.GONE, detail(records.get(), revoked).findViewById(R.id.activity_cancel_btn).getVisibility());

        signIn(MEMBER);
        // A new list is built after switching users, so it loads as the member.
        LeaderCollectDetailActivity own = detail(Robolectric.buildActivity(CollectRecordActivity.class).setup().get(), revoked);
        assertEquals(View.GONE, own.findViewById(R.id.activity_btn_parent).getVisibility());
        own.findViewById(R.id.activity_cancel_btn).performClick();
        TestServer.waitFor(own::isFinishing);
        assertEquals("已撤销", str(b, "state_str"));
    }

    @Test
    public void detailShowsTheStepsAndPhotosOfTheRecordItIsGiven() throws Exception {
        // The same file is uploaded twice to get two distinct file ids, which the record takes as
        // a comma-separated string.
        String token = signIn(MEMBER), type2 = "井盖缺失" + System.nanoTime();
        File f = TestMedia.file("c.jpg", new byte[]{1, 2, 3});
        int p1 = ApiHttp.http.uploadFile(token, RequestUtils.getMultipartBody(f, "file")).toBlocking().first().getData().getId();
        int p2 = ApiHttp.http.uploadFile(token, RequestUtils.getMultipartBody(f, "file")).toBlocking().first().getData().getId();
        record(type2, p1 + "," + p2);
        DeclareRecordBean bean = null;
        // Fetches page 1 with 12 rows through the API to get the bean the list would pass on,
        // because the detail screen reads its record from the "data" extra.
        for (DeclareRecordBean r : ApiHttp.http.getCollectList(token, "1", "12").toBlocking().first().getData()) {
            if (type2.equals(r.getType2())) bean = r;
        }
        CollectDetailActivity detail = open(CollectDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectDetailActivity.class).putExtra("data", bean));
        assertEquals("问题描述" + type2, text(detail, R.id.activity_cd_body));
        assertEquals(2, ((GridView) detail.findViewById(R.id.activity_collect_grid)).getCount());
        ListView steps = detail.findViewById(R.id.activity_declare_details);
        // Only the upload step exists, since nobody has acted on the record yet.
        assertEquals(1, steps.getCount());
        assertEquals("已上报", text(steps.getAdapter().getView(0, null, steps), R.id.idd_status));
        // The member who uploaded the record sees the cancel button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_cancel_btn).getVisibility());
    }

    /** Adds a picture through the form's add tile and the picker; returns the URL it was uploaded under. */
    private static String photo(CollectActivity form, String name) throws Exception {
        // The file is queued before the picker opens, so TestMedia.pick has something to choose.
        TestMedia.offer(TestMedia.file(name, TestMedia.PNG));
        GridView grid = form.findViewById(R.id.activity_collect_grid);
        int before = grid.getCount();
        // The add tile is always the last grid position.
        grid.getAdapter().getView(before - 1, null, grid).findViewById(R.id.item_image_iv).performClick();
        TestMedia.pick(form, 0);
        // The grid grows by one only after the upload returns.
        TestServer.waitFor(() -> grid.getCount() == before + 1);
        return ((FileBean.DataBean) grid.getAdapter().getItem(0)).getUrl();
    }

    /** A record the member uploaded in grid 3; as the server keeps it. */
    private JsonObject record(String type2, String files) {
        // Signing in as the member here changes the current user, so callers sign in again as the
        // leader afterwards.
        ApiHttp.http.createV2Message(signIn(MEMBER), "事件", "治安隐患", type2, "呼伦贝尔市海拉尔区河东路9号", "49.2088", "119.761",
                "问题描述" + type2, files, "2").toBlocking().first();
        // Found by type2, which callers make unique with nanoTime.
        return db.first("masses_v2", o -> type2.equals(str(o, "type2")));
    }

    /** Signs in and loads the user as the home screen does. */
    private String signIn(String phone) {
        String token = TestServer.signIn(phone);
        // Converts the stored user row with Gson into the bean the screens read from
        // ContentsBean.userData.
        ContentsBean.userData = new Gson().fromJson(db.first("users", u -> phone.equals(str(u, "email"))), UserBean.DataBean.class);
        return token;
    }

    /** Opens a picker from the form's row, taps title and hands the result back. */
    private static void pick(Activity form, int rowId, int textId, String title) throws Exception {
        form.findViewById(rowId).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        CollectItemActivity item = open(CollectItemActivity.class, request);
        ListView list = item.findViewById(R.id.list);
        // The options load asynchronously; the adapter stays null until they arrive.
        TestServer.waitFor(() -> list.getAdapter() != null);
        click(list, R.id.item_normal_tv, title);
        shadowOf(form).receiveResult(request, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        assertEquals(title, text(form, textId));
    }

    /**
     * Builds each row view from the adapter, compares its text with title and clicks each matching
     * row by position, using the position as the id.
     */
    private static void click(ListView list, int textId, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(text(v, textId))) list.performItemClick(v, i, i);
        }
    }

    /**
     * Passes only if the click shows the expected toast and starts no screen.
     */
    private static void refused(Activity form, int id, String toast) {
        form.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Opens the record with that sub-category from the list, once the list shows it. */
    private static LeaderCollectDetailActivity detail(Activity records, String type2) throws Exception {
        // row is called again after the wait because the wait's own call returns only a boolean.
        TestServer.waitFor(() -> row(records, type2) != null);
        row(records, type2).performClick();
        return open(LeaderCollectDetailActivity.class, shadowOf(records).getNextStartedActivity());
    }

    /**
     * Builds the step's row view directly from the adapter, so the list does not need to be laid
     * out.
     */
    private static View step(Activity detail, int position) {
        ListView steps = detail.findViewById(R.id.activity_declare_details);
        return steps.getAdapter().getView(position, null, steps);
    }

    /** The list row with that sub-category, or null. */
    private static View row(Activity a, String type2) {
        // Scrolls each position into view and idles the main looper so its holder is bound, then
        // returns the first row whose sub-category text matches.
        LRecyclerView list = a.findViewById(R.id.lRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (type2.equals(text(v, R.id.item_dr_small))) return v;
        }
        return null;
    }
}
