package com.alvara.zhalan.performance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.view.PhotoDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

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
public class PerformanceTest extends ServerTest {
    private static final int YEAR = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));

    @Test
    public void aUnitMemberReportsProgressWithPhotosAndTheListShowsIt() throws Exception {
        signIn("13800000002");
        JsonObject target = target(21, 1, YEAR, "村务公开规范化", "20");
        ActivityController<PerformanceIndexActivity> listRun = Robolectric.buildActivity(PerformanceIndexActivity.class).setup();
        PerformanceIndexActivity list = listRun.get();
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        assertEquals(View.GONE, list.findViewById(R.id.activity_performance_index_people).getVisibility());
        assertEquals(titles(o -> num(o, "unit_id") == 21), titles(list));
        int position = titles(list).indexOf("村务公开规范化");
        assertEquals("20%", text(bound(list, position), R.id.item_performance_percent));

        row(list, position).performClick();
        PerformanceActivity detail = open(PerformanceActivity.class, shadowOf(list).getNextStartedActivity());
        TestServer.waitFor(() -> "村务公开规范化".equals(text(detail, R.id.tittle)));
        assertEquals(YEAR + "年党建工作", text(detail, R.id.activity_performance_year) + text(detail, R.id.activity_performance_type));
        assertEquals("年底前公开率100%", text(detail, R.id.activity_performance_standard));
        assertEquals("1月：制定公开目录\r\n6月：完成上墙公开\r\n", text(detail, R.id.activity_performance_plan));
        assertEquals("20%", text(detail, R.id.item_performance_percent));
        GridView grid = detail.findViewById(R.id.activity_performance_grid);
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, photos.getIntExtra("item", 0));
        open(PhotoDetailActivity.class, photos);

        detail.findViewById(R.id.activity_performance_btn).performClick();
        PerformanceSubmitActivity submit = open(PerformanceSubmitActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("20", text(submit, R.id.activity_performance_submit_schedule));
        ((EditText) submit.findViewById(R.id.activity_performance_submit_schedule)).setText("65");
        ((EditText) submit.findViewById(R.id.activity_performance_submit_et)).setText("已完成目录编制");
        TestMedia.offer(2, "progress%d.png", i -> TestMedia.PNG);
        submit.findViewById(R.id.activity_performance_images_layout).performClick();
        TestMedia.pick(submit, 0, 1);
        assertEquals("2", text(submit, R.id.activity_performance_images_count));
        submit.findViewById(R.id.activity_performance_submit_btn).performClick();
        TestServer.waitFor(submit::isFinishing);
        assertEquals("填报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("65", Store.str(target, "progress"));
        assertEquals("已完成目录编制", Store.str(target, "desc"));
        JsonArray saved = target.getAsJsonArray("photos");
        assertEquals(4, saved.size());
        assertTrue(new URL(saved.get(3).getAsString()).openStream().read() >= 0);

        listRun.pause().resume();
        TestServer.waitFor(() -> "65%".equals(text(bound(list, position), R.id.item_performance_percent)));
    }

    @Test
    public void yearTypeAndUnitFiltersNarrowTheListForAnAdministrator() throws Exception {
        signIn("13800000001");
        target(22, 1, YEAR, "东兴村党员积分管理", "40");
        target(22, 2, YEAR - 1, "东兴村道路硬化", "90");
        PerformanceIndexActivity list = open(PerformanceIndexActivity.class, new Intent());
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        List<String> all = titles(o -> true);
        assertEquals(all.subList(0, Math.min(12, all.size())), titles(list));

        list.findViewById(R.id.activity_performance_index_people).performClick();
        list.findViewById(R.id.activity_performance_town).performClick();
        ListView units = list.findViewById(R.id.activity_performance_unit_list);
        TestServer.waitFor(() -> units.getAdapter() != null && units.getCount() == 3);
        pick(units, 0);
        List<Integer> towns = Arrays.asList(11, 12, 21, 22, 23);
        TestServer.waitFor(() -> titles(o -> towns.contains(num(o, "unit_id"))).equals(titles(list)));
        pick(units, 1);
        assertEquals("卧牛河镇", text(list, R.id.activity_performance_index_people_tv));
        List<Integer> village = Arrays.asList(11, 21, 22);
        TestServer.waitFor(() -> titles(o -> village.contains(num(o, "unit_id"))).equals(titles(list)));

        pick(list.findViewById(R.id.activity_performance_index_yearList), 1);
        TestServer.waitFor(() -> titles(o -> village.contains(num(o, "unit_id")) && num(o, "year") == YEAR).equals(titles(list)));
        ListView types = list.findViewById(R.id.activity_performance_index_taskList);
        TestServer.waitFor(() -> types.getCount() == 3);
        pick(types, 1);
        assertEquals("党建工作", text(list, R.id.activity_performance_index_type_tv));
        TestServer.waitFor(() -> titles(o -> village.contains(num(o, "unit_id")) && num(o, "year") == YEAR
                && num(o, "type_id") == 1).equals(titles(list)));
        assertTrue(titles(list).contains("东兴村党员积分管理"));
        assertFalse(titles(list).contains("东兴村道路硬化"));
    }

    @Test
    public void aLongListLoadsMorePagesAlsoAfterAFilterReloadsIt() throws Exception {
        int unit = num(db.insert("units", obj("pid", 999, "title", "分页测试支部")), "id");
        JsonObject user = db.insert("users", obj("email", "1360" + unit, "username", "分页", "roles", "0", "unit_id", unit));
        for (int i = 1; i <= 14; i++) target(unit, 2, YEAR, "分页指标" + i, "0");
        signIn(Store.str(user, "email"));
        PerformanceIndexActivity list = open(PerformanceIndexActivity.class, new Intent());
        TestServer.waitFor(() -> list(list).getAdapter() != null);
        assertEquals(12, titles(list).size());
        list(list).scrollBy(0, 1_000_000);
        TestServer.waitFor(() -> titles(list).size() == 14);
        assertEquals("分页指标14", titles(list).get(13));

        list(list).scrollBy(0, -1);
        list(list).scrollBy(0, 1_000_000);
        pick(list.findViewById(R.id.activity_performance_index_yearList), 1);
        TestServer.waitFor(() -> titles(list).size() == 12);
        list(list).scrollBy(0, -1);
        list(list).scrollBy(0, 1_000_000);
        TestServer.waitFor(() -> titles(list).size() == 14);
    }

    @Test
    public void progressThatIsEmptyUnchangedOrOutOfRangeIsRefusedAndOthersCannotReport() throws Exception {
        signIn("13800000002");
        JsonObject target = target(21, 2, YEAR, "村级组织换届", "50");
        PerformanceActivity detail = open(PerformanceActivity.class, new Intent().putExtra("id", num(target, "id") + ""));
        TestServer.waitFor(() -> "村级组织换届".equals(text(detail, R.id.tittle)));
        detail.findViewById(R.id.activity_performance_btn).performClick();
        PerformanceSubmitActivity submit = open(PerformanceSubmitActivity.class, shadowOf(detail).getNextStartedActivity());
        EditText progress = submit.findViewById(R.id.activity_performance_submit_schedule);
        progress.setText("");
        submit.findViewById(R.id.activity_performance_submit_btn).performClick();
        assertEquals("请填写自报进度", ShadowToast.getTextOfLatestToast());
        progress.setText("50");
        submit.findViewById(R.id.activity_performance_submit_btn).performClick();
        assertEquals("自报进度没有变化", ShadowToast.getTextOfLatestToast());
        progress.setText("150");
        submit.findViewById(R.id.activity_performance_submit_btn).performClick();
        TestServer.waitFor(() -> "自报进度应为0到100的整数".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(submit.isFinishing());
        assertEquals("50", Store.str(target, "progress"));

        signIn("13800000001");
        PerformanceActivity other = open(PerformanceActivity.class, new Intent().putExtra("id", num(target, "id") + ""));
        TestServer.waitFor(() -> "村级组织换届".equals(text(other, R.id.tittle)));
        assertEquals(View.GONE, other.findViewById(R.id.activity_performance_relative).getVisibility());
    }

    private void signIn(String phone) {
        TestServer.signIn(phone);
        ContentsBean.userData = new Gson().fromJson(db.first("users", u -> phone.equals(Store.str(u, "email"))), UserBean.DataBean.class);
    }

    private JsonObject target(int unit, int type, int year, String title, String progress) {
        String photo = TestServer.start().url() + "uploads/target-1.png";
        JsonArray nodes = new JsonArray();
        nodes.add(obj("title", "1月：制定公开目录"));
        nodes.add(obj("title", "6月：完成上墙公开"));
        return db.insert("targets", obj("unit_id", unit, "type_id", type, "year", year, "title", title, "info", "年底前公开率100%",
                "progress", progress, "desc", "", "nodes", nodes, "photos", Arrays.asList(photo, photo)));
    }

    /** Titles of the stored targets that pass, in the server's order. */
    private List<String> titles(Predicate<JsonObject> p) {
        return db.where("targets", p).stream().map(o -> Store.str(o, "title")).collect(Collectors.toList());
    }

    /** Titles the list shows. */
    private static List<String> titles(PerformanceIndexActivity a) {
        return IntStream.range(0, list(a).getAdapter().getItemCount())
                .mapToObj(i -> text(bound(a, i), R.id.item_performance_tittle)).collect(Collectors.toList());
    }

    /** The row at a position as the list's adapter draws it. */
    private static View bound(Activity a, int position) {
        RecyclerView.Adapter adapter = list(a).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(a), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
