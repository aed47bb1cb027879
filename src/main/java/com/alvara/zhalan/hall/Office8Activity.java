/*
 * Shows a form for a state employee's private travel abroad request, with name, phone, duty, four
 * date labels, location, pay way and reason. onCreate loads the layout, binds views and listeners
 * in assignViews, then sets the header. Tapping a date label opens a DatePickerDialog through the
 * shared timeChoose listener, which writes the chosen day back as year-month-day text. The submit
 * button reads all ten values, shows the loading dialog and posts them with ContentsBean.token
 * through ApiHttp.http.postYscgjForm. Success clears the form with recover; failure leaves the
 * form filled and hands the error to dealError.
 */
package com.alvara.zhalan.hall;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.Calendar;

public class Office8Activity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Set to this in onCreate; the Intents, the Toast and the loading dialog all use it.
     */
    private Context context;
    private LinearLayout activityOffice8Flow;
    private EditText activityOffice8Name;
    private EditText activityOffice8Phone;
    private EditText activityOffice8Duty;
    private TextView activityOffice8Time1;
    private TextView activityOffice8Time2;
    private TextView activityOffice8Time3;
    private TextView activityOffice8Time4;
    private EditText activityOffice8Local;
    private EditText activityOffice8PayWay;
    private EditText activityOffice8Reason;
    private Button activityOffice8Btn;
    /**
     * Created once in onCreate; shown before each submit and dismissed in both the success and the
     * error callback.
     */
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before assignViews, whose findViewById calls search this layout; otherwise
        // every view field would be null.
        setContentView(R.layout.activity_office8);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        // The base setup runs first, then the inherited tittle and back views get this screen's
        // title and a close action.
        super.initHeader();
        tittle.setText("国家工作人员因私出国境申请");
        // Back only finishes this screen; nothing typed into the form is kept.
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityOffice8Flow = findViewById(R.id.activity_office8_flow);
        activityOffice8Name = findViewById(R.id.activity_office8_name);
        activityOffice8Phone = findViewById(R.id.activity_office8_phone);
        activityOffice8Duty = findViewById(R.id.activity_office8_duty);
        activityOffice8Time1 = findViewById(R.id.activity_office8_time1);
        activityOffice8Time2 = findViewById(R.id.activity_office8_time2);
        activityOffice8Time3 = findViewById(R.id.activity_office8_time3);
        activityOffice8Time4 = findViewById(R.id.activity_office8_time4);
        activityOffice8Local = findViewById(R.id.activity_office8_local);
        activityOffice8PayWay = findViewById(R.id.activity_office8_payWay);
        activityOffice8Reason = findViewById(R.id.activity_office8_reason);
        activityOffice8Btn = findViewById(R.id.activity_office8_btn);
        // The flow row opens HallWebActivity with the int extra "type" set to 9.
        activityOffice8Flow.setOnClickListener(v -> startActivity(new Intent(context, HallWebActivity.class).putExtra("type", 9)));
        // timeChoose is a field initializer, so it already holds its listener when assignViews
        // runs from onCreate.
        activityOffice8Time1.setOnClickListener(timeChoose);
        activityOffice8Time2.setOnClickListener(timeChoose);
        activityOffice8Time3.setOnClickListener(timeChoose);
        activityOffice8Time4.setOnClickListener(timeChoose);

        activityOffice8Btn.setOnClickListener(v -> {
            String name = activityOffice8Name.getText().toString();
            String phone = activityOffice8Phone.getText().toString();
            String duty = activityOffice8Duty.getText().toString();
            String time1 = activityOffice8Time1.getText().toString();
            String time2 = activityOffice8Time2.getText().toString();
            String time3 = activityOffice8Time3.getText().toString();
            String time4 = activityOffice8Time4.getText().toString();
            String local = activityOffice8Local.getText().toString();
            String payWay = activityOffice8PayWay.getText().toString();
            String reason = activityOffice8Reason.getText().toString();
            // Values go out exactly as typed, with no checks, so an empty box is sent as an empty
            // string. The dialog stays up until one of the two callbacks below dismisses it.
            loadingAlertDialog.show();
            AppObservable.bindActivity(this, ApiHttp.http.postYscgjForm(ContentsBean.token, name, phone, duty, time1, time2, time3, time4, local, payWay, reason)).subscribe(success -> {
                loadingAlertDialog.dismiss();
                Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                // Only a success clears the inputs; on error they stay so the user can send again.
                recover();
            }, error -> {
                loadingAlertDialog.dismiss();
                dealError(error);
            });

        });

    }

    /**
     * Resets all ten inputs, date labels included, to empty text; the flow row has no text and is
     * left as it is.
     */
    private void recover() {
        activityOffice8Name.setText("");
        activityOffice8Phone.setText("");
        activityOffice8Duty.setText("");
        activityOffice8Time1.setText("");
        activityOffice8Time2.setText("");
        activityOffice8Time3.setText("");
        activityOffice8Time4.setText("");
        activityOffice8Local.setText("");
        activityOffice8PayWay.setText("");
        activityOffice8Reason.setText("");
    }


    /**
     * Casts the clicked view to TextView, so it may only be attached to TextViews, as the four
     * date labels are.
     */
    View.OnClickListener timeChoose = v -> showDateDialog((TextView) v);

    private void showDateDialog(final TextView tv) {
        // 设置初始日期
        Calendar c = Calendar.getInstance();
        // The picker always opens on today's device date, whatever the label already shows.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // DatePickerDialog months count from 0, hence the +1, and %02d pads to two digits, so
        // monthOfYear 0 and dayOfMonth 7 become "-01-07" after the year.
        DatePickerDialog.OnDateSetListener callBack = (view, year1, monthOfYear, dayOfMonth) ->
                tv.setText(year1 + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, callBack, year, month, day);// 最后三个参数为初始选中日期
        datePickerDialog.show();

    }
}
