/*
 * Loads a 居民身份证 application form by id and type, read-only unless its status allows resubmission,
 * in which case four photos can be replaced and the form resent. onCreate reads id and type from
 * the intent, initData fetches the form, and updateUI fills the text fields and picks the mode. In
 * editable mode each photo row opens Office2ImageActivity with its own request code: 100 household
 * register, 200 own photo, 300 fingerprint, 400 other. onActivityResult stores the returned path
 * in the matching File field. submit sends the four text fields and the four files as one
 * multipart request.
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

/**
 * 申请领取、换领、补领居民身份证
 * state 为 -1 时表单可编辑并可提交
 */

public class Office2ReturnActivity extends Base2Activity {

    private static final String TAG = "Office2ReturnActivity";
    /**
     * Root container; updateUI locks or unlocks its EditTexts through descendant focusability.
     */
    private LinearLayout activityOffice2Parent;
    private LinearLayout activityOffice2Flow;
    private EditText activityOffice2Name;
    private EditText activityOffice2Sex;
    private EditText activityOffice2Nation;
    private EditText activityOffice2Address;
    private LinearLayout activityOffice2Booklet;//户口簿
    private TextView activityOffice2BookletCount;
    private LinearLayout activityOffice2Port;//本人照
    private TextView activityOffice2PortCount;
    private LinearLayout activityOffice2Fingerprint;//指纹
    private TextView activityOffice2FingerprintCount;
    private LinearLayout activityOffice2Other;//其他
    private TextView activityOffice2OtherCount;
    private Button activityOffice2Btn;
    private EditText content;//内容回复
    private LinearLayout content_parent;//内容回复

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private Context context;
    private int id;
    private int type;
    /**
     * Parsed form status; only -1 shows the submit button and attaches the photo row listeners.
     */
    private int state;

