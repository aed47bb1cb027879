/*
 * Same question form and layout as AskActivity; the only difference is the last argument to
 * postQuestion, which is "2" here. LawIndexActivity passes that same value when fetching its list.
 * Title and description are validated, and a loading dialog covers the request. On success the
 * server's message is toasted and the screen closes; failures go to dealError.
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
 * 法律咨询/提问
 */
public class LawAskActivity extends Base2Activity {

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
     * The title is checked before the description, so with both empty only the title prompt shows.
     * Whitespace-only text passes TextUtils.isEmpty. Returning early skips both the dialog and the
     * request.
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
        // Shown only after validation passes, so every show is matched by a dismiss in one of the
        // two callbacks below.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postQuestion(ContentsBean.token,
                tittleStr, contentStr, "2"))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, successBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // LawIndexActivity, which opens this screen, reloads its list from page 1 in
                    // onResume, so the new question appears once this screen closes.
                    finish();
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }
}
