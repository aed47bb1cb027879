/*
 * Single-image version of the image picker screen, sharing the three-slot layout. Only the first
 * ImageView is loaded and clickable, and the other two are hidden. Tapping it opens the
 * RxGalleryFinal picker with cropping, and the cropped file is shown in place and kept in file1.
 * The header's right button returns RESULT_OK with the "file1" path, if one was cropped, while
 * back finishes without setting a result.
 */
package com.alvara.zhalan.mine.hall;

import android.app.Activity;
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

public class Office1ImageActivity extends Base2Activity{
    private ImageView activityOfficeImage1;
    private ImageView activityOfficeImage2;
    private ImageView activityOfficeImage3;
    private String tittleText;
    /**
     * Starting image source for the only slot, read from the "photo_jsx_1_str" extra and used only
     * for display.
     */
    private String image1;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_image);
        tittleText = getIntent().getStringExtra("tittle");
        image1 = getIntent().getStringExtra("photo_jsx_1_str");
        initHeader();
        assignViews();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(view -> {
            finish();
        });
        r_tv.setText("确定");
        right.setOnClickListener(view -> {
            Intent intent = new Intent();
            // The key is added only after a crop. A missing "file1" tells the caller the image was
            // not replaced.
            if(file1!=null)
                intent.putExtra("file1",file1.getPath());
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
    }

    /**
     * Stays null until a crop finishes, and is replaced by any later crop.
     */
    private File file1 = null;
    private void assignViews() {
        activityOfficeImage1 = (ImageView) findViewById(R.id.activity_office_image1);
        activityOfficeImage2 = (ImageView) findViewById(R.id.activity_office_image2);
        activityOfficeImage3 = (ImageView) findViewById(R.id.activity_office_image3);
        Glide.with(this).load(image1).placeholder(R.drawable.bg_moren_tupian).into(activityOfficeImage1);
        activityOfficeImage1.setOnClickListener(v -> {
            photoPicker((ImageView) v);
        });
        // INVISIBLE hides the unused slots but keeps their space in the layout, unlike GONE.
        activityOfficeImage2.setVisibility(View.INVISIBLE);
        activityOfficeImage3.setVisibility(View.INVISIBLE);
    }

    private void photoPicker(ImageView imageView){
        // The gallery API is given this activity before the crop flow is configured.
        RxGalleryFinalApi.getInstance(this);
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {

            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
            }
        }).onCropImageResult(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                File file = (File) t;
                // Called with the cropped file's own path as the target path, so file1 keeps using
                // that same path.
                BitmapUtils.createThumbnailBig(file,file.getPath());
                Glide.with(Office1ImageActivity.this).load(file.getPath()).into(imageView);

                int id = imageView.getId();
                // Only the first slot is handled. It is the only view given a click listener here,
                // so it is the only id that reaches this switch.
                switch (id){
                    case R.id.activity_office_image1:
                        file1 = file;
                        Log.e(TAG, "cropAfter1: "+file.getPath() );
                        break;
                }

            }

            @Override
            public boolean isActivityFinish() {
                // The return value decides whether the picker page closes after cropping, and true
                // is returned here.
                Log.e(TAG, "返回false不关闭，返回true则为关闭" );
                return true;//是否关闭页面
            }
        });
    }
}
