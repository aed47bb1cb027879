/*
 * Collects a person's details, contact numbers, company, a code and a free-text request in a form,
 * and sends them in one ApiHttp.http.postAnimal call along with ContentsBean.token. A loading
 * dialog covers the request. On success a toast appears and every field is cleared; on failure the
 * throwable goes to the inherited dealError and the input stays. A panel tap opens HallWebActivity
 * with type 7.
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

public class Office6Activity extends Base2Activity {
    private EditText activityOffice6Name;
    private EditText activityOffice6Sex;
    private EditText activityOffice6Card;
    private EditText activityOffice6Phone;
    private EditText activityOffice6Address;
    private EditText activityOffice6Telephone;
    private EditText activityOffice6Company;
    private EditText activityOffice6Code;
    private EditText activityOffice6Content;
    private Button activityOffice6Btn;
    /**
     * Set to the activity itself in onCreate. Used for the dialog, the toast and the intent.
     */
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private LinearLayout activity_office6_flow;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office6);
        context=this;
        // Created before assignViews wires the submit button, so it exists before any tap can
        // reach submit.
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Needs the layout inflated by setContentView above, since it only looks views up by id.
        assignViews();
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("畜牧技术咨询");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityOffice6Name = (EditText) findViewById(R.id.activity_office6_name);
        activityOffice6Sex = (EditText) findViewById(R.id.activity_office6_sex);
        activityOffice6Card = (EditText) findViewById(R.id.activity_office6_card);
        activityOffice6Phone = (EditText) findViewById(R.id.activity_office6_phone);
        activityOffice6Address = (EditText) findViewById(R.id.activity_office6_address);
        activityOffice6Telephone = (EditText) findViewById(R.id.activity_office6_telephone);
        activityOffice6Company = (EditText) findViewById(R.id.activity_office6_company);
        activityOffice6Code = (EditText) findViewById(R.id.activity_office6_code);
        activityOffice6Content = (EditText) findViewById(R.id.activity_office6_content);
        activityOffice6Btn = (Button) findViewById(R.id.activity_office6_btn);

        activityOffice6Btn.setOnClickListener(v -> { submit();   });

        activity_office6_flow = (LinearLayout) findViewById(R.id.activity_office6_flow);
        activity_office6_flow.setOnClickListener(v -> {
            // Passes 7 under the "type" extra. The sister screens pass 6 and 8 to the same
            // HallWebActivity.
            startActivity(new Intent(context, HallWebActivity.class).putExtra("type",7));
        });
    }

    /**
     * Reads all nine fields as plain text at tap time, with no checks, so empty fields are sent as
     * empty strings.
     */
    private void submit() {


        String name = activityOffice6Name.getText().toString();
        String sex = activityOffice6Sex.getText().toString();
        String card = activityOffice6Card.getText().toString();
        String phone = activityOffice6Phone.getText().toString();
        String address = activityOffice6Address.getText().toString();
        String telephone = activityOffice6Telephone.getText().toString();
        String company = activityOffice6Company.getText().toString();
        String code = activityOffice6Code.getText().toString();
        String content = activityOffice6Content.getText().toString();


        // Shown before the call and dismissed first in both the success and the error handler, so
        // it never outlives the request.
        loadingAlertDialog.show();
        // The arguments are positional. postAnimal receives company third and telephone and code
        // after address, with content last, which differs from the order the fields were read. Any
        // edit must follow its parameter order.
        AppObservable.bindActivity(this, ApiHttp.http.postAnimal(ContentsBean.token,
                name, sex, company, card,phone,address,telephone,code,content)).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Log.e("ContentValues", "submit: " + "成功");
            Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();

            // Clearing happens only on success, so a failed submission keeps what the user typed
            // for a retry.
            recover();


        }, throwable -> {
            loadingAlertDialog.dismiss();
            // Errors go to the inherited dealError after the dialog is dismissed.
            dealError(throwable);

        });
    }

    /**
     * Empties all nine EditTexts, which leaves the form blank for a new entry after a successful
     * submit.
     */
    private void recover() {
        activityOffice6Name.setText("");
        activityOffice6Sex.setText("");
        activityOffice6Card.setText("");
        activityOffice6Phone.setText("");
        activityOffice6Address.setText("");
        activityOffice6Telephone.setText("");
        activityOffice6Company.setText("");
        activityOffice6Code.setText("");
        activityOffice6Content.setText("");

    }

}
