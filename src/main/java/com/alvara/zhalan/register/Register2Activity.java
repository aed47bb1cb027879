/*
 * Second registration step: collects name, unit, birthday, nation, education, party status and
 * sex, then posts them with the email, password and code from the launching intent. Unit, nation
 * and education come from picker activities started for a result. onActivityResult writes each one
 * back as an id field plus display text. Party and sex are toggled in place by one shared click
 * listener. The submit branch reads the views, validates them in order and calls register, whose
 * success handler opens LoginActivity.
 */
package com.alvara.zhalan.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.SuccessBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Register2Activity extends Base2Activity {

    private EditText activityRegister2Name;
    private LinearLayout activityRegister2UnitLayout;
    private TextView activityRegister2UnitTv;
    private Button activityRegister2Btn;
    private LoadingAlertDialog loadingAlertDialog;
    private Context context;
    private LinearLayout activity_register2_birthday_layout;
    private ImageView activity_register2_iv_is;
    private ImageView activity_register2_iv_no;
    private ImageView activity_register2_nan_iv;
    private ImageView activity_register2_iv_nv;
    private LinearLayout activity_register2_layout_is;
    private LinearLayout activity_register2_layout_no;
    private LinearLayout activity_register2_layout_nan;
    private LinearLayout activity_register2_layout_nv;
    private TextView activity_register2_birthday_tv;
    private String userName;
    private String unitId;
    /**
     * Party value sent to the server: the layout_is row sets "1" and the layout_no row sets "0".
     * It starts as "1", so submitting without tapping either row still sends a value.
     */
    private String party = "1";
    /**
     * Sex value: the nan row sets "1" and the nv row sets "2". Like party, it defaults to "1".
     */
    private String sex = "1";
    /**
     * Holds the label text in yyyy-MM-dd form first. At submit it is replaced by Unix seconds as a
     * decimal string when that text parses.
     */
    private String birthday;
    /**
     * Copied from the intent extras in onCreate and passed to postRegister; only the password is
     * altered, by getMd5Value, before sending.
     */
    private String code;
    private String password;
    private String email;
    private LinearLayout activity_register2_layout_nation;
    private LinearLayout activity_register2_layout_edu;
    /**
     * Ids, not display names, set in onActivityResult from the picker results; these fields are
     * what register sends.
     */
    private String nation;
    private String edu;
    private TextView activity_register2_nation;
    private TextView activity_register2_edu;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // getStringExtra returns null when the launching intent lacks the key, and that null would
        // be handed on to postRegister.
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        code = getIntent().getStringExtra("code");
        initHeader();
        assignViews();
    }

    private void assignViews() {
        activityRegister2Name = (EditText) findViewById(R.id.activity_register2_name);
        activityRegister2UnitLayout = (LinearLayout) findViewById(R.id.activity_register2_unit_layout);
        activityRegister2UnitTv = (TextView) findViewById(R.id.activity_register2_unit_tv);
        activityRegister2Btn = (Button) findViewById(R.id.activity_register2_btn);

        activityRegister2UnitLayout.setOnClickListener(onClickListener);
        activityRegister2Btn.setOnClickListener(onClickListener);

        activity_register2_birthday_layout = (LinearLayout) findViewById(R.id.activity_register2_birthday_layout);
        activity_register2_layout_is = (LinearLayout) findViewById(R.id.activity_register2_layout_is);
        activity_register2_layout_no = (LinearLayout) findViewById(R.id.activity_register2_layout_no);
        activity_register2_iv_is = (ImageView) findViewById(R.id.activity_register2_iv_is);
        activity_register2_iv_no = (ImageView) findViewById(R.id.activity_register2_iv_no);
        activity_register2_layout_nan = (LinearLayout) findViewById(R.id.activity_register2_layout_nan);
        activity_register2_layout_nv = (LinearLayout) findViewById(R.id.activity_register2_layout_nv);
        activity_register2_nan_iv = (ImageView) findViewById(R.id.activity_register2_nan_iv);
        activity_register2_iv_nv = (ImageView) findViewById(R.id.activity_register2_iv_nv);
        activity_register2_birthday_tv = (TextView) findViewById(R.id.activity_register2_birthday_tv);
        activity_register2_layout_nation = (LinearLayout) findViewById(R.id.activity_register2_nation_layout);
        activity_register2_nation = (TextView) findViewById(R.id.activity_register2_nation);
        activity_register2_layout_edu = (LinearLayout) findViewById(R.id.activity_register2_edu_layout);
        activity_register2_edu = (TextView) findViewById(R.id.activity_register2_edu);

        activity_register2_layout_edu.setOnClickListener(onClickListener);
        activity_register2_layout_nation.setOnClickListener(onClickListener);
        activity_register2_birthday_layout.setOnClickListener(onClickListener);
        activity_register2_layout_is.setOnClickListener(onClickListener);
        activity_register2_layout_no.setOnClickListener(onClickListener);
        activity_register2_layout_nan.setOnClickListener(onClickListener);
        activity_register2_layout_nv.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves every clickable row and the submit button, dispatching on the view id.
     * Rows that open pickers start activities for a result; their answers arrive in
     * onActivityResult.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_register2_unit_layout:
                Intent intent = new Intent(context, LocalParentActivity.class);
                startActivityForResult(intent, LocalParentActivity.ActivityCode);
                break;
            case R.id.activity_register2_birthday_layout:
                showDateDialog();
                break;
            // Each paired row first resets both icons of its pair to the unselected drawable, then
            // marks the tapped one, so only one of the pair shows as chosen.
            case R.id.activity_register2_layout_is:
                grayedParty();
                activity_register2_iv_is.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                party = "1";
                break;
            case R.id.activity_register2_layout_no:
                grayedParty();
                activity_register2_iv_no.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                party = "0";
                break;
            case R.id.activity_register2_layout_nan:
                grayedSex();
                activity_register2_nan_iv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                sex = "1";
                break;
            case R.id.activity_register2_layout_nv:
                grayedSex();
                activity_register2_iv_nv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                sex = "2";
                break;
            case R.id.activity_register2_nation_layout:
                startActivityForResult(new Intent(context, NationActivity.class), NationActivity.ActivityCode);
                break;
            case R.id.activity_register2_edu_layout:
                startActivityForResult(new Intent(context, EducationActivity.class), EducationActivity.ActivityCode);
                break;
            case R.id.activity_register2_btn:
                // The locals nation and edu shadow the fields and hold the displayed names, used
                // only for the emptiness checks below. register sends the id fields instead.
                userName = activityRegister2Name.getText().toString();
                String nation = activity_register2_nation.getText().toString();
                String edu = activity_register2_edu.getText().toString();
                birthday = activity_register2_birthday_tv.getText().toString();
                // Parses the label in the device's default time zone and divides milliseconds by
                // 1000, e.g. 86,400,000 ms becomes "86400". On an empty label parse throws
                // ParseException, birthday stays "" and the birthday check below stops the submit.
                try {
                    birthday = new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime() / 1000 + "";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Checks run in order and return at the first failure, so each tap shows at most
                // one toast and register runs only when all pass.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(context, "输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    Toast.makeText(context, "选择单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    Toast.makeText(context, "请输入生日", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nation)) {
                    Toast.makeText(context, "请输入民族", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edu)) {
                    Toast.makeText(context, "请输入学历", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(party)) {
                    Toast.makeText(context, "请选择党员性质", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(context, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                register();
                break;
        }
    };


    private void grayedParty() {
        activity_register2_iv_is.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
        activity_register2_iv_no.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
    }

    private void grayedSex() {
        activity_register2_nan_iv.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
        activity_register2_iv_nv.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
    }

    /**
     * Opens a DatePickerDialog preset to the current day. DatePicker months are zero-based, so the
     * chosen month is incremented and zero-padded: month index 2 and day 5 become "-03-05". This
     * matches the yyyy-MM-dd pattern parsed at submit.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, pickedYear, pickedMonth, pickedDay) -> {
            String monthString = String.format("%02d", pickedMonth + 1);
            String dayString = String.format("%02d", pickedDay);
            activity_register2_birthday_tv.setText(pickedYear + "-" + monthString + "-" + dayString);
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("注册");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave earlier selections unchanged. For a matching request
        // code, data is dereferenced without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The unit picker returns its values under unitId/unitName, while nation and
                // education both use id/name. The id goes to a field and the name to the label.
                case LocalParentActivity.ActivityCode:
                    unitId = data.getStringExtra("unitId");
                    activityRegister2UnitTv.setText(data.getStringExtra("unitName"));
                    break;
                case NationActivity.ActivityCode:
                    nation = data.getStringExtra("id");
                    activity_register2_nation.setText(data.getStringExtra("name"));
                    break;
                case EducationActivity.ActivityCode:
                    edu = data.getStringExtra("id");
                    activity_register2_edu.setText(data.getStringExtra("name"));
                    break;
            }

        }
    }

    /**
     * Shows the loading dialog, then posts all collected fields. The error branch dismisses the
     * dialog before dealError; on success the dismissal is done by registerResult.
     */
    private void register() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postRegister(email, code,
                Utils.StringUtils.getMd5Value(password), userName, unitId, party, birthday, nation, sex, edu))
                .subscribe(successBean -> {
                    registerResult(successBean);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    /**
     * The SuccessBean is not read; any success counts. CLEAR_TOP with SINGLE_TOP means that if a
     * LoginActivity is already in the task, the activities above it are finished and that instance
     * receives the intent, rather than a new one being created.
     */
    private void registerResult(SuccessBean successBean) {
        loadingAlertDialog.dismiss();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
