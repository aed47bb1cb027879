/*
 * Shows one previously submitted labor employment consultation form and lets the user change and
 * resubmit it only when its server status is -1. onCreate takes id and type from the Intent, binds
 * the views, calls initData to fetch the form, and then sets the header. The fetched result
 * reaches updateUI, which fills the personal, education and household fields plus a birthday
 * TextView, then unlocks or locks editing and shows any reply. submit collects thirteen values
 * from those views and posts them with the id; success finishes the activity, and failure hands
 * the error to the inherited dealError.
 */
package com.alvara.zhalan.mine.hall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
 * Uses tittle, back, dealError and initHeader from its superclass chain, as none of them is
 * declared here.
 */
public class Office7ReturnActivity extends Base2Activity {
    /**
     * Holds the last status parsed in updateUI and is read only inside that method.
     */
    private int state;
    private Button activityOffice7Btn;
    private EditText activityOffice7Name;
    private EditText activityOffice7Sex;
    private EditText activityOffice7Card;
    private EditText activityOffice7Nation;
    private EditText activityOffice7Phone;
    private EditText activityOffice7Address;
    private EditText activityOffice7PoliticalStatus;
    private EditText activityOffice7Education;
    private EditText activityOffice7Profession;
    private EditText activityOffice7School;
    private EditText activityOffice7Census;
    private EditText activityOffice7Content;
    private EditText activityOffice7ReturnContent;
    private LinearLayout activityOffice7Flow, activityOffice7ReturnContentParent,activityOffice7ReturnParent;
    private Context context;
    /**
     * Both default to 0 when the Intent has no such extra, and they are sent to the server as
     * strings such as "0".
     */
    private int id, type;
    private LoadingAlertDialog loadingAlertDialog;


