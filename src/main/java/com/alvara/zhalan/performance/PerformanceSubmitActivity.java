/*
 * Shows a performance target passed in the intent as "data", lets the user edit its self-reported
 * progress and a remark, attach up to five images, and posts all of it to the server. onCreate
 * binds the views and header and reads the target; initData then fills the read-only fields and
 * wires the submit button. Picked images are turned into thumbnails in the cache directory and
 * kept in the images list. submit checks the progress, then sends the target id, token, progress,
 * remark and every held thumbnail under "images[]", closing the screen on success and passing
 * failures to dealError.
 */
package com.alvara.zhalan.performance;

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

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.SuccessBean;
import com.alvara.zhalan.bean.TargetDetailBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PerformanceSubmitActivity extends Base2Activity {
    private static final String TAG = "PerformanceSubmitActivi";
    private TextView activityPerformanceSubmitYear, activityPerformanceSubmitType, activity_performance_images_tv, activity_performance_images_count;
    private TextView activityPerformanceSubmitTask;
    private TextView activityPerformanceSubmitStandard;
    private TextView activityPerformanceSubmitPlan;
    private EditText activityPerformanceSubmitSchedule, activity_performance_submit_et;
    private Button activityPerformanceSubmitBtn;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private TargetDetailBean bean;
    private LinearLayout activity_performance_images_layout;

    /**
     * Thumbnail files queued for upload, in pick order; its size caps the picker at five in total
     * and drives the count badge.
     */
    private List<File> images = new ArrayList<>();

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_submit);
        assignViews();
        context = this;
        initHeader();
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Without this extra initData is skipped, so the fields stay empty and the submit button
        // never gets a listener.
        bean = (TargetDetailBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            initData();
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("填报");
        back.setOnClickListener((view) -> {
            finish();
        });
    }

    private void assignViews() {
        activityPerformanceSubmitYear = findViewById(R.id.activity_performance_submit_year);
        activityPerformanceSubmitType = findViewById(R.id.activity_performance_submit_type);
        activityPerformanceSubmitTask = findViewById(R.id.activity_performance_submit_task);
        activityPerformanceSubmitStandard = findViewById(R.id.activity_performance_submit_standard);
        activityPerformanceSubmitPlan = findViewById(R.id.activity_performance_submit_plan);
        activityPerformanceSubmitSchedule = findViewById(R.id.activity_performance_submit_schedule);
        activityPerformanceSubmitBtn = findViewById(R.id.activity_performance_submit_btn);
        activity_performance_submit_et = findViewById(R.id.activity_performance_submit_et);
        activity_performance_images_layout = findViewById(R.id.activity_performance_images_layout);
        activity_performance_images_tv = findViewById(R.id.activity_performance_images_tv);
        activity_performance_images_count = findViewById(R.id.activity_performance_images_count);
        // Once five images are held, taps are ignored, so the picker is never opened with no slots
        // left.
        activity_performance_images_layout.setOnClickListener((View view) -> {
            if (images.size() >= 5) {
                return;
            }
            photosPicker();
        });

    }


    /**
     * Opens a multi-select gallery limited to the remaining slots, e.g. with 2 images held maxSize
     * is 5 - 2 = 3; results arrive in onEvent.
     */
    private void photosPicker() {
        RxGalleryFinal rxGalleryFinal = RxGalleryFinal.with(this)
                .image()
                .multiple()
                .maxSize(5 - images.size())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Each picked image gets its own uniquely named temp file in the cache
                            // directory, so earlier thumbnails are not overwritten.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            Log.e(TAG, "onEvent: " + file.length());
                            // The thumbnail is written to a new cache file, which is queued for
                            // upload; the original picked image is left as it was.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            images.add(file);

                            if (images.size() != 0) {
                                activity_performance_images_count.setVisibility(View.VISIBLE);
                            } else {
                                activity_performance_images_count.setVisibility(View.GONE);
                            }
                            // The badge shows the total held, not the count just picked: 2 earlier
                            // plus 3 new reads "5".
                            activity_performance_images_count.setText(images.size() + "");

                        }
                    }
                });
        rxGalleryFinal.openGallery();
    }


    @Override
    public void initData() {
        // The year is shown with the "年" suffix appended, e.g. 2020 becomes "2020年".
        activityPerformanceSubmitYear.setText(bean.getData().getYear() + "年");
        activityPerformanceSubmitType.setText(bean.getData().getType());
        activityPerformanceSubmitTask.setText(bean.getData().getTitle());
        activityPerformanceSubmitStandard.setText(bean.getData().getInfo());
        StringBuilder builder = new StringBuilder();
        // Node titles are joined one per line with CRLF between them and none after the last, e.g.
        // nodes A, B, C give "A\r\nB\r\nC"; no nodes give an empty plan.
        for (int i = 0; i < bean.getData().getNodes().size(); i++) {
            if (i == bean.getData().getNodes().size() - 1) {
                builder.append(bean.getData().getNodes().get(i).getTitle());
            } else {
                builder.append(bean.getData().getNodes().get(i).getTitle() + "\r\n");
            }
        }
        activityPerformanceSubmitPlan.setText(builder.toString());
        activityPerformanceSubmitSchedule.setText(bean.getData().getProgress());
        // Puts the cursor after the prefilled progress so typing continues it.
        activityPerformanceSubmitSchedule.setSelection(activityPerformanceSubmitSchedule.getText().toString().length());
        activityPerformanceSubmitBtn.setOnClickListener((View view) -> {
            submit();
        });
    }

    /**
     * Nothing is sent when progress is empty or equals the stored progress; each case only shows a
     * toast. The remark may be empty.
     */
    private void submit() {
        String progress = activityPerformanceSubmitSchedule.getText().toString();
        String remark = activity_performance_submit_et.getText().toString();
        if (TextUtils.isEmpty(progress)) {
            Toast.makeText(context, "请填写自报进度", Toast.LENGTH_SHORT).show();
        } else if (progress.equals(bean.getData().getProgress())) {
            Toast.makeText(context, "自报进度没有变化", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "submit: " + images.size());
            loadingAlertDialog.show();

            // The id goes as a string, progress and remark as request bodies, and the thumbnails
            // as a part map keyed "images[]".
            AppObservable.bindActivity(this, ApiHttp.http.postProgress(bean.getData().getId() + "", ContentsBean.token, RequestUtils.toRequestBody(progress), RequestUtils.toRequestBody(remark), RequestUtils.getPartMap(images, "images[]"))).subscribe((SuccessBean form) -> {
                loadingAlertDialog.dismiss();
                Toast.makeText(context, "填报成功", Toast.LENGTH_SHORT).show();
                // On success the screen closes.
                finish();
            }, (Throwable throwable) -> {
                // The loading dialog is dismissed before the error is handled, so it does not stay
                // on screen.
                loadingAlertDialog.dismiss();
                dealError(throwable);
            });
        }
    }
}
