/*
 * Closes a collected report. The record id and the "masses" value come from the Intent, and the
 * user types a reason. The header's submit button sends closedMasses with the token, id, masses
 * value and reason. On success it opens CollectRecordActivity with CLEAR_TOP and SINGLE_TOP. If an
 * instance already sits lower in the task, Android removes the activities above it, including this
 * one, and delivers the Intent to that instance instead of creating a new one.
 */
package com.alvara.zhalan.collect;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class CollectRemarkActivity extends Base2Activity {


    private EditText activityRsEt;

    /**
     * Both values are read from the Intent in onCreate and sent unchanged when the user submits.
     */
    private String id, masses_user_id;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_submit);
        id = getIntent().getStringExtra("id");
        masses_user_id = getIntent().getStringExtra("masses");

        assignViews();
        initHeader();
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("办结");
        back.setOnClickListener(v -> {
            finish();
        });
        r_tv.setText("提交");
        right.setOnClickListener(v -> {
            // The text is read at click time and sent as typed. Empty input is sent as "" with no
            // check.
            String reson = activityRsEt.getText().toString();
            finishMasses(id, masses_user_id, reson);
        });
    }


    private void assignViews() {
        activityRsEt = (EditText) findViewById(R.id.activity_rs_et);
    }


    /**
     * 采集上报领导办结
     *
     * @param id
     * @param masses
     * @param reson
     */
    private void finishMasses(String id, String masses, String reson) {
        // The loading dialog holds the screen until the server answers.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.closedMasses(ContentsBean.token, id, masses, reson)).subscribe(result -> {
            loadingAlertDialog.dismiss();
            // This activity does not call finish. It leaves the stack only through CLEAR_TOP, when
            // a CollectRecordActivity instance already exists below it in the task.
            startActivity(new Intent(CollectRemarkActivity.this, CollectRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }, e -> {
            dealError(e, loadingAlertDialog);
        });
    }

}
