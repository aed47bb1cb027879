/*
 * Screen for posting a new question. The user fills in a title and a description, and the submit
 * button validates both before sending them with ApiHttp.http.postQuestion, using the shared
 * ContentsBean.token and the fixed last argument "1". A loading dialog covers the request. On
 * success the server's message is shown and the screen closes; on failure the error goes to
 * dealError and the typed text stays.
 */
package com.alvara.zhalan.question;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 提问
 */
public class AskActivity extends Base2Activity {

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private EditText activityAskTittle;
    private EditText activityAskContent;
    private Button activityAskCommit;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        context = this;
        // Created once here and reused for every submit. postQuestion shows it, and both result
        // callbacks dismiss it.
        loadingAlertDialog = new LoadingAlertDialog(context);

        activityAskTittle = (EditText) findViewById(R.id.activity_ask_tittle);
        activityAskContent = (EditText) findViewById(R.id.activity_ask_content);
        activityAskCommit = (Button) findViewById(R.id.activity_ask_commit);
        activityAskCommit.setOnClickListener(v -> {
            postQuestion();
        });

        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("提问");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Reads both fields at click time. The title is checked before the description, so with both
     * empty only the title prompt appears. TextUtils.isEmpty lets whitespace-only text through.
     * Nothing is sent, and no dialog is shown, until both checks pass.
     */
    private void postQuestion() {
        String tittleStr = activityAskTittle.getText().toString();
        String contentStr = activityAskContent.getText().toString();
        if (TextUtils.isEmpty(tittleStr)) {
            Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentStr)) {
            Toast.makeText(context, "请输入问题描述", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postQuestion(ContentsBean.token,
                tittleStr, contentStr, "1"))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, successBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after an error the user keeps the
                    // input and can submit again.
                    finish();
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }
}
