/*
 * Shows one transfer form fetched by id and type, and allows editing and resubmitting only when
 * its status is -1. onCreate reads the extras and binds views, then initData requests the form and
 * updateUI fills the fields and chooses read-only or editable mode. In editable mode the letter
 * row opens Office0ImageActivity with request code 100. It passes either locally picked paths or
 * the server's image strings, and onActivityResult keeps whatever paths come back in file1 to
 * file3. submit posts the text fields and files as a multipart request behind a loading dialog,
 * then toasts, deletes a directory and finishes on success.
 */
package com.alvara.zhalan.mine.hall;

import android.app.Activity;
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

public class Office0ReturnActivity extends Base2Activity {
    private int id;
    private int type;
    private EditText activityOffice0Name;
    private EditText activityOffice0Sex;
    private EditText activityOffice0Nature;
    private EditText activityOffice0Card;
    private EditText activityOffice0Old;
    private EditText activityOffice0New;
    private Button activityOffice0Btn;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office0_return);
        // context must be set before the dialog is built, because the dialog is created from it.
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Both default to 0 when the extra is missing, and both are sent as strings in the form
        // request.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getIntExtra("type",0);
        // Views are bound before the request starts, because updateUI writes into them when the
        // response arrives.
        assignViews();
        initData();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("县外党组织关系转接办理");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private LinearLayout activityOffice0Flow;
    private LinearLayout activityOffice0ReturnParent;
    private LinearLayout activityOffice0Letter;
    private TextView activityOffice0LetterCount;

    private void assignViews() {
        activityOffice0Flow = (LinearLayout) findViewById(R.id.activity_office0_flow);
        activityOffice0ReturnParent = (LinearLayout) findViewById(R.id.activity_office0_return_parent);
        activityOffice0Name = (EditText) findViewById(R.id.activity_office0_name);
        activityOffice0Sex = (EditText) findViewById(R.id.activity_office0_sex);
        activityOffice0Nature = (EditText) findViewById(R.id.activity_office0_nature);
        activityOffice0Card = (EditText) findViewById(R.id.activity_office0_card);
        activityOffice0Old = (EditText) findViewById(R.id.activity_office0_old);
        activityOffice0New = (EditText) findViewById(R.id.activity_office0_new);
        activityOffice0Letter = (LinearLayout) findViewById(R.id.activity_office0_letter);
        activityOffice0LetterCount = (TextView) findViewById(R.id.activity_office0_letter_count);
        activityOffice0Btn = (Button) findViewById(R.id.activity_office0_btn);
        content = (EditText) findViewById(R.id.activity_office0_return_content);
        content_parent = (LinearLayout) findViewById(R.id.activity_office0_return_content_parent);
        activityOffice0Btn.setOnClickListener(view -> {
            submit();
        });
    }

    /**
     * Parsed from the form's status. -1 selects editable mode, and any other value makes the form
     * read-only.
     */
    private int state;
    @Override
    public void initData() {
        // The request is wrapped with bindActivity on this activity. A response goes to updateUI
        // and an error goes to dealError.
        AppObservable.bindActivity(this, ApiHttp.http.getFormShow(ContentsBean.token,id+"",type+""))
                .subscribe(next -> {
                    updateUI(next);
                },err -> {
                    dealError(err);
                });
    }

    private void updateUI(FormShowBean bean) {
        // Integer.parseInt throws on a null or non-numeric status.
        state = Integer.parseInt(bean.getData().getStatus());
        Log.e(TAG, "updateUI: "+state );
        activityOffice0Name.setText(bean.getData().getName());
        activityOffice0Sex.setText(bean.getData().getSex());
        activityOffice0Nature.setText(bean.getData().getParty());
        activityOffice0Card.setText(bean.getData().getPeo_card());
        activityOffice0Old.setText(bean.getData().getAddress_from());
        activityOffice0New.setText(bean.getData().getAddress_to());
        String content_reply = bean.getData().getContent_reply();
        // In editable mode the submit button shows and child fields may take focus. Otherwise the
        // parent blocks descendant focus and takes focus itself, so the fields cannot be focused
        // for editing and the button is gone.
        if(state==-1){
            activityOffice0Btn.setVisibility(View.VISIBLE);
            activityOffice0ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            activityOffice0ReturnParent.setFocusable(false);
        }else {
            activityOffice0ReturnParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            activityOffice0Btn.setVisibility(View.GONE);
            activityOffice0ReturnParent.setFocusable(true);
            activityOffice0ReturnParent.setFocusableInTouchMode(true);
            activityOffice0ReturnParent.requestFocus();
        }
        // The reply section is shown only for a non-empty reply. Otherwise its visibility is left
        // as the layout sets it.
        if(!TextUtils.isEmpty(content_reply)){
            content_parent.setVisibility(View.VISIBLE);
            content.setText(content_reply);
        }

        // The letter row gets a click handler only in editable mode. In read-only mode this code
        // attaches none.
        if(state==-1){
            activityOffice0Letter.setOnClickListener(v -> {
                // Each slot prefers a locally picked file over the server string. If only file2
                // has been picked, slot 2 gets its local path and slots 1 and 3 get the server
                // strings, so reopening the picker shows earlier picks.
                startActivityForResult(new Intent(context,Office0ImageActivity.class).putExtra("tittle","党关系介绍信")
                        .putExtra("photo_jsx_1_str",file1==null?bean.getData().getPhoto_jsx_1_str():file1.getPath())
                        .putExtra("photo_jsx_2_str",file2==null?bean.getData().getPhoto_jsx_2_str():file2.getPath())
                        .putExtra("photo_jsx_3_str",file3==null?bean.getData().getPhoto_jsx_3_str():file3.getPath()),
                        100);
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 100 that come back OK are used. An empty or missing path leaves
        // that slot's earlier file as it was, so unchanged slots keep prior picks.
        if(resultCode == Activity.RESULT_OK && requestCode==100){
            if(!TextUtils.isEmpty(data.getStringExtra("file1")))
                file1 = new File(data.getStringExtra("file1"));
            Log.e(TAG, "onActivityResult: "+data.getStringExtra("file1") );
            if(!TextUtils.isEmpty(data.getStringExtra("file2")))
                file2 = new File(data.getStringExtra("file2"));
            Log.e(TAG, "onActivityResult: "+data.getStringExtra("file2") );
            if(!TextUtils.isEmpty(data.getStringExtra("file3")))
                file3 = new File(data.getStringExtra("file3"));
            Log.e(TAG, "onActivityResult: "+data.getStringExtra("file3") );

        }
    }

    private EditText content;
    private LinearLayout content_parent;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private File file1 = null;
    private File file2 = null;
    private File file3 = null;
    /**
     * Reads the current text of every field at tap time, so edits made in editable mode are what
     * gets sent.
     */
    private void submit() {
        String name = activityOffice0Name.getText().toString();
        String sex = activityOffice0Sex.getText().toString();
        String nature = activityOffice0Nature.getText().toString();
        String card = activityOffice0Card.getText().toString();
        String oldAdd = activityOffice0Old.getText().toString();
        String newAdd = activityOffice0New.getText().toString();
        // Captures the picked files at submit time. Slots with no picked image remain null.
        File f1 = file1;
        File f2 = file2;
        File f3 = file3;
        loadingAlertDialog.show();
        // The id and each text field are wrapped by RequestUtils.toRequestBody, and the three
        // files go in as parts named "p_1" to "p_3".
        AppObservable.bindActivity(this,
                ApiHttp.http.postXwdzzgxzyForm(
                        ContentsBean.token,
                        RequestUtils.toRequestBody(id+""),
                        RequestUtils.toRequestBody(name),
                        RequestUtils.toRequestBody(sex),
                        RequestUtils.toRequestBody(nature),
                        RequestUtils.toRequestBody(card),
                        RequestUtils.toRequestBody(oldAdd),
                        RequestUtils.toRequestBody(newAdd),
                        RequestUtils.getMultipartBody(f1,"p_1"),
                        RequestUtils.getMultipartBody(f2,"p_2"),
                        RequestUtils.getMultipartBody(f3,"p_3")))
                .subscribe(next -> {
                    // The dialog is dismissed before the toast and finish, so it is not left
                    // showing on a closing screen.
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: 成功" );
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // Deletes the directory at this fixed path and logs the returned result before
                    // the screen closes.
                    Log.e(TAG, "call: "+ FileUtil.deleteDirectory("/storage/emulated/0/DCIM/IMMQY/"));
                    finish();
                },err -> {
                    // Any exception thrown while dismissing or handling the error is caught and
                    // printed, so it does not escape the error callback.
                    try {
                        loadingAlertDialog.dismiss();
                        dealError(err);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                });




    }

}
