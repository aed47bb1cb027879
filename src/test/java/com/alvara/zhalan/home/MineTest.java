package com.alvara.zhalan.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.mine.ChangeInformationActivity;
import com.alvara.zhalan.mine.FormIndexActivity;
import com.alvara.zhalan.mine.ReplyIndexActivity;
import com.alvara.zhalan.mine.ZiXunActivity;
import com.alvara.zhalan.question.LawIndexActivity;
import com.alvara.zhalan.question.MineQuestionIndexActivity;
import com.alvara.zhalan.question.QuestionIndexActivity;
import com.alvara.zhalan.register.LocalParentActivity;
import com.alvara.zhalan.voluntaryActivity.MyActivityIndexActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.alvara.zhalan.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends ServerTest {
    /** The launcher signed in as phone, on the mine tab once it shows the user. */
    private static ActivityController<HomeActivity> mine(String phone) throws Exception {
        for (String[] g : new String[][]{Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(g);
        }
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", TestServer.signIn(phone));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.activity_home_mine).performClick();
        // The name view exists only once the mine fragment is attached, and fills only after the
        // user is fetched, hence both checks.
        TestServer.waitFor(() -> home.get().findViewById(R.id.fragment_mine_name) != null
                && text(home.get(), R.id.fragment_mine_name).length() > 0);
        return home;
    }

    /** A new user like a seeded one. */
    private JsonObject user(int like) {
        // Round-tripped through JSON text so the copy can be changed without touching the seeded
        // row.
        JsonObject u = new JsonParser().parse(db.byId("users", like).toString()).getAsJsonObject();
        // The email field is what signs in (see mine), built from the clock as 136 plus nanoTime
        // mod 10^8. For example, ...4512345678 gives 13612345678, while a remainder below 10^7
        // gives a shorter number.
        u.addProperty("email", "136" + (System.nanoTime() % 100000000L));
        return db.insert("users", u);
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static ChangeInformationActivity profile(HomeActivity home) throws Exception {
        home.findViewById(R.id.fragment_mine_information).performClick();
        return Robolectric.buildActivity(ChangeInformationActivity.class, next(home)).setup().get();
    }

    /** Taps a row of the picker's list once it has loaded (and of the level below, if it opens one), and hands the result back. */
    private static void pick(Activity caller, Intent request, int listId, int row) throws Exception {
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        ListView list = picker.findViewById(listId);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Rows must be created before a row can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        // Results are not routed between built activities, so the picker's result is handed to the
        // caller here.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() throws Exception {
        HomeActivity home = mine("13800000002").get();
        assertEquals("李秀兰", text(home, R.id.fragment_mine_name));
        assertEquals("卧牛河村", text(home, R.id.fragment_mine_unit));
        int[] entries = {R.id.fragment_mine_information, R.id.fragment_mine_form, R.id.fragment_mine_zixun, R.id.fragment_mine_reply,
                R.id.fragment_mine_activity, R.id.fragment_mine_question, R.id.fragment_mine_law, R.id.fragment_mine_answer};
        Class<?>[] screens = {ChangeInformationActivity.class, FormIndexActivity.class, ZiXunActivity.class, ReplyIndexActivity.class,
                MyActivityIndexActivity.class, QuestionIndexActivity.class, LawIndexActivity.class, MineQuestionIndexActivity.class};
        String[] titles = {null, null, null, null, "我的活动", "我的提问", "我的法律咨询", "我的回答"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = next(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("tittle"));
            // Only the titled entries carry userId, which is the id of the seeded user signed in
            // here.
            assertEquals(titles[i] == null ? null : "2", intent.getStringExtra("userId"));
        }
    }

    @Test
    public void profileChangesAreKeptByTheServerAndShownOnTheNextGetUser() throws Exception {
        // This is a fresh copy of seed user 3, so the saved edits leave the seeded rows other
        // tests read unchanged.
        JsonObject user = user(3);
        ActivityController<HomeActivity> home = mine(user.get("email").getAsString());
        ChangeInformationActivity form = profile(home.get());
        assertEquals("王小明", text(form, R.id.activity_register2_name));
        assertEquals("群众", text(form, R.id.activity_register2_unit_tv));
        assertEquals("汉族", text(form, R.id.activity_register2_nation));
        assertEquals("高中", text(form, R.id.activity_register2_edu));
        // Formatted in the default time zone, as the form shows it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(814118400000L)), text(form, R.id.activity_register2_birthday_tv));

        ((EditText) form.findViewById(R.id.activity_register2_name)).setText("王晓明");
        ((EditText) form.findViewById(R.id.activity_register2_card)).setText("150783199001010011");
        // These taps save as sex 2 and is_party 1, checked below.
        form.findViewById(R.id.activity_register2_layout_nv).performClick();
        form.findViewById(R.id.activity_register2_layout_is).performClick();
        form.findViewById(R.id.activity_register2_birthday_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January.
        date.updateDate(1990, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.activity_register2_nation_layout).performClick();
        // Row 1 saves dic_group_id 2 and later shows 蒙古族. Row 5 of the same list id saves
        // dic_edu_id 6, shown as 本科.
        pick(form, next(form), R.id.activity_nation_list, 1);
        form.findViewById(R.id.activity_register2_edu_layout).performClick();
        pick(form, next(form), R.id.activity_nation_list, 5);
        form.findViewById(R.id.activity_register2_unit_layout).performClick();
        Intent toUnit = next(form);
        // The unit is picked in two levels: the child list hands its row to the parent, which then
        // hands it to the form. Row 0 saves unit_id 1, shown as 市委组织部.
        LocalParentActivity parent = Robolectric.buildActivity(LocalParentActivity.class, toUnit).setup().get();
        parent.findViewById(R.id.activity_local_parent_shizhi).performClick();
        pick(parent, next(parent), R.id.activity_local_list, 0);
        shadowOf(form).receiveResult(toUnit, shadowOf(parent).getResultCode(), shadowOf(parent).getResultIntent());
        form.findViewById(R.id.activity_register2_btn).performClick();
        // The save finishes the form only after the server replies.
        TestServer.waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        JsonObject kept = db.byId("users", user.get("id").getAsInt());
        assertEquals("王晓明", kept.get("username").getAsString());
        assertEquals("150783199001010011", kept.get("peo_card").getAsString());
        assertEquals(2, kept.get("sex").getAsInt());
        assertEquals(1, kept.get("is_party").getAsInt());
        // The birthday is stored in seconds, at local midnight.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-01-01").getTime() / 1000, kept.get("birthday").getAsLong());
        assertEquals(2, kept.get("dic_group_id").getAsInt());
        assertEquals(6, kept.get("dic_edu_id").getAsInt());
        assertEquals(1, kept.get("unit_id").getAsInt());

        // Coming back to the launcher makes the mine tab fetch the user again.
        home.pause().resume();
        TestServer.waitFor(() -> text(home.get(), R.id.fragment_mine_name).equals("王晓明"));
        assertEquals("市委组织部", text(home.get(), R.id.fragment_mine_unit));
        form = profile(home.get());
        assertEquals("蒙古族", text(form, R.id.activity_register2_nation));
        assertEquals("本科", text(form, R.id.activity_register2_edu));
        assertEquals("1990-01-01", text(form, R.id.activity_register2_birthday_tv));
    }

    @Test
    public void aCancelledPickerKeepsTheValueAndAnExpiredTokenLeadsToSignIn() throws Exception {
        JsonObject user = user(2);
        ChangeInformationActivity form = profile(mine(user.get("email").getAsString()).get());
        form.findViewById(R.id.activity_register2_nation_layout).performClick();
        // A cancelled picker returns no data, and the shown nation must stay as loaded.
        shadowOf(form).receiveResult(next(form), Activity.RESULT_CANCELED, null);
        assertEquals("蒙古族", text(form, R.id.activity_register2_nation));
        ((EditText) form.findViewById(R.id.activity_register2_name)).setText("李秀芝");
        // Only the in-memory token is replaced, so the server refuses this save.
        ContentsBean.token = "expired-token";
        form.findViewById(R.id.activity_register2_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(form).getComponent().getClassName());
        // The form stays open and the row keeps its old name.
        assertFalse(form.isFinishing());
        assertEquals("李秀兰", db.byId("users", user.get("id").getAsInt()).get("username").getAsString());
    }
}
