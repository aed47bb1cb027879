/*
 * Shows a form for a retired person's private travel abroad request, built from the
 * activity_office8 layout and its view ids. onCreate sets the layout, binds views and listeners in
 * assignViews, then sets the header title. Each of the four date labels opens a DatePickerDialog
 * through timeChoose and receives the chosen day as year-month-day text. The submit button gathers
 * ten values, shows a loading dialog and posts them with ContentsBean.token via
 * ApiHttp.http.postLxyscgjForm. A success toasts and clears the form with recover; an error keeps
 * the input and goes to dealError.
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

public class Office9Activity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Holds this activity; assigned in onCreate before any listener can fire.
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
     * One instance per screen, made in onCreate; each submit shows it and either callback
     * dismisses it.
     */
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before assignViews so that findViewById finds the views; the activityOffice8
        // field names match this layout's ids.
        setContentView(R.layout.activity_office8);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("离退休人员因私出国境申请");
        // Closing through back drops whatever is typed.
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
        // The flow row opens HallWebActivity with the int extra "type" set to 10.
        activityOffice8Flow.setOnClickListener(v -> startActivity(new Intent(context, HallWebActivity.class).putExtra("type", 10)));
        // timeChoose is set at construction, before onCreate, so it is ready to register here.
        activityOffice8Time1.setOnClickListener(timeChoose);
        activityOffice8Time2.setOnClickListener(timeChoose);
        activityOffice8Time3.setOnClickListener(timeChoose);
        activityOffice8Time4.setOnClickListener(timeChoose);
        // No field is checked before sending, so blanks go out as empty strings. The loading
        // dialog is shown before the request starts and stays up until a callback runs.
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
            loadingAlertDialog.show();
            AppObservable.bindActivity(this, ApiHttp.http.postLxyscgjForm(ContentsBean.token, name, phone, duty, time1, time2, time3, time4, local, payWay, reason)).subscribe(success -> {
                loadingAlertDialog.dismiss();
                Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                // The form is cleared only after a success; after an error the user can resubmit
                // the same values.
                recover();
            }, error -> {
                loadingAlertDialog.dismiss();
                dealError(error);
            });

        });

    }

    /**
     * Empties all ten inputs, including the four date labels.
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
     * Casts the tapped view to TextView, so it is attached only to the four date labels.
     */
    View.OnClickListener timeChoose = v -> showDateDialog((TextView) v);

    private void showDateDialog(final TextView tv) {
        // 设置初始日期
        Calendar c = Calendar.getInstance();
        // The dialog's initial selection is always today on the device, not the date already in
        // the label.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Months arrive zero-based, so 1 is added, and %02d pads: monthOfYear 11 and dayOfMonth 3
        // become "-12-03" after the year.
        DatePickerDialog.OnDateSetListener callBack = (view, year1, monthOfYear, dayOfMonth) ->
                tv.setText(year1 + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, callBack, year, month, day);// 最后三个参数为初始选中日期
        datePickerDialog.show();

    }
}