    /**
     * Shown only while the submit request runs.
     */
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Each photo field stays null until its picker returns a non-empty path; a non-null value
     * replaces the server image both in the picker preview and in the upload.
     */
    private File photo_hkb = null;
    private File photo_user = null;
    private File photo_finger = null;
    private File photo_other = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office2_return);
        // Missing extras default to 0, which is then sent as the id or type.
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Views are bound before initData so the fetch callback can fill them; the header is set
        // last.
        assignViews();
        initData();
        initHeader();
    }

    private void assignViews() {
        activityOffice2Parent = (LinearLayout) findViewById(R.id.activity_office2_return_parent);
        activityOffice2Flow = (LinearLayout) findViewById(R.id.activity_office2_flow);
        activityOffice2Name = (EditText) findViewById(R.id.activity_office2_name);
        activityOffice2Sex = (EditText) findViewById(R.id.activity_office2_sex);
        activityOffice2Nation = (EditText) findViewById(R.id.activity_office2_nation);
        activityOffice2Address = (EditText) findViewById(R.id.activity_office2_address);
        activityOffice2Booklet = (LinearLayout) findViewById(R.id.activity_office2_booklet);
        activityOffice2BookletCount = (TextView) findViewById(R.id.activity_office2_booklet_count);
        activityOffice2Port = (LinearLayout) findViewById(R.id.activity_office2_port);
        activityOffice2PortCount = (TextView) findViewById(R.id.activity_office2_port_count);
        activityOffice2Fingerprint = (LinearLayout) findViewById(R.id.activity_office2_fingerprint);
        activityOffice2FingerprintCount = (TextView) findViewById(R.id.activity_office2_fingerprint_count);
        activityOffice2Other = (LinearLayout) findViewById(R.id.activity_office2_other);
        activityOffice2OtherCount = (TextView) findViewById(R.id.activity_office2_other_count);
        activityOffice2Btn = (Button) findViewById(R.id.activity_office2_btn);

        content = (EditText) findViewById(R.id.activity_office2_return_content);
        content_parent = (LinearLayout) findViewById(R.id.activity_office2_return_content_parent);
        // The button is hidden unless state is -1, so submit is only reachable in editable mode.
        activityOffice2Btn.setOnClickListener(view -> submit());

    }


    //上传表单
    private void submit() {
        // Values are read at tap time, so any edits the user made are included.
        String name = activityOffice2Name.getText().toString();
        String sex = activityOffice2Sex.getText().toString();
        String group = activityOffice2Nation.getText().toString();
        String address = activityOffice2Address.getText().toString();//住址


        // Snapshots of the fields; any still null are handed to getMultipartBody unchanged under
        // their part name.
        File photo_hkb = this.photo_hkb;
        File photo_finger = this.photo_finger;
        File photo_user = this.photo_user;
        File photo_other = this.photo_other;

        // Dismissed in both the success and the error callback.
        loadingAlertDialog.show();
        // Argument order follows the API method: token, id, name, sex, nation (sent as group),
        // address, then the photo_hkb, photo_user, photo_finger and photo_other parts.
        AppObservable.bindActivity(this, ApiHttp.http.postPeocardForm(ContentsBean.token, RequestUtils.toRequestBody(id + ""), RequestUtils.toRequestBody(name), RequestUtils.toRequestBody(sex), RequestUtils.toRequestBody(group), RequestUtils.toRequestBody(address), RequestUtils.getMultipartBody(photo_hkb, "photo_hkb"), RequestUtils.getMultipartBody(photo_user, "photo_user"), RequestUtils.getMultipartBody(photo_finger, "photo_finger"), RequestUtils.getMultipartBody(photo_other, "photo_other"))).subscribe(
                bean -> {
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: " + "成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // The photo cache directory is removed after success; its boolean result is
                    // only logged.
                    boolean call = FileUtil.deleteDirectory("/storage/emulated/0/DCIM/IMMQY/");
                    Log.e(TAG, "call: " + call);//删除照片缓存
                    finish();
                },
                e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                }
        );
    }


    @Override
    public void initData() {
        // id and type are sent as strings, so id 7 becomes "7"; a failed load goes straight to
        // dealError.
        AppObservable.bindActivity(this, ApiHttp.http.getFormShow(ContentsBean.token, id + "", type + "")).subscribe(
                bean -> {
                    updateUI(bean);

                },
                e ->
                        dealError(e));
    }

    private void updateUI(FormShowBean bean) {

        // parseInt throws NumberFormatException for a null or non-integer status; "-1" selects the
        // editable mode.
        state = Integer.parseInt(bean.getData().getStatus());
        activityOffice2Name.setText(bean.getData().getName());
        activityOffice2Sex.setText(bean.getData().getSex());
        activityOffice2Nation.setText(bean.getData().getGroup());//民族
        activityOffice2Address.setText(bean.getData().getAddress());


        String content_reply = bean.getData().getContent_reply();


        if (state == -1) {//表示可以重新
            activityOffice2Btn.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the EditTexts take focus and be typed into, while the
            // parent itself stays unfocusable.
            activityOffice2Parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            activityOffice2Parent.setFocusable(false);
        } else {
            // Blocking descendant focus stops the EditTexts from getting focus, and moving focus
            // onto the focusable parent takes it off any child, so the fields become read-only.
            activityOffice2Parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice2Btn.setVisibility(View.GONE);
            activityOffice2Parent.setFocusable(true);
            activityOffice2Parent.setFocusableInTouchMode(true);
            activityOffice2Parent.requestFocus();

        }
        // The reply container only becomes visible when the server sent non-empty reply text.
        if (!TextUtils.isEmpty(content_reply)) {
            content_parent.setVisibility(View.VISIBLE);
            content.setText(content_reply);//如果被打回 则加上该字段
        }
        // Listeners are attached only in editable mode, and each captures this bean for the server
        // image paths.
        if (state == -1) {
            activityOffice2Booklet.setOnClickListener(new View.OnClickListener() {//调到上传操作
                @Override
                public void onClick(View view) {
                    // Each row passes its picked file's path if there is one, else that photo's
                    // server string, plus its own request code for routing; for example, the
                    // booklet row shows getPhoto_hkb_str until a pick fills photo_hkb.
                    startActivityForResult(new Intent(context, Office2ImageActivity.class).putExtra("tittle", "党关系介绍信").putExtra("photo", photo_hkb == null ? bean.getData().getPhoto_hkb_str() : photo_hkb.getPath()), 100);
                }
            });
            activityOffice2Port.setOnClickListener(new View.OnClickListener() {//调到上传操作
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(context, Office2ImageActivity.class).putExtra("tittle", "党关系介绍信").putExtra("photo", photo_user == null ? bean.getData().getPhoto_user_str() : photo_user.getPath()), 200);
                }
            });
            activityOffice2Fingerprint.setOnClickListener(new View.OnClickListener() {//调到上传操作
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(context, Office2ImageActivity.class).putExtra("tittle", "党关系介绍信").putExtra("photo", photo_finger == null ? bean.getData().getPhoto_finger_str() : photo_finger.getPath()), 300);
                }
            });
            activityOffice2Other.setOnClickListener(new View.OnClickListener() {//调到上传操作
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(context, Office2ImageActivity.class).putExtra("tittle", "党关系介绍信").putExtra("photo", photo_other == null ? bean.getData().getPhoto_other_str() : photo_other.getPath()), 400);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, leaving earlier choices in place.
        if (resultCode == RESULT_OK) {
            // Codes match those set in updateUI: 100 to photo_hkb, 200 to photo_user, 300 to
            // photo_finger, 400 to photo_other; any other code is ignored.
            switch (requestCode) {
                case 100:
                    // An empty or missing "image" extra, as when 确定 is tapped without cropping,
                    // keeps the previous file.
                    if (!TextUtils.isEmpty(data.getStringExtra("image"))) {
                        photo_hkb = new File(data.getStringExtra("image"));
                    }
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("image"));
                    break;
                case 200:
                    if (!TextUtils.isEmpty(data.getStringExtra("image"))) {
                        photo_user = new File(data.getStringExtra("image"));
                    }
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("image"));
                    break;
                case 300:
                    if (!TextUtils.isEmpty(data.getStringExtra("image"))) {
                        photo_finger = new File(data.getStringExtra("image"));
                    }
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("image"));
                    break;
                case 400:
                    if (!TextUtils.isEmpty(data.getStringExtra("image"))) {
                        photo_other = new File(data.getStringExtra("image"));
                    }
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("image"));
                    break;
            }
        }


    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申请领取、换领、补领居民身份证");
        // Back just finishes, so photos picked but not submitted are dropped along with the
        // activity.
        back.setOnClickListener(view -> finish());
    }
}
