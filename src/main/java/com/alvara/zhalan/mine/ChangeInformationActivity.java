/*
 * Lets the signed-in user edit their profile, starting from the cached ContentsBean.userData and
 * sending the edited profile back to the server. Each submitted value lives in a String field that
 * is seeded from userData when the activity is created. Taps on the sex and party rows, the date
 * dialog, and the nation, education and unit pickers each overwrite one of these fields. The
 * pickers are opened for a result and answer through onActivityResult. update() then posts every
 * field, replaces userData with the server's copy on success, and closes the screen.
 */
package com.alvara.zhalan.mine;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.register.EducationActivity;
import com.alvara.zhalan.register.LocalParentActivity;
import com.alvara.zhalan.register.NationActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class
ChangeInformationActivity extends Base2Activity {
    /**
     * Holds the activity itself, used to build intents, toasts and the loading dialog.
     */
    private Context context;
    private LinearLayout activityRegister2BirthdayLayout;
    private LinearLayout activityRegister2NationLayout;
    private LinearLayout activityRegister2EduLayout;
    private LinearLayout activityRegister2LayoutIs;
    private LinearLayout activityRegister2LayoutNo;
    private LinearLayout activityRegister2LayoutNan;
    private LinearLayout activityRegister2LayoutNv;
    private Button activityRegister2Btn;
    private ImageView activityRegister2IvNv;
    private ImageView activityRegister2NanIv;
    private ImageView activityRegister2IvNo;
    private ImageView activityRegister2IvIs;
    private TextView activityRegister2Edu;
    private TextView activityRegister2Nation;
    private TextView activityRegister2BirthdayTv;
    private EditText activityRegister2Name;
    /**
     * Shown for the duration of the update request and dismissed in both the success and error
     * callbacks.
     */
    private LoadingAlertDialog loadingAlertDialog;

    /**
     * These initializers run when the activity is constructed, before onCreate, so
     * ContentsBean.userData must already be set. Any field the user does not touch is sent back
     * with its cached value. Numeric values are turned into strings by concatenation, for example
     * an is_party of 1 becomes "1".
     */
    private String name = ContentsBean.userData.getUsername();
    private String party = ContentsBean.userData.getIs_party() + "";
    /**
     * Holds seconds since the epoch as a string, the same unit initData multiplies by 1000 and the
     * date dialog divides back down to.
     */
    private String birthday = ContentsBean.userData.getBirthday();
    private String edu = ContentsBean.userData.getDic_edu_id() + "";
    private String sex = ContentsBean.userData.getSex() + "";
    private String nation = ContentsBean.userData.getDic_group_id() + "";
    /**
     * Overwritten only by the unit picker result (request code 200).
     */
    private String unit_id = ContentsBean.userData.getUnit_id() + "";
    private LinearLayout activity_register2_unit_layout;
    private TextView activity_register2_unit_tv;
    /**
     * Replaced in update() by whatever is in the card field at submit time.
     */
    private String peo_card = ContentsBean.userData.getPeo_card();
    private EditText activity_register2_card;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_information);
        // The context must be set before the dialog is built. assignViews must run before
        // initData, because initData writes into the views that assignViews looks up.
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initData();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("个人资料");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Log tag used by update().
     */
    private static final String TAG = "ChangeInformationActivi";
    /**
     * Looks up every form view and routes all clickable rows and the submit button to the single
     * onClickListener, which tells them apart by view id.
     */
    private void assignViews() {
        activityRegister2BirthdayLayout = (LinearLayout) findViewById(R.id.activity_register2_birthday_layout);
        activityRegister2NationLayout = (LinearLayout) findViewById(R.id.activity_register2_nation_layout);
        activityRegister2EduLayout = (LinearLayout) findViewById(R.id.activity_register2_edu_layout);
        activityRegister2LayoutIs = (LinearLayout) findViewById(R.id.activity_register2_layout_is);
        activityRegister2LayoutNo = (LinearLayout) findViewById(R.id.activity_register2_layout_no);
        activityRegister2LayoutNan = (LinearLayout) findViewById(R.id.activity_register2_layout_nan);
        activityRegister2LayoutNv = (LinearLayout) findViewById(R.id.activity_register2_layout_nv);
        activity_register2_unit_layout = (LinearLayout) findViewById(R.id.activity_register2_unit_layout);
        activity_register2_card = (EditText) findViewById(R.id.activity_register2_card);
        activityRegister2Btn = (Button) findViewById(R.id.activity_register2_btn);
        activityRegister2IvNv = (ImageView) findViewById(R.id.activity_register2_iv_nv);
        activityRegister2NanIv = (ImageView) findViewById(R.id.activity_register2_nan_iv);
        activityRegister2IvNo = (ImageView) findViewById(R.id.activity_register2_iv_no);
        activityRegister2IvIs = (ImageView) findViewById(R.id.activity_register2_iv_is);
        activityRegister2Edu = (TextView) findViewById(R.id.activity_register2_edu);
        activityRegister2Nation = (TextView) findViewById(R.id.activity_register2_nation);
        activityRegister2BirthdayTv = (TextView) findViewById(R.id.activity_register2_birthday_tv);
        activityRegister2Name = (EditText) findViewById(R.id.activity_register2_name);
        activity_register2_unit_tv = (TextView) findViewById(R.id.activity_register2_unit_tv);

        activity_register2_unit_layout.setOnClickListener(onClickListener);
        activityRegister2Btn.setOnClickListener(onClickListener);
        activityRegister2BirthdayLayout.setOnClickListener(onClickListener);
        activityRegister2NationLayout.setOnClickListener(onClickListener);
        activityRegister2EduLayout.setOnClickListener(onClickListener);
        activityRegister2LayoutIs.setOnClickListener(onClickListener);
        activityRegister2LayoutNo.setOnClickListener(onClickListener);
        activityRegister2LayoutNan.setOnClickListener(onClickListener);
        activityRegister2LayoutNv.setOnClickListener(onClickListener);

    }

    /**
     * Dispatches by view id. Sex and party rows update the field directly. Birthday opens a date
     * dialog. Nation, education and unit open picker screens with request codes 300, 400 and 200,
     * which onActivityResult matches. The button submits the form.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()){
            case R.id.activity_register2_birthday_layout:
                showDateDialog();
                break;
            case R.id.activity_register2_nation_layout:
                startActivityForResult(new Intent(context,NationActivity.class), 300);
                break;
            case R.id.activity_register2_edu_layout:
                startActivityForResult(new Intent(context,EducationActivity.class), 400);
                break;
            // Both party icons are reset first so that only the tapped option shows as selected.
            // The stored values "1" and "0" are the same ones initData checks when it marks the
            // initial state.
            case R.id.activity_register2_layout_is:
                grayedParty();
                activityRegister2IvIs.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                party = "1";
                break;
            case R.id.activity_register2_layout_no:
                grayedParty();
                activityRegister2IvNo.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                party = "0";
                break;
            // Sex uses "1" for the first option and "2" for the second, matching the cases in
            // initData.
            case R.id.activity_register2_layout_nan:
                grayedSex();
                activityRegister2NanIv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                sex = "1";
                break;
            case R.id.activity_register2_layout_nv:
                grayedSex();
                activityRegister2IvNv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                sex = "2";
                break;
            case R.id.activity_register2_btn:
                update();
                break;
            case R.id.activity_register2_unit_layout:
                    startActivityForResult(new Intent(context,LocalParentActivity.class),200);
                break;
        }
    };


    /**
     * 日期控件
     */
    private void showDateDialog(){
        //实例设置时间数据
        Calendar calendar= Calendar.getInstance();
        // The dialog opens on today's date rather than on the stored birthday.
        int mYear=calendar.get(Calendar.YEAR);
        int mMonth=calendar.get(Calendar.MONTH);
        int mDay=calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog=new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    //获得年月日的方法
                    String month = String.format("%02d", (monthOfYear + 1));
                    String day = String.format("%02d", dayOfMonth);
                    activityRegister2BirthdayTv.setText(year + "-" + month + "-" + day);
                    try {
                        // The displayed text is parsed back in the device's default time zone to
                        // midnight of that day, then milliseconds are divided by 1000 to give the
                        // seconds string the server field uses. If parsing fails, the birthday
                        // keeps its previous value.
                        birthday = "" + new SimpleDateFormat("yyyy-MM-dd").parse(activityRegister2BirthdayTv.getText().toString()).getTime()/1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }


    /**
     * Reads name and card from their edit fields at submit time; every other value was already
     * stored in its field by the click handlers or picker results.
     */
    private void update() {
        name = activityRegister2Name.getText().toString();
        peo_card = activity_register2_card.getText().toString();
        Log.e(TAG, "update: " + peo_card );

        loadingAlertDialog.show();
        // Sends the token and each field as a request body in a fixed argument order, with null in
        // the third slot.
        AppObservable.bindActivity(this, ApiHttp.http.postUserUpdate(
                ContentsBean.token,
                RequestUtils.toRequestBody(name),
                null,
                RequestUtils.toRequestBody(party),
                RequestUtils.toRequestBody(birthday),
                RequestUtils.toRequestBody(nation),
                RequestUtils.toRequestBody(edu),
                RequestUtils.toRequestBody(sex),
                RequestUtils.toRequestBody(unit_id),
                RequestUtils.toRequestBody(peo_card)))
                .subscribe(userBean -> {
                    // On success the cached global profile is replaced with the returned data
                    // before the screen closes, so later reads of ContentsBean.userData see the
                    // saved values.
                    loadingAlertDialog.dismiss();
                    ContentsBean.userData = userBean.getData();
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }, throwable -> {
                    // On failure the dialog is closed and the error goes to the base activity's
                    // dealError. The screen stays open with the user's edits intact.
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    /**
     * Fills the form from the cached profile. These views only affect what is shown; the values
     * sent come from the fields initialized at construction.
     */
    @Override
    public void initData() {
        activity_register2_card.setText(ContentsBean.userData.getPeo_card());
        activity_register2_unit_tv.setText(ContentsBean.userData.getUnit());
        activityRegister2Name.setText(ContentsBean.userData.getUsername());
        activityRegister2Edu.setText(ContentsBean.userData.getDic_edu_str());
        activityRegister2Nation.setText(ContentsBean.userData.getDic_group_str());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The stored birthday is seconds since the epoch, so it is multiplied by 1000 for Date. A
        // null or non-numeric value makes Long.parseLong throw.
        activityRegister2BirthdayTv.setText(sdf.format(new Date(Long.parseLong(ContentsBean.userData.getBirthday()) * 1000)));
        // Both groups are reset first. A sex other than 1 or 2, or a party value other than 1 or
        // 0, therefore leaves both options unmarked.
        grayedSex();
        grayedParty();
        switch (ContentsBean.userData.getSex()) {
            case 1:
                activityRegister2NanIv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                break;
            case 2:
                activityRegister2IvNv.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                break;
        }
        switch (ContentsBean.userData.getIs_party()){
            case 1:
                activityRegister2IvIs.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                break;
            case 0:
                activityRegister2IvNo.setImageResource(R.drawable.icon_zhifufangshi_xuanzhong);
                break;
        }
    }

    private void grayedSex() {
        activityRegister2IvNv.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
        activityRegister2NanIv.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
    }
    private void grayedParty() {
        activityRegister2IvNo.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
        activityRegister2IvIs.setImageResource(R.drawable.icon_zhifufangshi_weixuanzhong);
    }

    /**
     * Results are handled only when the picker returned RESULT_OK. Each request code updates one
     * id field plus its label. The unit picker returns "unitId" and "unitName"; the nation and
     * education pickers return "id" and "name".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    unit_id = data.getStringExtra("unitId");
                    activity_register2_unit_tv.setText(data.getStringExtra("unitName"));
                    break;
                case 300:
                    nation = data.getStringExtra("id");
                    activityRegister2Nation.setText(data.getStringExtra("name"));
                    break;
                case 400:
                    edu = data.getStringExtra("id");
                    activityRegister2Edu.setText(data.getStringExtra("name"));
                    break;
            }
        }

    }
}
