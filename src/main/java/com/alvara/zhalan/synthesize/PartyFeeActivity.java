/*
 * Works out a party fee from a salary typed by the user by sending it to the server through
 * ApiHttp.getPartyFee and showing the returned price in a dialog. A single loading dialog is shown
 * when the request starts and dismissed on both the success and the error path. Tapping the rule
 * row opens PartyFeeRuleActivity.
 */
package com.alvara.zhalan.synthesize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.PartyFeeBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class PartyFeeActivity extends Base2Activity {
    /**
     * Created once in onCreate and reused for every request. getFee shows it, and it is dismissed
     * either in showDialog or in the error handler.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private Context context;
    private EditText activityPartyFeeEt;
    private Button activityPartyFeeBtn;
    private LinearLayout activity_party_fee_rule;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_fee);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("党费计算器");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activityPartyFeeEt = (EditText) findViewById(R.id.activity_party_fee_et);
        activityPartyFeeBtn = (Button) findViewById(R.id.activity_party_fee_btn);
        activityPartyFeeBtn.setOnClickListener(v -> getFee());
        activity_party_fee_rule = (LinearLayout) findViewById(R.id.activity_party_fee_rule);
        activity_party_fee_rule.setOnClickListener(v -> startActivity(new Intent(context, PartyFeeRuleActivity.class)));
    }

    private void getFee() {
        // No numeric check is done here, so any non-empty text, for example "abc", is sent as
        // typed.
        String salary = activityPartyFeeEt.getText().toString();
        // isEmpty rejects only empty text. A salary of spaces still goes to the server.
        if (TextUtils.isEmpty(salary)) {
            Toast.makeText(context, "请填写工资", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingAlertDialog.show();
        // A success goes to showDialog, and an error dismisses the loading dialog before passing
        // the throwable to the base class's dealError.
        AppObservable.bindActivity(this, ApiHttp.http.getPartyFee(salary)).subscribe(this::showDialog, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });


    }

    private void showDialog(PartyFeeBean partyFeeBean) {
        loadingAlertDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("结果");
        // Shows the price exactly as returned; a price of 50 appears as "党费：50". The response is
        // expected to carry a data object.
        builder.setMessage("党费：" + partyFeeBean.getData().getPrice());
        // A null listener means the button only closes the dialog.
        builder.setNegativeButton("确定", null);
        builder.create().show();
    }
}
