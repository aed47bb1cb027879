/*
 * Farming-consultation form: submit reads nine text fields and posts them as plain strings with
 * the token from ContentsBean through postFarming. A loading dialog shows while the request runs.
 * Success toasts and calls recover to clear every field, and failure passes the error to dealError
 * with the text kept. Unlike the other two office screens, onCreate binds the views before
 * initHeader. The flow tile opens HallWebActivity with type 5.
 */
package com.alvara.zhalan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import static android.content.ContentValues.TAG;

public class Office4Activity extends Base2Activity {
    //姓名
    private EditText activityOffice4Name;
    //性别
    private EditText activityOffice4Sex;
    //身份证号
    private EditText activityOffice4Card;
    //手机号
    private EditText activityOffice4Phone;
    //地址
    private EditText activityOffice4Address;
    //电话
    private EditText activityOffice4Telephone;
    //公司名字
    private EditText activityOffice4Company;
    //组织机构代码
    private EditText activityOffice4Code;
    //内容
    private EditText activityOffice4Content;
    private Button activityOffice4Btn;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private LinearLayout activity_office4_flow;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office4);
        context = this;
        // Built before assignViews attaches the submit listener, so the dialog exists whenever
        // submit can run.
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();

        tittle.setText("农技咨询");

        back.setOnClickListener(v->{
            finish();
        });
    }

    private void assignViews() {
        activityOffice4Name = (EditText) findViewById(R.id.activity_office4_name);
        activityOffice4Sex = (EditText) findViewById(R.id.activity_office4_sex);
        activityOffice4Card = (EditText) findViewById(R.id.activity_office4_card);
        activityOffice4Phone = (EditText) findViewById(R.id.activity_office4_phone);
        activityOffice4Address = (EditText) findViewById(R.id.activity_office4_address);
        activityOffice4Telephone = (EditText) findViewById(R.id.activity_office4_telephone);
        activityOffice4Company = (EditText) findViewById(R.id.activity_office4_company);
        activityOffice4Code = (EditText) findViewById(R.id.activity_office4_code);
        activityOffice4Content = (EditText) findViewById(R.id.activity_office4_content);
        activityOffice4Btn = (Button) findViewById(R.id.activity_office4_btn);

        activityOffice4Btn.setOnClickListener(v -> {
            submit();
        });


        activity_office4_flow = (LinearLayout) findViewById(R.id.activity_office4_flow);
        activity_office4_flow.setOnClickListener(v -> {
            // Type 5 selects this screen's page in HallWebActivity; the other office forms pass 3
            // and 4.
            startActivity(new Intent(context, HallWebActivity.class)
            .putExtra("type",5));
        });
    }

    /**
     * No field is validated, so empty text is sent as empty strings.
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
        // postFarming takes company right after sex, and card, phone and address follow. This
        // order differs from the field declarations, so match it when changing the call.
        AppObservable.bindActivity(this, ApiHttp.http.postFarming(ContentsBean.token, name, sex, company, card, phone,
                address, telephone, code, content))
                .subscribe(successBean -> {
                    // Each callback dismisses the dialog first, so it closes whichever way the
                    // request ends.
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: 成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    recover();

                }, throwable -> {
                    // On failure recover is not called, so the typed text stays for a retry.
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    /**
     * Runs only after a successful submit and clears all nine fields; this class keeps no other
     * form state.
     */
    private void recover() {
        activityOffice4Name.setText("");
        activityOffice4Sex.setText("");
        activityOffice4Card.setText("");
        activityOffice4Phone.setText("");
        activityOffice4Address.setText("");
        activityOffice4Telephone.setText("");
        activityOffice4Company.setText("");
        activityOffice4Code.setText("");
        activityOffice4Content.setText("");
    }
}
