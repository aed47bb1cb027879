/*
 * Loads one submitted form by the intent's id and type, fills the personal-detail fields from the
 * response, and either keeps them editable with a submit button or locks them, depending on the
 * returned status. onCreate reads the extras, binds the views, starts the getFormShow request and
 * sets the header. The response goes to updateUI, which also records the status and shows any
 * reply text. The button runs submit, which posts the current field values under the same id and
 * closes the screen on success.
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

public class Office3ReturnActivity extends Base2Activity {
    private static final String TAG = "Office3ReturnActivity";
    private LinearLayout activityOffice3Parent;
    private LinearLayout activityOffice3Flow;
    private EditText activityOffice3Name;
    private EditText activityOffice3Sex;
    private EditText activityOffice3Nation;
    private EditText activityOffice3Address;
    private EditText activityOffice3Card;
    private EditText activityOffice3Phone;
    private EditText activityOffice3Content;
    private Button activityOffice3Btn;

    private Context context;
    /**
     * Status parsed from the server response in updateUI, where -1 means editable; it stays 0
     * until the first response arrives.
     */
    private int state;
    /**
     * Record id from the "id" extra, 0 when absent; it is sent as a string (id + "") to both the
     * load request and the post request.
     */
    private int id;
    private LoadingAlertDialog loadingAlertDialog;

    /**
     * Box for the server's reply, separate from activityOffice3Content, which holds the user's own
     * text; content_parent wraps it.
     */
    private EditText content;
    private LinearLayout content_parent;
    private int type;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office3_return);
        // The extras must be read before initData below, because the request builds its arguments
        // from id and type.
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initData();
        initHeader();
    }

    private void assignViews() {
        activityOffice3Parent = (LinearLayout) findViewById(R.id.activity_office3_return_parent);
        activityOffice3Flow = (LinearLayout) findViewById(R.id.activity_office3_flow);
        activityOffice3Name = (EditText) findViewById(R.id.activity_office3_name);
        activityOffice3Sex = (EditText) findViewById(R.id.activity_office3_sex);
        activityOffice3Nation = (EditText) findViewById(R.id.activity_office3_nation);
        activityOffice3Address = (EditText) findViewById(R.id.activity_office3_address);
        activityOffice3Card = (EditText) findViewById(R.id.activity_office3_card);
        activityOffice3Phone = (EditText) findViewById(R.id.activity_office3_phone);
        activityOffice3Content = (EditText) findViewById(R.id.activity_office3_content);
        activityOffice3Btn = (Button) findViewById(R.id.activity_office3_btn);
        content = (EditText) findViewById(R.id.activity_office3_return_content);
        content_parent = (LinearLayout) findViewById(R.id.activity_office3_return_content_parent);

        activityOffice3Btn.setOnClickListener(view-> submit());
    }

    /**
     * Sends the seven text fields exactly as entered, with nothing checked for emptiness. The
     * loading dialog is dismissed on both the success path and the error path.
     */
    private void submit() {
        String name = activityOffice3Name.getText().toString();
        String sex = activityOffice3Sex.getText().toString();
        String card = activityOffice3Card.getText().toString();
        String nation = activityOffice3Nation.getText().toString();
        String phone = activityOffice3Phone.getText().toString();
        String address = activityOffice3Address.getText().toString();
        String content = activityOffice3Content.getText().toString();
        loadingAlertDialog.show();
        // postLegalForm takes token, id, name, sex, nation, card, phone, address, content, an
        // order that differs from the order the fields are read in above.
        AppObservable.bindActivity(this,
                ApiHttp.http.postLegalForm(ContentsBean.token, id + "", name, sex, nation, card, phone, address, content))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: 成功" );
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // Passes the fixed DCIM path to FileUtil.deleteDirectory and only logs the
                    // return value; finish() runs whatever it returns.
                    Log.e(TAG, "call: " + FileUtil.deleteDirectory("/storage/emulated/0/DCIM/IMMQY/") );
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
     * Integer.parseInt runs first, so a status that is not a plain integer throws before any field
     * is filled. The nation box is filled from getGroup and the phone box from getTelephone.
     */
    private void updateUI(FormShowBean bean) {
        state = Integer.parseInt(bean.getData().getStatus());
        activityOffice3Name.setText(bean.getData().getName());
        activityOffice3Sex.setText(bean.getData().getSex());
        activityOffice3Nation.setText(bean.getData().getGroup());
        activityOffice3Address.setText(bean.getData().getAddress());
        activityOffice3Card.setText(bean.getData().getPeo_card());
        activityOffice3Phone.setText(bean.getData().getTelephone());
        activityOffice3Content.setText(bean.getData().getContent());
        String content_reply = bean.getData().getContent_reply();
        // Status -1 keeps the form editable; any other status makes it read-only
        if (state == -1) {
            activityOffice3Btn.setVisibility(View.VISIBLE);
            activityOffice3Parent.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
            activityOffice3Parent.setFocusable(false);
        } else {
            // Blocking descendant focus keeps the EditTexts from taking focus, so they cannot be
            // edited. Making the parent focusable and requesting focus moves focus off any child
            // that held it.
            activityOffice3Parent.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            activityOffice3Btn.setVisibility(View.GONE);
            activityOffice3Parent.setFocusable(true);
            activityOffice3Parent.setFocusableInTouchMode(true);
            activityOffice3Parent.requestFocus();
        }
        // The reply box is only ever shown and never hidden, so an empty reply leaves it as the
        // layout defines it.
        if (!TextUtils.isEmpty(content_reply)) {
            content_parent.setVisibility(View.VISIBLE);
            content.setText(content_reply);
        }
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("法律咨询");
        back.setOnClickListener(view -> finish());
    }
}
