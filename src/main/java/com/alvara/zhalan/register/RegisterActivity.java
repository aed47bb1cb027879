/*
 * First registration step: checks an 11-character entry, requests a verification code for it, and
 * later validates the user's entries locally before opening Register2Activity. A SendCodeLogicView
 * wraps the send button and calls back here. sendCode then posts the request, and sendCodeResult
 * stores the returned AuthCodeBean and starts the view. Because submit compares the typed code
 * with that stored bean, a successful send must come first.
 */
package com.alvara.zhalan.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.AuthCodeBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.SendCodeLogicView;

public class RegisterActivity extends Base2Activity {

    private EditText activityRegisterName;
    private Button activityRegisterSendCode;
    private EditText activityRegisterCode;
    private EditText activityRegisterPassword;
    private Button activityRegisterBtn;
    private Context context;
    private SendCodeLogicView sendCodeLogicView;
    private static final String TAG = "RegisterActivity";
    /**
     * Null until a postAuthCode call succeeds, and replaced on every later success, so only the
     * most recent code is accepted at submit.
     */
    private AuthCodeBean authCodeBean = null;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(RegisterActivity.this);
        initHeader();
        assignViews();
    }

    private void assignViews() {
        activityRegisterName = (EditText) findViewById(R.id.activity_register_name);
        activityRegisterSendCode = (Button) findViewById(R.id.activity_register_send_code);
        activityRegisterCode = (EditText) findViewById(R.id.activity_register_code);
        activityRegisterPassword = (EditText) findViewById(R.id.activity_register_password);
        activityRegisterBtn = (Button) findViewById(R.id.activity_register_btn);
        activityRegisterBtn.setOnClickListener(onClickListener);
        // The callback validates the trimmed entry with the same empty and 11-character checks
        // used at submit, and only then calls sendCode.
        sendCodeLogicView = new SendCodeLogicView(this, activityRegisterSendCode);
        sendCodeLogicView.setSendCodeLogicCallBack(view -> {
            String name = activityRegisterName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "输入电话号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (name.length() != 11) {
                Toast.makeText(context, "正确输入电话号码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendCode(name);
        });
    }

    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_register_btn:
                String name = activityRegisterName.getText().toString().trim();
                String code = activityRegisterCode.getText().toString().trim();
                String password = activityRegisterPassword.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "输入电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(context, "输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.length() != 11) {
                    Toast.makeText(context, "正确输入电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is checked on the device against the stored bean. Appending "" turns
                // getCode() into a string so it can be compared with the typed text.
                if (authCodeBean == null) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!code.equals(authCodeBean.getData().getCode() + "")) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password must be exactly 6 characters after trimming, so "12345" and
                // "1234567" are both rejected.
                if (password.length() != 6) {
                    Toast.makeText(context, "正确输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Register2Activity reads these three keys back in its onCreate; the checked entry
                // travels under "email".
                Intent intent = new Intent(context, Register2Activity.class);
                intent.putExtra("email", name);
                intent.putExtra("password", password);
                intent.putExtra("code", code);
                startActivity(intent);
                break;
        }
    };

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("注册");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
    }


    private void sendCode(String username) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postAuthCode(username))
                .subscribe(authCodeBean -> {
                    sendCodeResult(authCodeBean);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    /**
     * Dismisses the dialog, calls start on the SendCodeLogicView and keeps the bean for the submit
     * check.
     */
    private void sendCodeResult(AuthCodeBean authCodeBean) {
        loadingAlertDialog.dismiss();
        sendCodeLogicView.start();
        this.authCodeBean = authCodeBean;
        Log.e(TAG, "sendCodeResult");
    }
}
