/*
 * Loads a 党组织关系转接 form record by id and type, and lets the user edit and resubmit it only when the
 * server status allows. onCreate reads the id and type from the launching intent, initData fetches
 * the form, and updateUI fills the fields and picks read-only or editable mode from the status. In
 * editable mode the letter row opens Office1ImageActivity with request code 200, and
 * onActivityResult keeps the returned path in file1. submit then posts the text fields plus that
 * file as one multipart request.
 */
package com.alvara.zhalan.mine.hall;

import android.content.Context;
import android.content.Intent;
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
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.FileUtil;
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;

import static android.content.ContentValues.TAG;

/**
 * 党组织关系转接办理(乡镇)
 * state 为 -1 时表单可编辑并可提交
 */

public class Office1ReturnActivity extends Base2Activity {

    /**
     * Root container whose descendant focusability updateUI switches to lock or unlock the
     * EditTexts inside it.
     */
    private LinearLayout activityOffice1ReturnParent;
    private LinearLayout activityOffice1Flow;
    private EditText activityOffice0Name;
    private EditText activityOffice0Sex;
    private EditText activityOffice0Nature;
    private EditText activityOffice0Card;
    private EditText activityOffice0Old;
    private EditText activityOffice0New;
    private LinearLayout activityOffice0Letter;
    private TextView activityOffice0LetterCount;
    private Button activityOffice0Btn;
    private EditText content;
    private LinearLayout content_parent;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private Context context;
    private int id;
    private int type;
    /**
     * Status parsed in updateUI; -1 is the only value that shows the submit button and enables the
     * letter row.
     */
    private int state;
    /**
     * Shown only around the submit request, not around the initial form load.
     */
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Letter image chosen in this session; null until onActivityResult gets a non-empty path, then
     * used instead of the server image both when reopening the picker and when submitting.
     */
    private File file1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office1_return);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Missing extras default to 0, which is then sent as the record id or type.
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        // Views must be bound before initData, since its callback writes into them; initHeader
        // runs last and fills the title and back views that Base2Activity provides.
        assignViews();
        initData();
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("党组织关系转接办理(乡镇)");
        back.setOnClickListener(view -> finish());
    }


    private void assignViews() {
        activityOffice1ReturnParent = (LinearLayout) findViewById(R.id.activity_office1_return_parent);
        activityOffice1Flow = (LinearLayout) findViewById(R.id.activity_office1_flow);
        activityOffice0Name = (EditText) findViewById(R.id.activity_office0_name);
        activityOffice0Sex = (EditText) findViewById(R.id.activity_office0_sex);
        activityOffice0Nature = (EditText) findViewById(R.id.activity_office0_nature);
        activityOffice0Card = (EditText) findViewById(R.id.activity_office0_card);
        activityOffice0Old = (EditText) findViewById(R.id.activity_office0_old);
        activityOffice0New = (EditText) findViewById(R.id.activity_office0_new);
        activityOffice0Letter = (LinearLayout) findViewById(R.id.activity_office0_letter);
        activityOffice0LetterCount = (TextView) findViewById(R.id.activity_office0_letter_count);
        activityOffice0Btn = (Button) findViewById(R.id.activity_office0_btn);
        content = (EditText) findViewById(R.id.activity_office1_return_content);
        content_parent = (LinearLayout) findViewById(R.id.activity_office1_return_content_parent);
        // Wired unconditionally, but the button only becomes visible when state is -1.
        activityOffice0Btn.setOnClickListener(view -> submit());


    }

    @Override
    public void initData() {
        // id and type are turned into strings with + "", so id 12 is sent as "12"; a failed load
        // goes to dealError with no dialog to dismiss.
        AppObservable.bindActivity(this, ApiHttp.http.getFormShow(ContentsBean.token, id + "", type + "")).subscribe(
                bean -> {
                    updateUI(bean);

                },
                e ->
                        dealError(e));
    }

    private void updateUI(FormShowBean bean) {
        // parseInt throws NumberFormatException for a null or non-integer status; "-1" gives -1
        // and unlocks the form.
        state = Integer.parseInt(bean.getData().getStatus());
        activityOffice0Name.setText(bean.getData().getName());
        activityOffice0Sex.setText(bean.getData().getSex());
        activityOffice0Nature.setText(bean.getData().getParty());
        activityOffice0Card.setText(bean.getData().getPeo_card());
        activityOffice0Old.setText(bean.getData().getAddress_from());
        activityOffice0New.setText(bean.getData().getAddress_to());

        if (state == -1) {//表示可以重新
            activityOffice0Btn.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the EditTexts take focus so they can be typed into,
            // while the parent stays unfocusable.
            activityOffice1ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            activityOffice1ReturnParent.setFocusable(false);
        } else {
            // Blocking descendant focus keeps the EditTexts from receiving focus, and making the
            // parent focusable in touch mode and requesting focus moves focus off any child, so
            // the fields act as read-only displays.
            activityOffice1ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice0Btn.setVisibility(View.GONE);
            activityOffice1ReturnParent.setFocusable(true);
            activityOffice1ReturnParent.setFocusableInTouchMode(true);
            activityOffice1ReturnParent.requestFocus();

        }
        // The letter row gets a listener here only in editable mode; the listener captures this
        // bean for the server image path.
        if (state == -1) {
            activityOffice0Letter.setOnClickListener(new View.OnClickListener() {//调到上传操作
                @Override
                public void onClick(View view) {
                    // Passes file1's path if one was already picked, else the server's
                    // photo_jsx_1_str, so reopening shows the latest choice; 200 is the code
                    // onActivityResult checks.
                    startActivityForResult(new Intent(context, Office1ImageActivity.class).putExtra("tittle", "党关系介绍信").putExtra("photo_jsx_1_str", file1 == null ? bean.getData().getPhoto_jsx_1_str() : file1.getPath()), 200);
                }
            });
        }
        String content_reply = bean.getData().getContent_reply();
        // The reply container is only made visible when the server sent non-empty reply text.
        if (!TextUtils.isEmpty(content_reply)) {
            content_parent.setVisibility(View.VISIBLE);
            content.setText(content_reply);//如果被打回 则加上该字段
        }




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and code 200 are required, so a cancelled pick leaves file1 as it was.
        if (resultCode == RESULT_OK && requestCode == 200) {//通过请求码区分是哪张图片

            // An empty or absent "file1" extra is ignored, keeping any earlier choice.
            if (!TextUtils.isEmpty(data.getStringExtra("file1"))) {
                file1 = new File(data.getStringExtra("file1"));
            }
            Log.e(TAG, "onActivityResult: " + data.getStringExtra("file1"));
        }

    }




    private void submit() {
        String name = activityOffice0Name.getText().toString();
        String sex = activityOffice0Sex.getText().toString();
        String party = activityOffice0Nature.getText().toString();
        String card = activityOffice0Card.getText().toString();
        String address_from = activityOffice0Old.getText().toString();//转出地址
        String address_to = activityOffice0New.getText().toString();//转入地址
        // Used as is: if no new image was picked it is still null when handed to getMultipartBody
        // under part "p_1".
        File photo_jsx_1 = file1;


        // Dismissed again in both the success and the error callback.
        loadingAlertDialog.show();
        // Text is read at tap time, each value is wrapped as its own request body, and the values
        // are sent in the order the API method takes them, starting with token and id.
        AppObservable.bindActivity(this, ApiHttp.http.postDzzgxzyForm(ContentsBean.token, RequestUtils.toRequestBody(id + ""), RequestUtils.toRequestBody(name), RequestUtils.toRequestBody(sex), RequestUtils.toRequestBody(party), RequestUtils.toRequestBody(card), RequestUtils.toRequestBody(address_from), RequestUtils.toRequestBody(address_to), RequestUtils.getMultipartBody(photo_jsx_1, "p_1"))).subscribe(
                bean -> {
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: " + "成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // After a successful upload the photo cache directory is removed; the boolean
                    // result is only logged.
                    boolean call = FileUtil.deleteDirectory("/storage/emulated/0/DCIM/IMMQY/");
                    Log.e(TAG, "call: " + call);//删除照片缓存
                    finish();
                },
                e -> {
                    // Any exception thrown while dismissing or handling the error is printed here
                    // instead of propagating.
                    try {
                        loadingAlertDialog.dismiss();
                        dealError(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
    }

}
