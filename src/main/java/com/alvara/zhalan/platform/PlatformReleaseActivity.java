/*
 * Collects a supply or demand post and sends it as one multipart request. The user picks a type in
 * ChoosePlatformTypeActivity, whose result onActivityResult turns into the int type and a 供 or 求
 * label. The user may also attach up to five images and any number of videos through the gallery
 * pickers, which append to the shared images and videos lists and keep the count badges in step.
 * postReport checks the label, title and content, uploads everything and closes the screen on
 * success, which makes PlatformIndexActivity reload its first page when it resumes.
 */
package com.alvara.zhalan.platform;

import android.content.Context;
import android.content.Intent;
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

/**
 * 平台-发布
 *
 */
public class PlatformReleaseActivity extends Base2Activity {

    private static final String TAG = "SupervisionActivity";

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    /**
     * Files to upload; images holds thumbnail copies written to the cache directory, videos holds
     * the picked originals, and in this class both lists are only ever added to.
     */
    private List<File> images = new ArrayList<>();
    private List<File> videos = new ArrayList<>();

    private EditText activitySupervisionPeople, activitySupervisionDescribe;
    private LinearLayout activitySupervisionImagesLayout, activitySupervisionVideosLayout;
    private TextView activitySupervisionImagesTv, activitySupervisionVideosTv;
    private Button activitySupervisionSubmit;
    private TextView activity_supervision_images_count, activity_supervision_videos_count;
    private TextView activity_supervision_type;
    private LinearLayout activity_supervision_type_layout;

    /**
     * One listener serves all four clickable views, dispatching on the view id.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_supervision_images_layout:
                //图片
                if (images.size() >= 5) return;
                photosPicker();
                break;
            case R.id.activity_supervision_videos_layout:
                videoPicker();
                break;
            case R.id.activity_supervision_submit:
                //确定
                postReport();
                break;
            case R.id.activity_supervision_type_layout:
                //类型
                startActivityForResult(new Intent(context, ChoosePlatformTypeActivity.class), 100);
                break;
        }
    };
    /**
     * Type code sent to the server: 0 until the chooser returns, then the int it returned, of
     * which only 1 and 2 get a label.
     */
    private int type = 0;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_release);

        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);

        assignViews();

        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();

        tittle.setText("发布信息");
        back.setOnClickListener(view -> {
            finish();
        });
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

        activity_supervision_type_layout = (LinearLayout) findViewById(R.id.activity_supervision_type_layout);
        activity_supervision_type = (TextView) findViewById(R.id.activity_supervision_type);

        activity_supervision_type_layout.setOnClickListener(onClickListener);
        activitySupervisionImagesLayout.setOnClickListener(onClickListener);
        activitySupervisionVideosLayout.setOnClickListener(onClickListener);
        activitySupervisionSubmit.setOnClickListener(onClickListener);
    }

    private void postReport() {
        String title = activitySupervisionPeople.getText().toString();
        String content = activitySupervisionDescribe.getText().toString();
        String typeString = activity_supervision_type.getText().toString();

        // Validation checks the displayed label rather than the type field; in this class the
        // label is only written when the chooser returns 1 or 2.
        if (TextUtils.isEmpty(typeString)) {
            Toast.makeText(context, "请选择类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is closed on both outcomes; on success the activity finishes, otherwise
        // dealError handles the failure and the form keeps its input for another try.
        loadingAlertDialog.show();

        Log.e(TAG, "postReport: " + title + "," + type + "," + content);

        // Each text field becomes its own request body, with type turned into its decimal string
        // (2 becomes "2"). Each file list becomes a part map under the array-style keys images[]
        // and videos[], and an empty list still goes through getPartMap.
        AppObservable.bindActivity(this,
                ApiHttp.http.postPlatformSave(ContentsBean.token, RequestUtils.toRequestBody(title),
                        RequestUtils.toRequestBody(type + ""),
                        RequestUtils.toRequestBody(content),
                        RequestUtils.getPartMap(images, "images[]"),
                        RequestUtils.getPartMap(videos, "videos[]")))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                }, e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                });
    }

    /**
     * 图片多选
     */
    private void photosPicker() {

        // Only the remaining room is offered: with 3 images already held, the picker allows 2
        // more.
        RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(5 - images.size())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {

                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Each pick gets its own new temp file with prefix thumb and suffix
                            // .jpg in the app cache directory, so repeated picks do not overwrite
                            // one another.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            Log.e(TAG, "onEvent: " + file.length());
                            // The thumbnail of the picked file goes to a new cache file, which is
                            // the one that gets uploaded.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            images.add(file);

                            // This runs right after an add, so the count is at least one here and
                            // the badge shows the running total.
                            if (images.size() != 0) {
                                activity_supervision_images_count.setVisibility(View.VISIBLE);
                            } else {
                                activity_supervision_images_count.setVisibility(View.GONE);
                            }
                            activity_supervision_images_count.setText(images.size() + "");
                        }
                    }
                })
                .openGallery();
    }

    /**
     * 视频多选
     */
    private void videoPicker() {

        // Unlike photosPicker no maxSize is set, so the number of videos is not capped.
        RxGalleryFinal
                .with(this)
                .video()
                .multiple()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {

                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Videos are uploaded from their original path, without a copy or
                            // thumbnail.
                            File file = new File(imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            videos.add(file);

                            if (videos.size() != 0) {
                                activity_supervision_videos_count.setVisibility(View.VISIBLE);
                            } else {
                                activity_supervision_videos_count.setVisibility(View.GONE);
                            }
                            activity_supervision_videos_count.setText(videos.size() + "");
                        }
                    }
                })
                .openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理类型选择结果（在界面上显示）
        if (resultCode == RESULT_OK) {

            if (requestCode == 100) {
                activity_supervision_type.setVisibility(View.VISIBLE);
                // A missing extra reads as 0, which gets no label, so the label keeps any earlier
                // text while type drops to 0.
                type = data.getIntExtra("type", 0);
                if (type == 1) {
                    activity_supervision_type.setText("供");
                } else if (type == 2) {
                    activity_supervision_type.setText("求");
                }
            }
        }
    }

}
