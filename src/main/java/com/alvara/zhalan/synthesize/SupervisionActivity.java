/*
 * Collects a report made up of a subject, a description, up to five images and some videos, and
 * submits it as one multipart request with the shared token. Images are picked from the gallery
 * and shrunk into thumbnail copies in the cache dir. Videos are kept as the picked files
 * themselves. Both lists grow across picks and are never cleared, and a counter next to each
 * picker shows the running total. One click listener routes the two picker rows and the submit
 * button by view id.
 */
package com.alvara.zhalan.synthesize;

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
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SupervisionActivity extends Base2Activity {
    private static final String TAG = "SupervisionActivity";
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private EditText activitySupervisionPeople;
    private EditText activitySupervisionDescribe;
    private LinearLayout activitySupervisionImagesLayout;
    private TextView activitySupervisionImagesTv;
    private LinearLayout activitySupervisionVideosLayout;
    private TextView activitySupervisionVideosTv;
    private Button activitySupervisionSubmit;
    private TextView activity_supervision_images_count;
    private TextView activity_supervision_videos_count;
    /**
     * Holds thumbnail copies in the cache dir, not the picked files. The click guard and the
     * picker's maxSize keep it at five or fewer.
     */
    private List<File> images = new ArrayList<>();
    /**
     * Holds the picked video files themselves. Each pick allows up to five, with no limit across
     * picks, so two picks can give ten.
     */
    private List<File> videos = new ArrayList<>();

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervision);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("社会监督");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activitySupervisionPeople = (EditText) findViewById(R.id.activity_supervision_people);
        activitySupervisionDescribe = (EditText) findViewById(R.id.activity_supervision_describe);
        activitySupervisionImagesLayout = (LinearLayout) findViewById(R.id.activity_supervision_images_layout);
        activitySupervisionImagesTv = (TextView) findViewById(R.id.activity_supervision_images_tv);
        activitySupervisionVideosLayout = (LinearLayout) findViewById(R.id.activity_supervision_videos_layout);
        activitySupervisionVideosTv = (TextView) findViewById(R.id.activity_supervision_videos_tv);
        activitySupervisionSubmit = (Button) findViewById(R.id.activity_supervision_submit);
        activity_supervision_images_count = (TextView) findViewById(R.id.activity_supervision_images_count);
        activity_supervision_videos_count = (TextView) findViewById(R.id.activity_supervision_videos_count);
        // All three views share one listener, which tells them apart by view id.
        activitySupervisionImagesLayout.setOnClickListener(onClickListener);
        activitySupervisionVideosLayout.setOnClickListener(onClickListener);
        activitySupervisionSubmit.setOnClickListener(onClickListener);
    }

    private void postReport() {
        // title is the report subject taken from the people field.
        String title = activitySupervisionPeople.getText().toString();
        String message = activitySupervisionDescribe.getText().toString();
        // The subject is checked before the description, so when both are empty only the subject
        // message is shown.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(context, "请填写举报对象", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(message)) {
            Toast.makeText(context, "请填写举报内容", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingAlertDialog.show();

        // Sends the token, the subject and the description as text parts, and the two file lists
        // under "images[]" and "videos[]"; empty lists are passed to getPartMap as they are.
        AppObservable.bindActivity(this, ApiHttp.http.postReport(
                ContentsBean.token,
                RequestUtils.toRequestBody(title),
                RequestUtils.toRequestBody(message),
                RequestUtils.getPartMap(images, "images[]"),
                RequestUtils.getPartMap(videos, "videos[]")
        )).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
            // The form closes only on success. On error it stays open with its entries, so the
            // user can submit again.
            finish();
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }


    /**
     * As a field initializer this is created with the activity, before onCreate, so it already
     * exists when assignViews attaches it.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.activity_supervision_images_layout:
                // 最多五张图片
                if (images.size() >= 5) {
                    return;
                }


                photosPicker();


                break;
            case R.id.activity_supervision_videos_layout:
                videoPicker();
                break;
            case R.id.activity_supervision_submit:
                postReport();
                break;
        }
    };

    private void photosPicker() {

        RxGalleryFinal.with(this)
                .image()
                .multiple()
                .maxSize(5 - images.size())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // createTempFile gives each thumbnail a unique name in the cache dir,
                            // so a later pick never overwrites an earlier one.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            // The new temp file is still empty here, so this logs 0. The log after
                            // the thumbnail step shows its size.
                            Log.e(TAG, "onEvent: " + file.length());
                            // Makes a thumbnail of the chosen file in a new cache file; the chosen
                            // file is left as it was.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            images.add(file);
                            // Runs after the add, so the count is at least 1 and the counter is
                            // shown, for example "3".
                            if (images.size() != 0) {
                                activity_supervision_images_count.setVisibility(View.VISIBLE);
                            } else {
                                activity_supervision_images_count.setVisibility(View.GONE);
                            }
                            activity_supervision_images_count.setText("" + images.size());
                        }
                    }
                })
                .openGallery();
    }

    private void videoPicker() {
        RxGalleryFinal.with(this)
                .video()
                .multiple()
                .maxSize(5)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Wraps the original path without copying, so the file must still
                            // exist there at submit time.
                            File file = new File(imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            videos.add(file);
                            if (videos.size() != 0) {
                                activity_supervision_videos_count.setVisibility(View.VISIBLE);
                            } else {
                                activity_supervision_videos_count.setVisibility(View.GONE);
                            }
                            // Shows the running total over all picks, not just this one.
                            activity_supervision_videos_count.setText("" + videos.size());
                        }
                    }
                })
                .openGallery();
    }

}
