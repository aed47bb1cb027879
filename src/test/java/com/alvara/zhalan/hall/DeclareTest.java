/*
 * Drives the citizen report screens under Robolectric against the test server and checks both the
 * UI and the rows the server stores. The first test follows one report through its whole life:
 * opened from a hall tile, filed, listed, shown with its steps, then revoked. The other tests
 * cover the street, community and grid picker chain, paging that retries after a failed load, and
 * an unknown token sending the list to sign-in. Each step clicks a view and then takes the started
 * intent from the activity's shadow to build the next screen. `getNextStartedActivity` removes the
 * intent it returns, so each started screen is read only once.
 */
package com.alvara.zhalan.hall;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;
import com.alvara.zhalan.util.ApiHttp;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alvara.zhalan.TestServer.open;
import static com.alvara.zhalan.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeclareTest extends ServerTest {
    @Test
    public void reportIsFiledFromTheHallListedShownWithItsStepsAndRevoked() throws Exception {
        // Sign in before any screen is built. The last test shows that a list opened with a token
        // the server does not know goes to sign-in instead of loading.
        TestServer.signIn("13800000002");
        // The nanosecond suffix makes the description unique, so the stored row and the list row
        // can be found by it even when the store already holds other reports.
        String body = "楼道灯坏了" + System.nanoTime();
        OfficeHallActivity hall = Robolectric.buildActivity(OfficeHallActivity.class).setup().get();
        GridView tiles = hall.findViewById(R.id.activity_office_hall_grid);
        // Tile 0 starts the record list. That intent is reused to build the list, so the list is a
        // real child of the hall.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        // Keep the controller, not just the activity, so the list can be paused and resumed later
        // to make it reload.
        ActivityController<DeclareRecordActivity> records = Robolectric.buildActivity(DeclareRecordActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup();
        records.get().findViewById(R.id.right).performClick();
        DeclareActivity form = open(DeclareActivity.class, shadowOf(records.get()).getNextStartedActivity());
        // The street row gets its click listener only after the form has finished loading
        // asynchronously. Until then, a pick would click a row that does nothing.
        TestServer.waitFor(() -> form.findViewById(R.id.declare_street).hasOnClickListeners());

        // The picks must go in this order. The second test shows that the community and grid rows
        // refuse until the level above them is chosen.
        pick(form, R.id.declare_street, "胜利街道");
        pick(form, R.id.declare_community, "河东社区");
        pick(form, R.id.declare_net, "河东第一网格");
        form.findViewById(R.id.declare_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January and the picked date is
        // shown as 2024-01-05.
        date.updateDate(2024, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback is posted to the main looper. Idling the looper runs it,
        // so the date text is set before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-05", text(form, R.id.declare_time_tv));
        type(form, R.id.declare_acceptance, "孙受理");
        type(form, R.id.declare_acceptance_phone, "0470-8221100");
        type(form, R.id.declare_appeal_people, "李秀兰");
        type(form, R.id.declare_appeal_address, "河东社区5号楼");
        type(form, R.id.declare_appeal_phone, "13800000002");
        type(form, R.id.declare_appeal_describe, body);
        form.findViewById(R.id.declare_btn).performClick();
        // The form finishes only after a successful submit. Waiting on that also waits for the
        // server call to finish.
        TestServer.waitFor(form::isFinishing);
        // Find the stored report by its unique description rather than by position in the table.
        JsonObject stored = TestServer.start().store.first("masses", o -> body.equals(Store.str(o, "body")));
        assertEquals(3, Store.num(stored, "masses_department_id"));
        assertEquals("2024-01-05", Store.str(stored, "accept_time"));
        assertEquals("李秀兰", Store.str(stored, "request_name"));

        // Pausing and resuming the list makes it reload, so the new report can show up.
        records.pause().resume();
        TestServer.waitFor(() -> row(records.get(), body) != null);
        View row = row(records.get(), body);
        assertEquals("已申报", text(row, R.id.item_dr_status));
        row.performClick();
        DeclareDetailActivity detail = open(DeclareDetailActivity.class, shadowOf(records.get()).getNextStartedActivity());
        assertEquals("河东社区5号楼", text(detail, R.id.activity_dd_request_address));
        // Row 0 of the detail's step list is the filing step. It names the grid picked above.
        View step = ((ListView) detail.findViewById(R.id.activity_declare_details)).getAdapter().getView(0, null, null);
        assertEquals("已申报", text(step, R.id.idd_status));
        assertEquals("问题已提交至河东第一网格", text(step, R.id.idd_opinion));

        // Revoking finishes the detail screen. The stored row checked next is the same object
        // fetched before the revoke, read again.
        detail.findViewById(R.id.activity_cancel_btn).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals(-1, Store.num(stored, "state"));
        records.pause().resume();
        // The status label only changes after another reload, so wait until the row shows the
        // revoked text.
        TestServer.waitFor(() -> "已撤销".equals(text(row(records.get(), body), R.id.item_dr_status)));
    }

    @Test
    public void pickersFollowTheStreetCommunityGridChainAndTheServerWantsADescription() throws Exception {
        TestServer.signIn("13800000002");
        DeclareActivity form = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        TestServer.waitFor(() -> form.findViewById(R.id.declare_street).hasOnClickListeners());
        // Before any pick, the community row, the grid row and submit each refuse with their own
        // prompt and open nothing.
        refused(form, R.id.declare_community, "请选择街道后进行操作");
        refused(form, R.id.declare_net, "请选择街道和社区后进行操作");
        refused(form, R.id.declare_btn, "请选择选在网络");

        pick(form, R.id.declare_street, "胜利街道");
        pick(form, R.id.declare_community, "健康社区");
        pick(form, R.id.declare_net, "健康第一网格");
        // Choosing a street again clears both lower levels. The concatenation is empty only if
        // both texts are empty.
        pick(form, R.id.declare_street, "靠山街道");
        assertEquals("", text(form, R.id.declare_community_tv) + text(form, R.id.declare_net_tv));
        refused(form, R.id.declare_net, "请选择街道和社区后进行操作");
        refused(form, R.id.declare_btn, "请选择选在网络");

        pick(form, R.id.declare_community, "靠山社区");
        pick(form, R.id.declare_net, "靠山第一网格");
        form.findViewById(R.id.declare_btn).performClick();
        // All three levels are chosen but the description is empty. The refusal arrives as a toast
        // after the submit, and the form stays open.
        TestServer.waitFor(() -> "请填写问题描述".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theListAsksAgainForAPageThatFailedToLoad() throws Exception {
        // A fresh user with no reports of their own, so the list holds exactly the reports made
        // below. The id is read back and used to build the phone number they sign in with.
        JsonObject me = db.insert("users", StubServer.obj("username", "申报人", "roles", "0", "unit_id", -1));
        me.addProperty("email", "1391" + Store.num(me, "id"));
        String token = TestServer.signIn("1391" + Store.num(me, "id"));
        // Thirteen reports are filed straight through the API, each one blocking until the server
        // answers, so all exist before the list opens.
        for (int i = 0; i < 13; i++) {
            ApiHttp.http.createMessage(token, "3", "孙受理", "2024-01-05", "0470-8221100", "李秀兰", "河东社区5号楼", "13800000002", "第" + i + "件").toBlocking().first();
        }
        DeclareRecordActivity records = Robolectric.buildActivity(DeclareRecordActivity.class).setup().get();
        LRecyclerView list = records.findViewById(R.id.lRecyclerView);
        // The first load shows 12 of the 13 rows, which leaves one row for the next page.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The next page load first fails and is then retried, and the list must end with all 13
        // rows.
        TestServer.loadMoreAfterAFailure(list, 13);
    }

    @Test
    public void unknownTokenSendsTheListToSignIn() throws Exception {
        // The server does not know this token, so the first list request is rejected.
        ContentsBean.token = "expired";
        DeclareRecordActivity records = Robolectric.buildActivity(DeclareRecordActivity.class).setup().get();
        // Peek first so the wait does not use up the intent. It is then read once for the
        // assertion.
        TestServer.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the picker from a row of the form, taps the entry titled title and hands the result back. */
    private static void pick(Activity form, int rowId, String title) {
        // Clicking a level row starts the item picker. The intent is also needed to send the
        // picker's result back to the form.
        form.findViewById(rowId).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        DeclareItemActivity item = open(DeclareItemActivity.class, request);
        ListView list = item.findViewById(R.id.list);
        // Every row whose title matches is clicked. With no match nothing is clicked, and the
        // isFinishing check below fails.
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(text(v, R.id.item_normal_tv))) list.performItemClick(v, i, i);
        }
        assertTrue(item.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the form's
        // result callback is invoked here with the picker's code and data.
        shadowOf(form).receiveResult(request, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        // The text view to check depends on the clicked row: the street and community rows map to
        // their own views, and any other row maps to the grid view.
        assertEquals(title, text(form, rowId == R.id.declare_street ? R.id.declare_street_tv
                : rowId == R.id.declare_community ? R.id.declare_community_tv : R.id.declare_net_tv));
    }

    private static void refused(Activity form, int id, String toast) {
        // The click must show exactly this toast and start no activity. A started intent left
        // unread by earlier steps would also make the null check fail.
        form.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The list row whose report text is body, or null. */
    private static View row(Activity a, String body) {
        LRecyclerView list = a.findViewById(R.id.lRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds views only near the visible area. Scrolling to i and idling the
            // looper makes a view holder for position i exist before it is looked up.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (body.equals(text(v, R.id.item_dr_content))) return v;
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read the value
     * on submit.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
