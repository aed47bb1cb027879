/*
 * Loads one submitted form by the intent's id and type, fills its personal, company and content
 * fields, and lets the user resubmit it only when the server reports status -1. onCreate reads the
 * id, state and type extras before binding views, because assignViews applies an initial editable
 * or locked setting from the state extra. That setting holds until the getFormShow response
 * reaches updateUI, which overwrites state with the server's value and applies the rule again.
 * submit posts the current field values under the same id and closes the screen on success.
 */
package com.alvara.zhalan.mine.hall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.FormShowBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.FileUtil;

public class Office4ReturnActivity extends Base2Activity {
    private LinearLayout activityOffice4ReturnParent;
    private LinearLayout activityOffice4Flow;
    private EditText activityOffice4Name;
    private EditText activityOffice4Sex;
    private EditText activityOffice4Card;
    private EditText activityOffice4Phone;
    private EditText activityOffice4Address;
    private EditText activityOffice4Telephone;
    private EditText activityOffice4Company;
    private EditText activityOffice4Code;
    private EditText activityOffice4Content;
    private LinearLayout activityOffice4ReturnContentParent;
    private EditText activityOffice4ReturnContent;
    private Button activityOffice4Btn;

    private Context context;
    /**
     * Starts as the "state" extra (0 when absent) and is replaced by the server status in
     * updateUI; -1 means editable.
     */
    private int state;
    private int id;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Form type from the "type" extra, default 0, used only as the third argument of getFormShow.
     */
    private int type;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office4_return);
        id = getIntent().getIntExtra("id", 0);
        // State must be read here, before assignViews, because assignViews branches on it. With
        // the default 0, the form starts locked and the button starts hidden until the server says
        // otherwise.
        state = getIntent().getIntExtra("state", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initData();
        initHeader();
    }

    private void assignViews() {
        activityOffice4ReturnParent = (LinearLayout) findViewById(R.id.activity_office4_return_parent);
        activityOffice4Flow = (LinearLayout) findViewById(R.id.activity_office4_flow);
        activityOffice4Name = (EditText) findViewById(R.id.activity_office4_name);
        activityOffice4Sex = (EditText) findViewById(R.id.activity_office4_sex);
        activityOffice4Card = (EditText) findViewById(R.id.activity_office4_card);
        activityOffice4Phone = (EditText) findViewById(R.id.activity_office4_phone);
        activityOffice4Address = (EditText) findViewById(R.id.activity_office4_address);
        activityOffice4Telephone = (EditText) findViewById(R.id.activity_office4_telephone);
        activityOffice4Company = (EditText) findViewById(R.id.activity_office4_company);
        activityOffice4Code = (EditText) findViewById(R.id.activity_office4_code);
        activityOffice4Content = (EditText) findViewById(R.id.activity_office4_content);
        activityOffice4ReturnContentParent = (LinearLayout) findViewById(R.id.activity_office4_return_content_parent);
        activityOffice4ReturnContent = (EditText) findViewById(R.id.activity_office4_return_content);
        activityOffice4Btn = (Button) findViewById(R.id.activity_office4_btn);

        // This is the provisional setting taken from the intent. Unlike updateUI, it leaves the
        // parent's own focusability untouched.
        if (state == -1) {
            activityOffice4Btn.setVisibility(View.VISIBLE);
            activityOffice4ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
        } else {
            activityOffice4ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            activityOffice4Btn.setVisibility(View.GONE);
        }

        activityOffice4Btn.setOnClickListener(view-> submit());
    }

    /**
     * Sends the nine text fields as entered, with no emptiness checks. The loading dialog is shown
     * first and is dismissed on both the success path and the error path.
     */
    private void submit() {
        String name = activityOffice4Name.getText().toString();
        String sex = activityOffice4Sex.getText().toString();
        String card = activityOffice4Card.getText().toString();
        String phone = activityOffice4Phone.getText().toString();
        String address = activityOffice4Address.getText().toString();
        String telephone = activityOffice4Telephone.getText().toString();
        String company = activityOffice4Company.getText().toString();
        String code = activityOffice4Code.getText().toString();
        String content = activityOffice4Content.getText().toString();
        loadingAlertDialog.show();
        // postFarmingForm takes company third, before card, and telephone and code near the end,
        // so its argument order does not follow the field order above.
        AppObservable.bindActivity(this,
                ApiHttp.http.postFarmingForm(ContentsBean.token, id + "", name, sex, company, card, phone, address, telephone, code, content))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    Log.e("ContentValues", "submit: 成功" );
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // Passes the fixed DCIM path to FileUtil.deleteDirectory and only logs the
                    // result; the screen closes whatever it returns.
                    Log.e("ContentValues", "call: " + FileUtil.deleteDirectory("/storage/emulated/0/DCIM/IMMQY/") );
                    finish();
                }, e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                });
    }

    @Override
    public void initData() {
        AppObservable.bindActivity(this, ApiHttp.http.getFormShow(ContentsBean.token, id + "", type + ""))
                .subscribe(bean -> {
                    // Logs the whole data object before updateUI uses it.
                    Log.e("ContentValues", "initData: " + bean.getData().toString() );
                    updateUI(bean);
                }, e -> dealError(e));
    }

    /**
     * The status is parsed first, so a non-numeric status throws before any field is set. The
     * Phone box takes getTelephone while the Telephone box takes getPhone, and the Code box takes
     * getCompany_code.
     */
    private void updateUI(FormShowBean bean) {
        state = Integer.parseInt(bean.getData().getStatus());
        activityOffice4Name.setText(bean.getData().getName());
        activityOffice4Sex.setText(bean.getData().getSex());
        activityOffice4Address.setText(bean.getData().getAddress());
        activityOffice4Card.setText(bean.getData().getPeo_card());
        activityOffice4Phone.setText(bean.getData().getTelephone());
        activityOffice4Content.setText(bean.getData().getContent());
        activityOffice4Telephone.setText(bean.getData().getPhone());
        activityOffice4Company.setText(bean.getData().getCompany());
        activityOffice4Code.setText(bean.getData().getCompany_code());
        String content_reply = bean.getData().getContent_reply();
        // Status -1 keeps the form editable; any other status makes it read-only
        if (state == -1) {
            activityOffice4Btn.setVisibility(View.VISIBLE);
            // Lets the children take focus again; the parent itself is made non-focusable so it
            // does not hold focus instead.
            activityOffice4ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
            activityOffice4ReturnParent.setFocusable(false);
        } else {
            // Blocking descendant focus stops the EditTexts from taking focus, so they cannot be
            // edited. The parent then becomes focusable and requests focus, which pulls focus off
            // any child that had it.
            activityOffice4ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            activityOffice4Btn.setVisibility(View.GONE);
            activityOffice4ReturnParent.setFocusable(true);
            activityOffice4ReturnParent.setFocusableInTouchMode(true);
            activityOffice4ReturnParent.requestFocus();
        }
        // The reply area is only made visible, never hidden again, so an empty or null reply
        // leaves the layout's own visibility in place.
        if (!TextUtils.isEmpty(content_reply)) {
            activityOffice4ReturnContentParent.setVisibility(View.VISIBLE);
            activityOffice4ReturnContent.setText(content_reply);
        }
    }



    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("农技咨询");
        back.setOnClickListener(view -> finish());
    }
}
