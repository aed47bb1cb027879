package com.alvara.zhalan.helpSquare;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MutualAidTest extends ServerTest {
    @Before
    public void setUp() {
        // Every test starts signed in as this seeded phone number.
        TestServer.signIn("13800000001");
    }

    @Test
    public void landmarkProductsOpenWithTheirCertificationAndPhotos() throws Exception {
        // Category "1" shows the certification block, while categories "2" and "3" hide it in the
        // next test.
        LongTouDetailActivity detail = openFirst("地标产品", "1", Arrays.asList("扎兰屯黑木耳", "扎兰屯沙果"));
        assertEquals("地标产品", text(detail, R.id.tittle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_detail_longtou_renzheng_layout).getVisibility());
        assertEquals("国家地理标志保护产品（2015年认证）", text(detail, R.id.activity_detail_longtou_renzheng));
        assertEquals("扎兰屯黑木耳", text(detail, R.id.activity_detail_longtou_name));
        assertEquals("产自大兴安岭南麓林区，肉厚质嫩，泡发率高。", text(detail, R.id.activity_detail_longtou_introduce));
        assertEquals(2, ((GridView) detail.findViewById(R.id.activity_detail_longtou_photo)).getAdapter().getCount());
    }

    @Test
    public void industriesAndEnterprisesListOnlyTheirOwnAndHideTheCertification() throws Exception {
        LongTouDetailActivity industry = openFirst("七大产业带", "2", Arrays.asList("绿色农畜产品加工产业带", "生态旅游产业带"));
        assertEquals(View.GONE, industry.findViewById(R.id.activity_detail_longtou_renzheng_layout).getVisibility());
        assertEquals("产业介绍", text(industry, R.id.activity_detail_longtou_introduce_label));
        LongTouDetailActivity firm = openFirst("龙头企业", "3", Arrays.asList("兴安岭乳业有限公司", "雅鲁河米业有限公司"));
        assertEquals(View.GONE, firm.findViewById(R.id.activity_detail_longtou_renzheng_layout).getVisibility());
        assertEquals("企业名称：", text(firm, R.id.activity_detail_longtou_name_label));
    }

    /** Opens the list as the home tile does, checks its rows and opens the first one. */
    private static LongTouDetailActivity openFirst(String name, String category, List<String> rows) throws Exception {
        // These are the same "name" and "category" extras the home tile sends, so the list opens
        // exactly as it does from the home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongToIndexActivity.class)
                .putExtra("name", name).putExtra("category", category);
        LongToIndexActivity list = Robolectric.buildActivity(LongToIndexActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.lRecyclerView);
        // Rows appear only after the server replies, so the count is polled. Waiting for an exact
        // match keeps the comparison below from running on a half-filled list.
        TestServer.waitFor(() -> recycler.getChildCount() == rows.size());
        List<String> shown = new ArrayList<>();
        // Only laid-out rows are children of a RecyclerView, so every expected row must fit on the
        // screen.
        for (int i = 0; i < recycler.getChildCount(); i++) shown.add(text(recycler.getChildAt(i), R.id.item_longtou_tv));
        assertEquals(rows, shown);
        recycler.getChildAt(0).performClick();
        // The click only records the started intent, and the detail screen is built from it here.
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(LongTouDetailActivity.class, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
