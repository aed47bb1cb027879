package com.alvara.zhalan.login;

import android.content.Intent;
import android.widget.EditText;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Each test gets a fresh login screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.activity_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_btn).performClick();
    }

    @Test
    public void signingInSavesTheTokenAndOpensHome() throws Exception {
        submit("13800000002", "123456");
        TestServer.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The token is saved under "token", the key the launcher reads.
        assertFalse(((String) Utils.ShareUtil.getParam(login, "token", "")).isEmpty());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // Empty fields are refused before any request, so the toast is read without waiting.
        submit("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit("13800000002", "000000");
        // A wrong password is refused only after the server replies, so the toast is polled.
        TestServer.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Getting the empty default back means no token was saved.
        assertEquals("", Utils.ShareUtil.getParam(login, "token", ""));
    }
}
