/*
 * Walks sign-up from the phone-and-code screen through the detail form and its pickers, then signs
 * in with the new account, against the stub server. Each test gets a fresh phone number. Pickers
 * are built from the intents the form starts and driven by tapping list rows. Their results are
 * handed back by hand, and nested pickers are followed recursively. A second test checks that a
 * wrong code, a short password and a missing unit are refused.
 */
package com.alvara.zhalan.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTest {
    private String phone;

    @Before
    public void setUp() {
        // Appends the low eight digits of nanoTime, zero-padded, to make an 11-digit number: 42
        // gives 13900000042, and 1234567890123 gives 13967890123.
        phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // The next screen may start only after a server reply, so this polls; the one-slot array
        // carries the intent out of the lambda.
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent targets a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Taps a row of the picker's list once it has loaded, and hands its result back to the caller. */
    private static Activity pick(Activity caller, Intent request, int listId, int row) throws Exception {
        // The picker's class is taken from the request's component, so any picker the caller
        // started can be built.
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        ListView list = picker.findViewById(listId);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Rows are populated so the list can be tapped without a real layout pass.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        // If the tap did not finish the picker, it started a deeper one. Row 0 is chosen there,
        // and that result reaches this picker before this picker's result is forwarded to the
        // caller.
        if (!picker.isFinishing()) {
            Intent deeper = next(picker);
            pick(picker, deeper, listId, 0);
        }
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Waits until the code has come back and the button counts down. */
    private static void codeSent(RegisterActivity register) throws Exception {
        TextView send = register.findViewById(R.id.activity_register_send_code);
        // The button's text ends in the seconds suffix only while it counts down, which starts
        // once the code request returns.
        TestServer.waitFor(() -> send.getText().toString().endsWith(" s"));
    }

    private RegisterActivity register() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        text(register, R.id.activity_register_name, phone);
        return register;
    }

    @Test
    public void aNewUserSignsUpThroughThePickersAndThenSignsIn() throws Exception {
        RegisterActivity register = register();
        register.findViewById(R.id.activity_register_send_code).performClick();
        codeSent(register);
        // Types the code the stub store holds for this phone.
        text(register, R.id.activity_register_code, TestServer.start().store.codes.get(phone));
        text(register, R.id.activity_register_password, "654321");
        register.findViewById(R.id.activity_register_btn).performClick();

        Register2Activity form = open(Register2Activity.class, next(register));
        text(form, R.id.activity_register2_name, "赵新");
        form.findViewById(R.id.activity_register2_unit_layout).performClick();
        Intent toParent = next(form);
        LocalParentActivity parent = open(LocalParentActivity.class, toParent);
        parent.findViewById(R.id.activity_local_parent_xiangzhen).performClick();
        // The parent chooser was opened directly, so after its nested list is picked, its result
        // is passed to the form here.
        pick(parent, next(parent), R.id.activity_local_list, 0);
        shadowOf(form).receiveResult(toParent, shadowOf(parent).getResultCode(), shadowOf(parent).getResultIntent());
        form.findViewById(R.id.activity_register2_birthday_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 shows as 05 in the label.
        date.updateDate(1985, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.activity_register2_nation_layout).performClick();
        pick(form, next(form), R.id.activity_nation_list, 1);
        form.findViewById(R.id.activity_register2_edu_layout).performClick();
        pick(form, next(form), R.id.activity_nation_list, 2);
        assertEquals("1985-05-20", ((TextView) form.findViewById(R.id.activity_register2_birthday_tv)).getText().toString());
        // This unit label is later compared with the unit stored on the new user, found by an
        // email equal to the phone.
        String unit = ((TextView) form.findViewById(R.id.activity_register2_unit_tv)).getText().toString();
        form.findViewById(R.id.activity_register2_btn).performClick();
        // Submitting leads to the login screen; a fresh login activity is then built to sign in.
        open(LoginActivity.class, next(form));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.activity_login_name, phone);
        text(login, R.id.activity_login_password, "654321");
        login.findViewById(R.id.activity_login_btn).performClick();
        open(HomeActivity.class, next(login));
        assertEquals(unit, TestServer.start().store.first("users", u -> phone.equals(u.get("email").getAsString())).get("unit").getAsString());
    }

    @Test
    public void theCodeThePasswordAndTheUnitAreChecked() throws Exception {
        RegisterActivity register = register();
        // A code typed before any has been sent is refused.
        text(register, R.id.activity_register_code, "1234");
        text(register, R.id.activity_register_password, "654321");
        register.findViewById(R.id.activity_register_btn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.activity_register_send_code).performClick();
        codeSent(register);
        text(register, R.id.activity_register_code, TestServer.start().store.codes.get(phone));
        // With the right code, a five-character password is refused and no screen starts.
        text(register, R.id.activity_register_password, "65432");
        register.findViewById(R.id.activity_register_btn).performClick();
        assertEquals("正确输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        // The form is opened directly with its extras, skipping the first screen, to check that a
        // missing unit is refused.
        Intent toForm = new Intent(register, Register2Activity.class).putExtra("email", "13800000001")
                .putExtra("password", "654321").putExtra("code", "0000");
        Register2Activity form = open(Register2Activity.class, toForm);
        text(form, R.id.activity_register2_name, "赵新");
        form.findViewById(R.id.activity_register2_btn).performClick();
        assertEquals("选择单位", ShadowToast.getTextOfLatestToast());
    }
}
