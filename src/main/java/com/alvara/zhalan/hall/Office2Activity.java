/*
 * Collects a name, sex, ethnicity and address plus one cropped photo for each of four document
 * slots, then posts them all as one multipart request with the token from ContentsBean. Each slot
 * tile calls photoPicker with its own code, and the crop callback compresses the picture, keeps
 * the File in the matching field and shows a "1" badge on the tile. submit reads the four text
 * fields, shows the loading dialog and sends the request through AppObservable.bindActivity. On
 * success it toasts and calls recover to clear the text, badges and files; on failure it hands the
 * error to dealError. The flow tile opens HallWebActivity with type 3.
 */
package com.alvara.zhalan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;

import static android.content.ContentValues.TAG;

public class Office2Activity extends Base2Activity {

    private LinearLayout activityOffice2Booklet;
    private TextView activityOffice2BookletCount;
    private LinearLayout activityOffice2Fingerprint;
    private TextView activityOffice2FingerprintCount;
    private LinearLayout activityOffice2Other;
    private TextView activityOffice2OtherCount;
    private LinearLayout activityOffice2Port;
    private TextView activityOffice2PortCount;
    //姓名
    private EditText activityOffice2Name;
    //性别
    private EditText activityOffice2Sex;
    //民族
    private EditText activityOffice2Nation;
    //住址
    private EditText activityOffice2Address;
    private Button activityOffice2Btn;
    private Context context;
    /**
     * Slot codes passed to photoPicker and matched in the crop callback's switch; only their being
     * distinct matters, as they never leave this class.
     */
    private static final int BOOKLET = 100;
    private static final int PORT = 200;
    private static final int FINGERPRINT = 300;
    private static final int OTHER = 400;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Cropped file for each slot: null until a crop finishes and again after recover. A new crop
     * for the same slot replaces the old reference.
     */
    private File booklet = null;
    private File port = null;
    private File fingerprint = null;
    private File other = null;
    private LinearLayout activity_office2_flow;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office2);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // initHeader calls super.initHeader() before it touches tittle and back, so the base
        // class's header setup runs first.
        initHeader();
        assignViews();

    }

    private void assignViews() {
        activityOffice2Name = (EditText) findViewById(R.id.activity_office2_name);
        activityOffice2Sex = (EditText) findViewById(R.id.activity_office2_sex);
        activityOffice2Nation = (EditText) findViewById(R.id.activity_office2_nation);
        activityOffice2Address = (EditText) findViewById(R.id.activity_office2_address);

        activityOffice2BookletCount = (TextView) findViewById(R.id.activity_office2_booklet_count);
        activityOffice2FingerprintCount = (TextView) findViewById(R.id.activity_office2_fingerprint_count);
        activityOffice2PortCount = (TextView) findViewById(R.id.activity_office2_port_count);
        activityOffice2OtherCount = (TextView) findViewById(R.id.activity_office2_other_count);

        activityOffice2Port = (LinearLayout) findViewById(R.id.activity_office2_port);
        activityOffice2Fingerprint = (LinearLayout) findViewById(R.id.activity_office2_fingerprint);
        activityOffice2Other = (LinearLayout) findViewById(R.id.activity_office2_other);
        activityOffice2Booklet = (LinearLayout) findViewById(R.id.activity_office2_booklet);

        activityOffice2Btn = (Button) findViewById(R.id.activity_office2_btn);

        // A value outside the four codes falls to the default branch and the crop result is
        // dropped.
        activityOffice2Port.setOnClickListener(v -> photoPicker(PORT));

        activityOffice2Fingerprint.setOnClickListener(v->{
            photoPicker(FINGERPRINT);
        });

        activityOffice2Other.setOnClickListener(v -> {
            photoPicker(OTHER);
        });

        activityOffice2Booklet.setOnClickListener(v -> {
            photoPicker(BOOKLET);
        });

        activityOffice2Btn.setOnClickListener(v -> {
            submit();
        });


        // The flow tile opens the same web screen as the other office forms, told apart only by
        // the type extra: 3 here, 4 in Office3Activity and 5 in Office4Activity.
        activity_office2_flow = (LinearLayout) findViewById(R.id.activity_office2_flow);
        activity_office2_flow.setOnClickListener(v -> {
            startActivity(new Intent(context,HallWebActivity.class)
            .putExtra("type",3));
        });

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申请领取、换领、补领居民身份证");

        back.setOnClickListener(v -> finish());
    }


    /**
     * type is captured by the crop callback, so a crop started from one tile can only fill that
     * tile's slot. The radio-result handler is left empty, so a picked image is recorded only once
     * cropping completes.
     */
    private void photoPicker(int type) {
        //单选
        //单选模式下配置默认参数单选
        RxGalleryFinalApi.getInstance(this);
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

            }
        }).onCropImageResult(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                //得到裁剪图

                File file = (File) t;
                // The crop file is both the target and the source here, so the File stored below
                // ends up holding the compressed image at the same path.
                BitmapUtils.createThumbnailBig(file, file.getPath());

                switch (type) {
                    case PORT:
                        // Each slot keeps a single file, so the badge always reads "1"; picking
                        // again for a slot overwrites the file and sets the same text.
                        activityOffice2PortCount.setText("1");
                        activityOffice2PortCount.setVisibility(View.VISIBLE);
                        port = file;
                        break;
                    case FINGERPRINT:
                        activityOffice2FingerprintCount.setText("1");
                        activityOffice2FingerprintCount.setVisibility(View.VISIBLE);
                        fingerprint = file;
                        break;
                    case BOOKLET:
                        activityOffice2BookletCount.setText("1");
                        activityOffice2BookletCount.setVisibility(View.VISIBLE);
                        booklet = file;
                        break;
                    case OTHER:
                        activityOffice2OtherCount.setText("1");
                        activityOffice2OtherCount.setVisibility(View.VISIBLE);
                        other = file;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭");
                // Per the logged note, true closes the picker after the crop instead of leaving it
                // open.
                return true;
            }
        });
    }

    //恢复初始状态
    private void recover() {
        activityOffice2Name.setText("");
        activityOffice2Sex.setText("");
        activityOffice2Nation.setText("");
        activityOffice2Address.setText("");
        // The badges are hidden but keep their "1" text; the next crop sets the text again before
        // it shows the badge. recover runs only from submit's success callback.
        activityOffice2BookletCount.setVisibility(View.GONE);
        activityOffice2FingerprintCount.setVisibility(View.GONE);
        activityOffice2PortCount.setVisibility(View.GONE);
        activityOffice2OtherCount.setVisibility(View.GONE);
        booklet = null;
        port = null;
        fingerprint = null;
        other = null;
    }

    /**
     * Nothing is checked before sending. Empty fields go as empty string parts, and a slot with no
     * photo passes null to getMultipartBody.
     */
    private void submit() {
        String name = activityOffice2Name.getText().toString();
        String sex = activityOffice2Sex.getText().toString();
        String nation = activityOffice2Nation.getText().toString();
        String address = activityOffice2Address.getText().toString();
        loadingAlertDialog.show();
        // Part names follow the slots in this order: booklet → photo_hkb, port → photo_user,
        // fingerprint → photo_finger, other → photo_other. Keep them paired if you reorder the
        // arguments.
        AppObservable.bindActivity(this, ApiHttp.http.postPeocard(ContentsBean.token,
                RequestUtils.toRequestBody(name),
                RequestUtils.toRequestBody(sex),
                RequestUtils.toRequestBody(nation),
                RequestUtils.toRequestBody(address),
                RequestUtils.getMultipartBody(booklet, "photo_hkb"),
                RequestUtils.getMultipartBody(port, "photo_user"),
                RequestUtils.getMultipartBody(fingerprint, "photo_finger"),
                RequestUtils.getMultipartBody(other, "photo_other")))
                .subscribe(successBean -> {
                    // Both callbacks dismiss the dialog first, so it closes whichever way the
                    // request ends.
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "submit: 成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    recover();

                }, throwable -> {
                    // On failure recover is not called, so the typed text and chosen files stay
                    // and the user can resubmit as is.
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }
}
