/*
 * Robolectric tests for the volunteer activity screens, run against the stub server's store db
 * with the admin signed in by setUp. The first test follows one activity from the sponsor form to
 * the stored record, then through the index list, the detail screen's join and cancel, and a
 * comment on the comments screen. The other tests check the photo grid's limit and the personal
 * list's reload and paging. Views are driven by clicks and key events, next() takes the activity
 * started from a screen, and TestServer.waitFor polls until server replies reach the UI.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.stubserver.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.alvara.zhalan.TestServer.next;
import static com.alvara.zhalan.deputy.DeputyActivityTest.count;
import static com.alvara.zhalan.deputy.DeputyActivityTest.layout;
import static com.alvara.zhalan.deputy.DeputyActivityTest.list;
import static com.alvara.zhalan.deputy.DeputyActivityTest.pickDate;
import static com.alvara.zhalan.deputy.DeputyActivityTest.pickPhotos;
import static com.alvara.zhalan.deputy.DeputyActivityTest.row;
import static com.alvara.zhalan.deputy.DeputyActivityTest.signInAsAdmin;
import static com.alvara.zhalan.deputy.DeputyActivityTest.shown;
import static com.alvara.zhalan.deputy.DeputyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolunteerActivityTest extends ServerTest {
    @Before
    public void setUp() {
        signInAsAdmin(db);
    }

    @Test
    public void sponsoredVolunteerActivityIsListedJoinedAndCommented() throws Exception {
        ActivityController<ActivityIndexActivity> index = Robolectric.buildActivity(ActivityIndexActivity.class).setup();
        index.get().findViewById(R.id.navigation_btn_right).performClick();
        ActivitySponsorActivity form = next(index.get(), ActivitySponsorActivity.class);
        // The nanoTime suffix makes the title unique, so the store lookup and the list match find
        // this activity rather than a seeded one.
        String title = "义务植树" + System.nanoTime();
        text(form, R.id.activity_sponsor_tittle, title);
        pickDate(form.findViewById(R.id.activity_sponsor_time), 2031, 3, 12);
        pickDate(form.findViewById(R.id.activity_sponsor_time_end), 2031, 3, 10);
        text(form, R.id.activity_sponsor_number, "25");
        text(form, R.id.activity_ask_content, "在河堤种植杨树");
        ImageView tile = tile(form, 0);
        assertEquals(2131165307, shadowOf(tile.getDrawable()).getCreatedFromResId());
        // Tile 0 opens the photo picker. After two photos are picked, the grid shows 3 tiles: the
        // two photos plus one more.
        tile.performClick();
        pickPhotos(form, 2);
        assertEquals(3, ((GridView) form.findViewById(R.id.activity_sponsor_gv)).getAdapter().getCount());
        form.findViewById(R.id.activity_sponsor_commit).performClick();
        TestServer.waitFor(form::isFinishing);
        // A committed form finishes and starts the success screen.
        next(form, SponsorSucceedActivity.class);
        JsonObject a = db.first("activities", o -> title.equals(Store.str(o, "title")));
        // The test enters neither the type nor the unit, so both come from the server side; both
        // picked images reach the record.
        assertEquals(1, Store.num(a, "type"));
        assertEquals("市委组织部", Store.str(a, "unit"));
        assertEquals(2, a.getAsJsonArray("images").size());

        // Pausing and resuming the index makes it reload, after which the new activity is expected
        // at row 0.
        index.pause().resume();
        TestServer.waitFor(() -> title.equals(row(index.get(), 0, R.id.item_activity_index_tittle)));
        layout(list(index.get())).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityDetailActivity detail = next(index.get(), ActivityDetailActivity.class);
        TestServer.waitFor(() -> title.equals(shown(detail, R.id.item_activity_detail_tittle)));
        assertEquals("25人", shown(detail, R.id.activity_detail_count));
        assertEquals("暂无", shown(detail, R.id.activity_detail_people));
        // The first tap on the footer button asks for confirmation in a dialog; once confirmed,
        // the count becomes 1人 and the signed-in admin is listed. The second tap cancels without a
        // dialog and restores the button text.
        detail.findViewById(R.id.voluntary_footer_commit).performClick();
        TestServer.waitFor(() -> detail.findViewById(R.id.activity_detail_dialog).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.activity_detail_commit_succeed).performClick();
        TestServer.waitFor(() -> "1人".equals(shown(detail, R.id.activity_detail_number)));
        assertEquals("张建国", shown(detail, R.id.activity_detail_people));
        detail.findViewById(R.id.voluntary_footer_commit).performClick();
        TestServer.waitFor(() -> "0人".equals(shown(detail, R.id.activity_detail_number)));
        assertEquals("我要报名", shown(detail, R.id.voluntary_footer_commit));

        EditText box = detail.findViewById(R.id.news_footer_et);
        box.setText("带上铁锹");
        // Pressing Enter in the footer box sends the comment, after which the footer count reads
        // 1.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitFor(() -> "1".equals(shown(detail, R.id.news_footer_number)));
        detail.findViewById(R.id.news_footer_pinglun).performClick();
        ActivityCommentActivity comments = next(detail, ActivityCommentActivity.class);
        TestServer.waitFor(() -> count(comments) == 1);
        assertEquals("带上铁锹", row(comments, 0, R.id.item_news_comment_content));
    }

    @Test
    public void photoTileStopsOpeningThePickerAtSevenPhotos() throws Exception {
        ActivitySponsorActivity form = Robolectric.buildActivity(ActivitySponsorActivity.class).setup().get();
        tile(form, 0).performClick();
        pickPhotos(form, 7);
        // Seven photos give 8 tiles, and a further tap on tile 0 starts no activity.
        assertEquals(8, ((GridView) form.findViewById(R.id.activity_sponsor_gv)).getAdapter().getCount());
        tile(form, 0).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void myActivitiesListsJoinedOnesAndReloadsOnReturn() throws Exception {
        // The personal list is opened for user 3, who is added to the joins of activity 2 here and
        // of activity 4 before the reload.
        TestServer.signIn("13800000003");
        db.byId("activities", 2).getAsJsonArray("joins").add(3);
        Intent intent = new Intent().putExtra("tittle", "我的活动").putExtra("userId", "3");
        ActivityController<MyActivityIndexActivity> mine = Robolectric.buildActivity(MyActivityIndexActivity.class, intent).setup();
        assertEquals("我的活动", shown(mine.get(), R.id.tittle));
        TestServer.waitFor(() -> count(mine.get()) == 1);
        assertEquals("关爱空巢老人上门服务", row(mine.get(), 0, R.id.item_activity_index_tittle));
        db.byId("activities", 4).getAsJsonArray("joins").add(3);
        mine.pause().resume();
        TestServer.waitFor(() -> count(mine.get()) == 2);
        layout(list(mine.get())).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityDetailActivity detail = next(mine.get(), ActivityDetailActivity.class);
        TestServer.waitFor(() -> "清扫社区公共区域志愿活动".equals(shown(detail, R.id.item_activity_detail_tittle)));
        // The detail offers cancellation because user 3 is in that activity's joins.
        assertEquals("取消报名", shown(detail, R.id.voluntary_footer_commit));

        List<JsonObject> more = new ArrayList<>();
        // Adds eleven copies of activity 2. Each is parsed from its JSON, so it is a separate
        // object that keeps user 3 in its joins. This raises the joined total to 13: a first page
        // of 12, then one more after the next page loads.
        for (int i = 0; i < 11; i++) more.add(db.insert("activities", new JsonParser().parse(db.byId("activities", 2).toString()).getAsJsonObject()));
        try {
            mine.pause().resume();
            TestServer.waitFor(() -> count(mine.get()) == 12);
            TestServer.loadMoreAfterAFailure(layout(list(mine.get())), 13);
        } finally {
            // The copies are removed even when an assertion fails, so the activities table no
            // longer holds them.
            db.table("activities").removeAll(more);
        }
    }

    /**
     * A GridView creates no child views until it is measured and laid out, so it is laid out at
     * 720 by 1200 before the tile is read.
     */
    private static ImageView tile(ActivitySponsorActivity form, int position) {
        GridView grid = form.findViewById(R.id.activity_sponsor_gv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        return grid.getChildAt(position).findViewById(R.id.item_activity_sponsor_iv);
    }
}
