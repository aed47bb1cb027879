/*
 * Shows a question passed in by the launching screen and posts the user's typed reply to it. The
 * intent supplies the id and question text, the button checks for input, and replyAnswer sends the
 * token, id and answer. The screen closes once the server accepts the reply.
 */
package com.alvara.zhalan.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class ReplyActivity extends Base2Activity {
    private TextView activityReplyQuestion;
    private EditText activityReplyEt;
    private Button activityReplyBtn;
    private String id;
    private String question;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        // Both extras come from the launching intent and are read before assignViews, which shows
        // the question text.
        id = getIntent().getStringExtra("id");
        question = getIntent().getStringExtra("question");
        assignViews();
        initHeader();
    }

    private void assignViews() {
        activityReplyQuestion = (TextView) findViewById(R.id.activity_reply_question);
        activityReplyEt = (EditText) findViewById(R.id.activity_reply_et);
        activityReplyBtn = (Button) findViewById(R.id.activity_reply_btn);
        activityReplyQuestion.setText(question);

        activityReplyBtn.setOnClickListener(v -> {
            String answer = activityReplyEt.getText().toString();
            // Only an empty answer is rejected; text made only of spaces is still sent.
            if (TextUtils.isEmpty(answer)) {
                Toast.makeText(this, "请输入回复", Toast.LENGTH_SHORT).show();
            } else {
                replyAnswer(id, answer);
            }
        });
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("咨询回复");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Uses the loading dialog from Base2Activity. On error the dialog is handed to dealError
     * rather than dismissed here, and the screen stays open.
     */
    private void replyAnswer(String id, String answer) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(ReplyActivity.this, ApiHttp.http.replyAnswer(ContentsBean.token, id, answer))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    finish();
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }


}
