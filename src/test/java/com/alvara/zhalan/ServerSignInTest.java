package com.alvara.zhalan;

import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.Utils;
import com.alvara.zhalan.bean.LoginBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.util.ApiHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ServerSignInTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void signInGivesTokenThatNamesTheUser() throws Exception {
        LoginBean login = (LoginBean) call(ApiHttp.http.postLogin("13800000001", Utils.StringUtils.getMd5Value("123456"), "push-1"));
        assertFalse(login.getData().getToken().isEmpty());
        UserBean user = (UserBean) call(ApiHttp.http.getUser(login.getData().getToken()));
        assertEquals("张建国", user.getData().getUsername());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        Object result = call(ApiHttp.http.postLogin("13800000001", Utils.StringUtils.getMd5Value("654321"), "push-1"));
        HttpErrorBean error = HttpErrorHandler.handle((Throwable) result);
        assertEquals(422, error.getStatus_code());
        assertEquals("手机号或密码错误", error.getMessage());
    }

    /** The result or the error, delivered on the main looper as AppObservable does. */
    private static Object call(Observable<?> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result::set, result::set);
        TestServer.waitFor(() -> result.get() != null);
        return result.get();
    }
}
