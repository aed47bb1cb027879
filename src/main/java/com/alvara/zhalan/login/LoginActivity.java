/*
 * Collects a phone number and password, checks that both are filled, and posts them with the push
 * registration ID to the login API. onCreate sets the layout before initHeader and assignViews so
 * the header and field views exist when they are looked up. The shared onClickListener sends the
 * login button to login() and the register link to RegisterActivity. A successful response stores
 * the returned token under "token" and opens HomeActivity; a failure closes the loading dialog and
 * goes to dealError.
 */
package com.alvara.zhalan.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.LoginBean;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.register.RegisterActivity;
import com.alvara.zhalan.util.ApiHttp;

public class LoginActivity extends Base2Activity {

    private static final String TAG = "LoginActivity";
    private LinearLayout activityLogin;
    private EditText activityLoginName;
    private EditText activityLoginPassword;
    private Button activityLoginBtn;
    private TextView activityLoginRegister;
    private Context context;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Filled from the input fields on each login tap and read by login() when it builds the
     * request.
     */
    private String email;
    private String password;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        initHeader();
        assignViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void assignViews() {
        activityLogin = (LinearLayout) findViewById(R.id.activity_login);
        activityLoginName = (EditText) findViewById(R.id.activity_login_name);
        activityLoginPassword = (EditText) findViewById(R.id.activity_login_password);
        activityLoginBtn = (Button) findViewById(R.id.activity_login_btn);
        activityLoginRegister = (TextView) findViewById(R.id.activity_login_register);
        activityLoginRegister.setOnClickListener(onClickListener);
        activityLoginBtn.setOnClickListener(onClickListener);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("登录");
        back.setVisibility(View.GONE);
        back.setOnClickListener((v) -> {
            finish();
        });
    }

    /**
     * A field initializer, so it already exists when onCreate calls assignViews and attaches it to
     * both the button and the register link.
     */
    View.OnClickListener onClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.activity_login_btn:
                email = activityLoginName.getText().toString();
                password = activityLoginPassword.getText().toString();
                // The empty checks stop before any request is made. A blank phone number is
                // reported first, so when both fields are blank only that message shows.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            case R.id.activity_login_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
        }

    };

    private void login() {
        loadingAlertDialog.show();
        // The password is passed through Utils.StringUtils.getMd5Value rather than sent as typed,
        // and bindActivity ties the request to this activity.
        AppObservable.bindActivity(this, ApiHttp.http.postLogin(email, Utils.StringUtils.getMd5Value(password), JPushInterface.getRegistrationID(context)))
                .subscribe((bean) -> {
                    loginResult(bean);
                }, (e) -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                });
    }

    private void loginResult(LoginBean bean) {
        // The dialog shown in login() is closed on both the success path and the error path.
        loadingAlertDialog.dismiss();
        Log.e(TAG, "loginResult: token received");
        Utils.ShareUtil.setParam(context, "token", bean.getData().getToken());
        // Calling finish() after starting HomeActivity removes the login screen from the back
        // stack, so pressing back on home does not return here.
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }
}
