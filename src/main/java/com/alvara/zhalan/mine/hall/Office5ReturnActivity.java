/*
 * Loads one submitted form by the intent's id and type, fills the personal fields and a birthday,
 * and allows resubmission only when the server status is -1. The birthday is a TextView filled
 * from a date picker rather than typed in. onCreate reads the extras, creates the loading dialog,
 * binds views and starts getFormShow, whose response goes to updateUI. updateUI sets the state and
 * locks or unlocks the form, and submit posts the current values, including the birthday text,
 * under the same id.
 */
package com.alvara.zhalan.mine.hall;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.alvara.zhalan.bean.FormShowBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.Calendar;

public class Office5ReturnActivity extends Base2Activity {
    private LinearLayout activityOffice5ReturnParent;
    private LinearLayout activityOffice5Flow;
    private EditText activityOffice5Name;
    private EditText activityOffice5Sex;
    private EditText activityOffice5Card;
    /**
     * Birthday text in the form year-MM-dd, written by showDateDialog or by updateUI from the
     * server; submit sends it as it is shown.
     */
    private TextView activityOffice5Birthday;
    private EditText activityOffice5Nation;
    private EditText activityOffice5Phone;
    private EditText activityOffice5Address;
    private EditText activityOffice5Content;
    private LinearLayout activityOffice5ReturnContentParent;
    private EditText activityOffice5ReturnContent;
    private Button activityOffice5Btn;
    private LoadingAlertDialog loadingAlertDialog;

    private Context context;
    /**
     * Server status set in updateUI; -1 keeps the form editable. Until the first response arrives
     * it is 0 and is not read anywhere.
     */
    private int state;
    /**
     * Record id from the "id" extra, 0 when absent; converted with id + "" for both requests.
     */
    private int id;
    private int type;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office5_return);
        assignViews();
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        // The dialog has to exist before submit can run, because submit shows it before posting.
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initData();
        initHeader();
    }

    private void assignViews() {
        activityOffice5ReturnParent = (LinearLayout) findViewById(R.id.activity_office5_return_parent);
        activityOffice5Flow = (LinearLayout) findViewById(R.id.activity_office5_flow);
        activityOffice5Name = (EditText) findViewById(R.id.activity_office5_name);
        activityOffice5Sex = (EditText) findViewById(R.id.activity_office5_sex);
        activityOffice5Card = (EditText) findViewById(R.id.activity_office5_card);
        activityOffice5Birthday = (TextView) findViewById(R.id.activity_office5_birthday);
        activityOffice5Nation = (EditText) findViewById(R.id.activity_office5_nation);
        activityOffice5Phone = (EditText) findViewById(R.id.activity_office5_phone);
        activityOffice5Address = (EditText) findViewById(R.id.activity_office5_address);
        activityOffice5Content = (EditText) findViewById(R.id.activity_office5_content);
        activityOffice5ReturnContentParent = (LinearLayout) findViewById(R.id.activity_office5_return_content_parent);
        activityOffice5ReturnContent = (EditText) findViewById(R.id.activity_office5_return_content);
        activityOffice5Btn = (Button) findViewById(R.id.activity_office5_btn);

        activityOffice5Btn.setOnClickListener(view -> submit());

        // Tapping the birthday opens the date picker; the chosen date replaces the text.
        activityOffice5Birthday.setOnClickListener(view -> showDateDialog());
    }

    /**
     * Opens a DatePickerDialog preset to the current day from Calendar. Calendar.MONTH is
     * zero-based, the same convention the callback's month uses.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            // 将选择的日期显示到TextView中,因为monthOfYear这个值比實際會少1,摸以這邊會加1.
            String tempMonth = String.format("%02d", month1 + 1);
            // Day and month are zero-padded to two digits: month1 2 becomes "03" after the +1, and
            // dayOfMonth 5 becomes "05".
            String tempDay = String.format("%02d", dayOfMonth);
            activityOffice5Birthday.setText(year1 + "-" + tempMonth + "-" + tempDay);
        }, year, month, day);
        dpd.show();
    }

    /**
     * Reads seven EditTexts plus the birthday TextView, with no emptiness checks, so a
     * never-picked birthday is sent as whatever text the view holds.
     */
    private void submit() {
        String name = activityOffice5Name.getText().toString();
        String sex = activityOffice5Sex.getText().toString();
        String card = activityOffice5Card.getText().toString();
        String nation = activityOffice5Nation.getText().toString();
        String phone = activityOffice5Phone.getText().toString();
        String address = activityOffice5Address.getText().toString();
        String content = activityOffice5Content.getText().toString();
        String birthday = activityOffice5Birthday.getText().toString();
        loadingAlertDialog.show();
        // postRightsForm takes the birthday last, after content, unlike the order of the fields on
        // screen.
        AppObservable.bindActivity(this,
                ApiHttp.http.postRightsForm(ContentsBean.token, id + "", name, sex, nation, card, phone, address, content, birthday))
                .subscribe(successBean -> {
                    // The dialog is dismissed on both the success path and the error path, so it
                    // never stays up after the request ends.
                    loadingAlertDialog.dismiss();
                    Log.e("ContentValues", "submit: 成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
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
                    updateUI(bean);

                }, e -> dealError(e));
    }

    /**
     * The status is parsed before any field is written, so a non-numeric status throws and leaves
     * the form unfilled. The nation box is filled from getGroup and the phone box from
     * getTelephone.
     */
    private void updateUI(FormShowBean bean) {
        state = Integer.parseInt(bean.getData().getStatus());
        activityOffice5Name.setText(bean.getData().getName());
        activityOffice5Sex.setText(bean.getData().getSex());
        activityOffice5Nation.setText(bean.getData().getGroup());
        activityOffice5Address.setText(bean.getData().getAddress());
        activityOffice5Card.setText(bean.getData().getPeo_card());
        activityOffice5Phone.setText(bean.getData().getTelephone());
        activityOffice5Content.setText(bean.getData().getContent());
        activityOffice5Birthday.setText(bean.getData().getBirthday());
        String content_reply = bean.getData().getContent_reply();
        // Status -1 keeps the form editable; any other status makes it read-only
        if (state == -1) {
            activityOffice5Btn.setVisibility(View.VISIBLE);
            // Children may take focus and be edited; the parent is made non-focusable so focus
            // goes to them.
            activityOffice5ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
            activityOffice5ReturnParent.setFocusable(false);
        } else {
            // Blocking descendant focus keeps the EditTexts from getting focus. The parent then
            // takes focus itself so no child keeps it. This does not stop clicks, so the birthday
            // listener still opens the picker.
            activityOffice5ReturnParent.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            activityOffice5Btn.setVisibility(View.GONE);
            activityOffice5ReturnParent.setFocusable(true);
            activityOffice5ReturnParent.setFocusableInTouchMode(true);
            activityOffice5ReturnParent.requestFocus();
        }
        // The reply area is shown only when the reply text is non-empty and is never hidden here.
        if (!TextUtils.isEmpty(content_reply)) {
            activityOffice5ReturnContentParent.setVisibility(View.VISIBLE);
            activityOffice5ReturnContent.setText(content_reply);
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // Sets the header title and makes the back control close this screen; tittle and back are
        // inherited from Base2Activity.
        tittle.setText("农民工维权");
        back.setOnClickListener(view -> finish());
    }
}
