/*
 * Shows one previously submitted form for the livestock technical consultation screen and lets the
 * user edit and resubmit it only when the server marks it as returned. onCreate reads id and type
 * from the launching Intent, binds the views, starts the fetch in initData, and sets up the
 * header. updateUI copies the fetched data into nine text fields, stores the status in state, and
 * then either unlocks the inputs with a visible submit button or blocks focus on them. submit
 * reads the same fields back, posts them with the id, and closes the screen on success.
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
 * Relies on inherited members (tittle, back, dealError and the initHeader hook) that are used here
 * without being declared.
 */
public class Office6ReturnActivity extends Base2Activity {
    private EditText
            activityOffice6Name,
            activityOffice6Sex,
            activityOffice6Card,
            activityOffice6Phone,
            activityOffice6Address,
            activityOffice6Telephone,
            activityOffice6Company,
            activityOffice6Code,
            activityOffice6Content;
    private Button activityOffice6Btn;
    private EditText activityOffice6ReturnContent;
    private LinearLayout activityOffice6Flow, activityOffice6ReturnContentParent,activityOffice6ReturnParent;
    /**
     * id and type default to 0 when the Intent lacks them; state is overwritten each time updateUI
     * parses a server response.
     */
    private int id, type,state;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office6_return);
        // Both values are sent as decimal strings, so id 15 becomes "15" and a missing extra
        // becomes "0".
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        // Created before any click can reach submit, which shows and dismisses it.
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Views must be bound before initData runs, because updateUI writes into these fields once
        // the form arrives.
        assignViews();
        initData();
        // Sets the title text and back action on the inherited header views.
        initHeader();
    }

    private void assignViews() {
        activityOffice6ReturnParent = (LinearLayout)findViewById(R.id.activity_office6_return_parent);
        activityOffice6Flow = (LinearLayout) findViewById(R.id.activity_office6_flow);
        activityOffice6Name = (EditText) findViewById(R.id.activity_office6_name);
        activityOffice6Sex = (EditText) findViewById(R.id.activity_office6_sex);
        activityOffice6Card = (EditText) findViewById(R.id.activity_office6_card);
        activityOffice6Phone = (EditText) findViewById(R.id.activity_office6_phone);
        activityOffice6Address = (EditText) findViewById(R.id.activity_office6_address);
        activityOffice6Telephone = (EditText) findViewById(R.id.activity_office6_telephone);
        activityOffice6Company = (EditText) findViewById(R.id.activity_office6_company);
        activityOffice6Code = (EditText) findViewById(R.id.activity_office6_code);
        activityOffice6Content = (EditText) findViewById(R.id.activity_office6_content);

        activityOffice6ReturnContentParent = (LinearLayout) findViewById(R.id.activity_office6_return_content_parent);
        activityOffice6ReturnContent = (EditText) findViewById(R.id.activity_office6_return_content);
        activityOffice6Btn = (Button) findViewById(R.id.activity_office6_btn);
        activityOffice6Btn.setOnClickListener(view -> {
            submit();
        });
    }

    private void submit() {
        // Text is taken exactly as typed, with no trimming or empty checks, so a blank field is
        // posted as an empty string.
        String name = activityOffice6Name.getText().toString();
        String sex = activityOffice6Sex.getText().toString();
        String card = activityOffice6Card.getText().toString();
        String phone = activityOffice6Phone.getText().toString();
        String address = activityOffice6Address.getText().toString();
        String telephone = activityOffice6Telephone.getText().toString();
        String company = activityOffice6Company.getText().toString();
        String code = activityOffice6Code.getText().toString();
        String content = activityOffice6Content.getText().toString();
        // Shown before the request; both callbacks dismiss it, so it never stays up after either
        // outcome.
        loadingAlertDialog.show();
        // The arguments are positional, so their order must match the parameter order of
        // postAnimalForm; the token is read from the static ContentsBean.token at call time.
        AppObservable.bindActivity(this, ApiHttp.http.postAnimalForm(ContentsBean.token,
                id + "",name,sex,company,card,phone,address,telephone,code,content)).subscribe(
                (SuccessBean result)->{
                    loadingAlertDialog.dismiss();
                    Log.e("ContentValues", "submit: 成功" );
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful post, once the confirmation toast
                    // has been queued.
                    finish();
                },e->{
                    loadingAlertDialog.dismiss();
                    // On failure the screen stays open with the entered values, so the user can
                    // press the button again.
                    dealError(e);
                }
        );
    }

    @Override
    public void initData() {
        // The fetch shows no loading dialog; the fields keep their layout contents until the
        // result arrives.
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
        tittle.setText("畜牧技术咨询");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private void updateUI(FormShowBean result) {
        // Integer.parseInt throws NumberFormatException when the status is null or not integer
        // text; for example, "-1" parses to -1 and selects the editable branch below.
        state = Integer.parseInt(result.getData().getStatus());
        activityOffice6Name.setText(result.getData().getName());
        activityOffice6Sex.setText(result.getData().getSex());
        activityOffice6Address.setText(result.getData().getAddress());
        activityOffice6Card.setText(result.getData().getPeo_card());
        activityOffice6Phone.setText(result.getData().getTelephone());
        activityOffice6Content.setText(result.getData().getContent());

        activityOffice6Telephone.setText(result.getData().getPhone());
        activityOffice6Company.setText(result.getData().getCompany());
        activityOffice6Code.setText(result.getData().getCompany_code());

        // Read now and shown at the end, whatever the status.
        String content_reply = result.getData().getContent_reply();
        // Only a returned form (status -1) may be edited and resubmitted
        if (state == -1) {
            activityOffice6Btn.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the child EditTexts take focus so they can be typed
            // into, and the container itself is made non-focusable.
            activityOffice6ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            activityOffice6ReturnParent.setFocusable(false);
        } else {

            // Blocking descendant focus stops every EditText inside this container from gaining
            // focus, so the whole form becomes read-only without touching each field.
            activityOffice6ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice6Btn.setVisibility(View.GONE);

            // Making the container focusable, including in touch mode, and requesting focus parks
            // the focus on it rather than on a child field.
            activityOffice6ReturnParent.setFocusable(true);
            activityOffice6ReturnParent.setFocusableInTouchMode(true);
            activityOffice6ReturnParent.requestFocus();
        }
        // TextUtils.isEmpty is true for both null and "", so the reply section appears only when
        // the server sent text; otherwise its visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(content_reply)) {
            activityOffice6ReturnContentParent.setVisibility(View.VISIBLE);
            activityOffice6ReturnContent.setText(content_reply);
        }
    }
}
