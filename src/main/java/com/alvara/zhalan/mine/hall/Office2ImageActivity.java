/*
 * Lets the user pick and crop one replacement image and hands its path back to the caller.
 * onCreate reads a title and an existing image path from the intent. assignViews shows that image
 * in the first slot, hides the other two and opens photoPicker on tap. photoPicker runs a gallery
 * with cropping, and the header's 确定 button returns the cropped file's path under "image" with
 * RESULT_OK.
 */
package com.alvara.zhalan.mine.hall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

import java.io.File;

import static android.content.ContentValues.TAG;

/**
 * 申请领取、换领、补领居民身份证 图片上传
 */

public class Office2ImageActivity extends Base2Activity {

    private String tittleText;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private ImageView activityOfficeImage1;
    private ImageView activityOfficeImage2;
    private ImageView activityOfficeImage3;
    private String image1;
    /**
     * Cropped file for the first slot; stays null until a crop finishes, and while null no "image"
     * extra is returned.
     */
    private File file1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_image);
        tittleText = getIntent().getStringExtra("tittle");

        // Either a local path or the server's stored value, whichever the caller passes; it is
        // only used for the preview.
        image1 = getIntent().getStringExtra("photo");
        initHeader();
        assignViews();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(view -> finish());
        r_tv.setText("确定");
        // RESULT_OK is set even when nothing was picked; the caller then finds no "image" extra
        // and keeps its own file.
        right.setOnClickListener(view -> {
            Intent intent = new Intent();
            if (file1 != null) {
                intent.putExtra("image", file1.getPath());
            }

            setResult(RESULT_OK, intent);
            finish();
        });
    }


    private void assignViews() {
        activityOfficeImage1 = (ImageView) findViewById(R.id.activity_office_image1);
        activityOfficeImage2 = (ImageView) findViewById(R.id.activity_office_image2);
        activityOfficeImage3 = (ImageView) findViewById(R.id.activity_office_image3);
        // The default placeholder shows until the passed image loads.
        Glide.with(this).load(image1).placeholder(R.drawable.bg_moren_tupian).into(activityOfficeImage1);
        activityOfficeImage1.setOnClickListener(view -> {
            photoPicker(activityOfficeImage1);
        });
        // INVISIBLE rather than GONE keeps the unused slots' space in the layout.
        activityOfficeImage2.setVisibility(View.INVISIBLE);
        activityOfficeImage3.setVisibility(View.INVISIBLE);

    }


    private void photoPicker(ImageView view) {
        RxGalleryFinalApi.getInstance(this);

        // Cropping is switched on; the plain selection event is ignored and the result arrives
        // through cropAfter.
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {

            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
            }

        }).onCropImageResult(new IRadioImageCheckedListener() {

            @Override
            public void cropAfter(Object t) {
                // The library passes the cropped image as an Object, cast to File here.
                File file = (File) t;//裁剪之后的file
                // The file's own path is passed as the target of the compression step.
                BitmapUtils.createThumbnailBig(file, file.getPath());//压缩图片

                Glide.with(Office2ImageActivity.this).load(file.getPath()).into(view);
                // Only the first slot's id stores the file, so an image shown in any other view
                // would never be returned.
                if (view.getId() == R.id.activity_office_image1) {
                    file1 = file;
                    Log.e(TAG, "cropAfter1: " + file.getPath());
                }

            }


            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭");
                // Returning true asks the library to close the picker after cropping, as the log
                // text states.
                return true;
            }
        });


    }

}