    /**
     * Unlike the other inputs this is a TextView, but its text is still read and posted by submit.
     */
    private TextView activityOffice7Birthday;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office7_return);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        // Must exist before submit can run, since submit shows it before posting.
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Binding comes first because updateUI, reached from initData, writes straight into these
        // fields.
        assignViews();
        initData();
        // Sets the screen title and makes back close the activity.
        initHeader();
    }

    private void assignViews() {
        activityOffice7ReturnParent = (LinearLayout)findViewById(R.id.activity_office7_return_parent);
        activityOffice7Flow = (LinearLayout) findViewById(R.id.activity_office7_flow);
        activityOffice7Name = (EditText) findViewById(R.id.activity_office7_name);
        activityOffice7Sex = (EditText) findViewById(R.id.activity_office7_sex);
        activityOffice7Card = (EditText) findViewById(R.id.activity_office7_card);
        activityOffice7Birthday = (TextView) findViewById(R.id.activity_office7_birthday);
        activityOffice7Nation = (EditText) findViewById(R.id.activity_office7_nation);
        activityOffice7Phone = (EditText) findViewById(R.id.activity_office7_phone);
        activityOffice7Address = (EditText) findViewById(R.id.activity_office7_address);
        activityOffice7PoliticalStatus = (EditText) findViewById(R.id.activity_office7_political_status);
        activityOffice7Education = (EditText) findViewById(R.id.activity_office7_education);
        activityOffice7Profession = (EditText) findViewById(R.id.activity_office7_profession);
        activityOffice7School = (EditText) findViewById(R.id.activity_office7_school);
        activityOffice7Census = (EditText) findViewById(R.id.activity_office7_census);
        activityOffice7Content = (EditText) findViewById(R.id.activity_office7_content);
        activityOffice7ReturnContentParent = (LinearLayout) findViewById(R.id.activity_office7_return_content_parent);
        activityOffice7ReturnContent = (EditText) findViewById(R.id.activity_office7_return_content);
        activityOffice7Btn = (Button) findViewById(R.id.activity_office7_btn);
        activityOffice7Btn.setOnClickListener(view -> {
            submit();
        });
    }

    private void submit() {
        // All values are taken verbatim from the views; nothing is validated, so empty inputs are
        // posted as empty strings.
        String politicalStatus = activityOffice7PoliticalStatus.getText().toString();
        String education = activityOffice7Education.getText().toString();
        String profession = activityOffice7Profession.getText().toString();
        String school = activityOffice7School.getText().toString();
        String census = activityOffice7Census.getText().toString();
        String name = activityOffice7Name.getText().toString();
        String sex = activityOffice7Sex.getText().toString();
        String card = activityOffice7Card.getText().toString();
        String nation = activityOffice7Nation.getText().toString();
        String phone = activityOffice7Phone.getText().toString();
        String address = activityOffice7Address.getText().toString();
        String content = activityOffice7Content.getText().toString();
        // The birthday comes from whatever text the TextView currently holds, which updateUI sets
        // from the fetched form.
        String birthday = activityOffice7Birthday.getText().toString();
        // Both the success and error callbacks dismiss this dialog, so it cannot be left showing.
        loadingAlertDialog.show();
        // The fourteen arguments after the token are positional and must stay in the parameter
        // order of postEmploymentForm; reordering the local variables has no effect, but
        // reordering the arguments does.
        AppObservable.bindActivity(this, ApiHttp.http.postEmploymentForm(ContentsBean.token,
                id + "",name,sex,nation,card,phone,address,content,birthday,profession,school,census,politicalStatus,education)).subscribe(
                (SuccessBean result)->{
                    loadingAlertDialog.dismiss();
                    Log.e("ContentValues", "submit: 成功" );
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // The activity closes only after the server accepts the post and the toast is
                    // queued.
                    finish();
                },e->{
                    loadingAlertDialog.dismiss();
                    // The activity stays open with the user's edits, so a retry resubmits the same
                    // values.
                    dealError(e);
                }
        );
    }


    @Override
    public void initData() {
        // No loading dialog is shown for this fetch; errors go to the same dealError path as
        // submit.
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
        tittle.setText("劳动就业咨询");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private void updateUI(FormShowBean result) {
        // parseInt throws NumberFormatException on a null or non-numeric status; a status of "-1"
        // yields -1, which enables editing below.
        state = Integer.parseInt(result.getData().getStatus());
        activityOffice7Name.setText(result.getData().getName());
        activityOffice7Sex.setText(result.getData().getSex());
        activityOffice7Address.setText(result.getData().getAddress());
        activityOffice7Card.setText(result.getData().getPeo_card());
        activityOffice7Phone.setText(result.getData().getTelephone());
        activityOffice7Content.setText(result.getData().getContent());

        activityOffice7Birthday.setText(result.getData().getBirthday());
        // Several server fields map to differently named views: getGroup fills nation, getParty
        // fills political status, getStudy fills education, and getDiscipline fills profession.
        activityOffice7Nation.setText(result.getData().getGroup());
        activityOffice7PoliticalStatus.setText(result.getData().getParty());
        activityOffice7Education.setText(result.getData().getStudy());
        activityOffice7Profession.setText(result.getData().getDiscipline());
        activityOffice7School.setText(result.getData().getSchool());
        activityOffice7Census.setText(result.getData().getCensus());
        String content_reply = result.getData().getContent_reply();
        // Only a returned form (status -1) may be edited and resubmitted
        if (state == -1) {
            activityOffice7Btn.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the EditTexts inside receive focus so they accept
            // input, while the container itself stops being focusable.
            activityOffice7ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            activityOffice7ReturnParent.setFocusable(false);
        } else {

            // With descendant focus blocked, no EditText in the container can gain focus, which
            // makes the form read-only in one step.
            activityOffice7ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice7Btn.setVisibility(View.GONE);

            // The container becomes focusable in touch mode and takes focus itself, so no child
            // field keeps a cursor.
            activityOffice7ReturnParent.setFocusable(true);
            activityOffice7ReturnParent.setFocusableInTouchMode(true);
            activityOffice7ReturnParent.requestFocus();
        }

        // The reply block is made visible only for non-null, non-empty text; it is never hidden
        // here, so an earlier VISIBLE state would stay.
        if (!TextUtils.isEmpty(content_reply)) {
            activityOffice7ReturnContentParent.setVisibility(View.VISIBLE);
            activityOffice7ReturnContent.setText(content_reply);
        }
    }
}
