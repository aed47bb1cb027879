/*
 * Loads one submitted travel-abroad form using the "id" and "type" extras, fills the fields from
 * the response, and lets the user resubmit it with edited values. onCreate reads the extras, binds
 * the views, starts the load and sets the title from type. updateUI later uses the returned status
 * to decide whether the fields can take focus and whether the submit button is shown. submit sends
 * every field with the same id to the update endpoint and closes the screen on success.
 */
package com.alvara.zhalan.mine.hall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.FormShowBean;
import com.alvara.zhalan.bean.SuccessBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * Shows a submitted travel-abroad form (type 9 state employees, type 10 retirees); editable and
 * resubmittable only when returned (status -1).
 */
public class Office9ReturnActivity extends Base2Activity {
    /**
     * Text inputs of the form. activityOffice9Duty holds the unit and activityOffice9Reason holds
     * the result field of the response.
     */
    private EditText
            activityOffice9Name,
            activityOffice9Phone,
            activityOffice9Duty,
            activityOffice9Local,
            activityOffice9PayWay,
            activityOffice9Reason;
    /**
     * Dates in order: passport applied for, passport received, leaving the country, returning.
     * They are shown as TextViews, not EditTexts.
     */
    private TextView activityOffice9Time1, activityOffice9Time2, activityOffice9Time3, activityOffice9Time4;
    private Button activityOffice9Btn;
    private EditText activityOffice9ReturnContent;
    private LinearLayout activityOffice9ReturnContentParent, activityOffice9ReturnParent;
    /**
     * id and type come from the intent and are 0 when the extra is absent; state holds the parsed
     * form status.
     */
    private int id, type, state;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office9_return);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        // initData only starts the request, and the fields are filled later in updateUI. So
        // initHeader runs before any data arrives, and it depends only on type.
        initData();
        initHeader();
    }

    private void assignViews() {
        activityOffice9ReturnParent = (LinearLayout) findViewById(R.id.activity_office9_return_parent);
        activityOffice9Name = (EditText) findViewById(R.id.activity_office9_name);
        activityOffice9Phone = (EditText) findViewById(R.id.activity_office9_phone);
        activityOffice9Duty = (EditText) findViewById(R.id.activity_office9_duty);
        activityOffice9Time1 = (TextView) findViewById(R.id.activity_office9_time1);
        activityOffice9Time2 = (TextView) findViewById(R.id.activity_office9_time2);
        activityOffice9Time3 = (TextView) findViewById(R.id.activity_office9_time3);
        activityOffice9Time4 = (TextView) findViewById(R.id.activity_office9_time4);
        activityOffice9Local = (EditText) findViewById(R.id.activity_office9_local);
        activityOffice9PayWay = (EditText) findViewById(R.id.activity_office9_payWay);
        activityOffice9Reason = (EditText) findViewById(R.id.activity_office9_reason);
        activityOffice9ReturnContentParent = (LinearLayout) findViewById(R.id.activity_office9_return_content_parent);
        activityOffice9ReturnContent = (EditText) findViewById(R.id.activity_office9_return_content);
        activityOffice9Btn = (Button) findViewById(R.id.activity_office9_btn);
        activityOffice9Btn.setOnClickListener(view -> {
            submit();
        });
    }

    /**
     * Sends the values as they stand, empty strings included; no field is checked before the
     * request.
     */
    private void submit() {
        String name = activityOffice9Name.getText().toString();
        String phone = activityOffice9Phone.getText().toString();
        String duty = activityOffice9Duty.getText().toString();
        String time1 = activityOffice9Time1.getText().toString();
        String time2 = activityOffice9Time2.getText().toString();
        String time3 = activityOffice9Time3.getText().toString();
        String time4 = activityOffice9Time4.getText().toString();
        String local = activityOffice9Local.getText().toString();
        String payWay = activityOffice9PayWay.getText().toString();
        String reason = activityOffice9Reason.getText().toString();
        // The dialog covers the screen until the request succeeds or fails, and both paths dismiss
        // it.
        loadingAlertDialog.show();
        // The form id is sent as a string together with the ten values, in the order the endpoint
        // takes them.
        AppObservable.bindActivity(this, ApiHttp.http.postLxyscgjUpdate(ContentsBean.token,
                id + "", name, phone, duty, time1, time2, time3, time4, local, payWay, reason)).subscribe(
                (SuccessBean result) -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // On success the screen closes and returns to the previous one without passing
                    // a result back.
                    finish();
                }, e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                }
        );
    }

    @Override
    public void initData() {
        // Both id and type are sent as strings. A failure goes to dealError and leaves the fields
        // unfilled.
        AppObservable.bindActivity(this, ApiHttp.http.getFormShow(ContentsBean.token, id + "", type + "")).subscribe(
                (FormShowBean result) -> {
                    updateUI(result);
                }, e -> {
                    dealError(e);
                }
        );
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // type 10 selects the retiree title. Every other value, including the default 0, gets the
        // state-employee title.
        tittle.setText(type == 10 ? "离退休人员因私出国境申请" : "国家工作人员因私出国境申请");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private void updateUI(FormShowBean result) {
        // The status arrives as a string and is parsed to an int before the comparison below.
        state = Integer.parseInt(result.getData().getStatus());
        activityOffice9Name.setText(result.getData().getName());
        activityOffice9Phone.setText(result.getData().getPhone());
        activityOffice9Duty.setText(result.getData().getUnit());
        activityOffice9Time1.setText(result.getData().getTime_passport_apply());
        activityOffice9Time2.setText(result.getData().getTime_passport_get());
        activityOffice9Time3.setText(result.getData().getTime_country_out());
        activityOffice9Time4.setText(result.getData().getTime_country_in());
        activityOffice9Local.setText(result.getData().getCountry_to());
        activityOffice9PayWay.setText(result.getData().getMoney_pay());
        activityOffice9Reason.setText(result.getData().getResult());
        String content_reply = result.getData().getContent_reply();
        // Only a returned form (status -1) may be edited and resubmitted
        if (state == -1) {
            activityOffice9Btn.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the inputs take focus, and the parent gives up its own
            // focusability so it does not hold focus instead of them.
            activityOffice9ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            activityOffice9ReturnParent.setFocusable(false);
        } else {
            // FOCUS_BLOCK_DESCENDANTS keeps every input inside from getting focus, and the parent
            // takes focus itself so no input stays focused for typing.
            activityOffice9ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice9Btn.setVisibility(View.GONE);
            activityOffice9ReturnParent.setFocusable(true);
            activityOffice9ReturnParent.setFocusableInTouchMode(true);
            activityOffice9ReturnParent.requestFocus();
        }
        // The reviewer's reply is shown only when it is non-empty. With an empty or null reply,
        // this method leaves that section as it is.
        if (!TextUtils.isEmpty(content_reply)) {
            activityOffice9ReturnContentParent.setVisibility(View.VISIBLE);
            activityOffice9ReturnContent.setText(content_reply);
        }
    }
}
