/*
 * Lets the user view and replace up to three images, and reports back only the ones that were
 * replaced. The title and the starting image paths arrive as intent extras, and each path is
 * loaded into its ImageView with a placeholder. Tapping an image opens the RxGalleryFinal
 * single-image picker with cropping. The cropped file is shown in the tapped view and stored in
 * file1, file2 or file3 according to that view's id. The header's right button returns RESULT_OK
 * with the stored paths under keys "file1" to "file3", while back finishes without setting a
 * result.
 */
package com.alvara.zhalan.mine.hall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class Office0ImageActivity extends Base2Activity{
    private String tittleText;
    /**
     * Starting image sources for the three slots, read from the "photo_jsx_N_str" extras. They are
     * used only for display.
     */
    private String image1;
    private String image2;
    private String image3;
    private ImageView activityOfficeImage1;
    private ImageView activityOfficeImage2;
    private ImageView activityOfficeImage3;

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
        image2 = getIntent().getStringExtra("photo_jsx_2_str");
        image3 = getIntent().getStringExtra("photo_jsx_3_str");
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
            // A key is added only for a slot that was cropped in this visit. A missing key tells
            // the caller that slot is unchanged, so replacing only image 2 returns just "file2".
            if(file1!=null)
                intent.putExtra("file1",file1.getPath());
            if(file2!=null)
                intent.putExtra("file2",file2.getPath());
            if(file3!=null)
                intent.putExtra("file3",file3.getPath());
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
    }

    /**
     * Each stays null until a crop finishes for its slot, and a later crop on the same slot
     * replaces the earlier one.
     */
    private File file1 = null;
    private File file2 = null;
    private File file3 = null;
    private void assignViews() {
        activityOfficeImage1 = (ImageView) findViewById(R.id.activity_office_image1);
        activityOfficeImage2 = (ImageView) findViewById(R.id.activity_office_image2);
        activityOfficeImage3 = (ImageView) findViewById(R.id.activity_office_image3);
        Glide.with(this).load(image1).placeholder(R.drawable.bg_moren_tupian).into(activityOfficeImage1);
        Glide.with(this).load(image2).placeholder(R.drawable.bg_moren_tupian).into(activityOfficeImage2);
        Glide.with(this).load(image3).placeholder(R.drawable.bg_moren_tupian).into(activityOfficeImage3);
        activityOfficeImage1.setOnClickListener(v -> {
            // The clicked view itself is passed along, so the crop callback knows which slot to
            // fill.
            photoPicker((ImageView) v);
        });
        activityOfficeImage2.setOnClickListener(v -> {
            photoPicker((ImageView) v);
        });
        activityOfficeImage3.setOnClickListener(v -> {
            photoPicker((ImageView) v);
        });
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
                // Called with the cropped file's own path as the target path, so later code keeps
                // using that same path.
                BitmapUtils.createThumbnailBig(file,file.getPath());
                Glide.with(Office0ImageActivity.this).load(file.getPath()).into(imageView);

                int id = imageView.getId();
                // The view id chooses the slot. Tapping image 2 twice leaves file2 pointing at the
                // second crop.
                switch (id){
                    case R.id.activity_office_image1:
                        file1 = file;
                        Log.e(TAG, "cropAfter1: "+file.getPath() );
                        break;
                    case R.id.activity_office_image2:
                        file2 = file;
                        Log.e(TAG, "cropAfter2: "+file.getPath() );
                        break;
                    case R.id.activity_office_image3:
                        file3 = file;
                        Log.e(TAG, "cropAfter3: "+file.getPath() );
                        break;
                }

            }

            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭" );
                // The return value decides whether the picker page closes after cropping, and true
                // is returned here.
                return true;//是否关闭页面
            }
        });
    }
}
