/*
 * Collects a six-field text form plus up to three picked images and posts them together as one
 * multipart request. Image picking goes through RxGalleryFinal; each chosen picture becomes a
 * thumbnail in a fresh cache file appended to the shared list, whose size drives both the count
 * badge and how many more the gallery may return. submit reads the fields, spreads the list over
 * three file slots, shows a loading dialog and sends everything with ContentsBean.token; success
 * clears the form and list, and failure is passed to dealError. A separate row opens
 * HallWebActivity with type 1.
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

import static android.content.ContentValues.TAG;

public class Office0Activity extends Base2Activity {
    private EditText activityOffice0Name, activityOffice0Sex, activityOffice0Nature, activityOffice0Card, activityOffice0Old, activityOffice0New;
    private LinearLayout activityOffice0Letter, activity_office0_flow;
    private TextView activityOffice0LetterCount;
    private Button activityOffice0Btn;
    /**
     * Cap on images held at once; the picker is asked only for the remainder, so with one
     * thumbnail already in the list the gallery allows two more.
     */
    private int mexSize = 3;
    /**
     * Thumbnail files in pick order; positions 0, 1 and 2 become parts p_1, p_2 and p_3 in submit,
     * and recover empties it.
     */
    private List<File> list = new ArrayList<>();
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private String tittleText;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office0);
        context = this;
        // Header text comes from the caller's "tittle" extra; it must be read before initHeader,
        // which writes it into the title view.
        tittleText = getIntent().getStringExtra("tittle");
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityOffice0Name = findViewById(R.id.activity_office0_name);
        activityOffice0Sex = findViewById(R.id.activity_office0_sex);
        activityOffice0Nature = findViewById(R.id.activity_office0_nature);
        activityOffice0Card = findViewById(R.id.activity_office0_card);
        activityOffice0Old = findViewById(R.id.activity_office0_old);
        activityOffice0New = findViewById(R.id.activity_office0_new);
        activityOffice0Letter = findViewById(R.id.activity_office0_letter);
        activityOffice0LetterCount = findViewById(R.id.activity_office0_letter_count);
        activityOffice0Btn = findViewById(R.id.activity_office0_btn);
        activity_office0_flow = findViewById(R.id.activity_office0_flow);
        activity_office0_flow.setOnClickListener(v -> {
            startActivity(new Intent(context, HallWebActivity.class).putExtra("type", 1));
        });
        activityOffice0Btn.setOnClickListener(v -> submit());
        activityOffice0Letter.setOnClickListener(v -> photosPicker());
    }

    private void photosPicker() {
        RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(mexSize - list.size())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // createTempFile gives each thumbnail a unique name in the cache
                            // directory, so later picks never overwrite files already in the list;
                            // the new file is empty, so the log before the conversion shows 0 and
                            // the one after shows the thumbnail size.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            Log.e(TAG, "onEvent: " + file.length());
                            // The thumbnail goes to a new cache file; the picked original stays
                            // as it was.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            list.add(file);
                        }
                        // The badge shows the running total, not this pick's count: picking two
                        // and later one more shows 3.
                        if (list.size() != 0) {
                            activityOffice0LetterCount.setVisibility(View.VISIBLE);
                            activityOffice0LetterCount.setText("" + list.size());
                        } else {
                            activityOffice0LetterCount.setVisibility(View.GONE);
                        }
                    }
                })
                .openGallery();
    }

    /**
     * Runs only after a successful submit; clearing the list also resets the picker's limit back
     * to three.
     */
    private void recover() {
        activityOffice0Name.setText("");
        activityOffice0Sex.setText("");
        activityOffice0Nature.setText("");
        activityOffice0Card.setText("");
        activityOffice0Old.setText("");
        activityOffice0New.setText("");
        activityOffice0LetterCount.setVisibility(View.GONE);
        list.clear();
    }

    private void submit() {
        String activityOffice0Name2 = activityOffice0Name.getText().toString();
        String activityOffice0Sex2 = activityOffice0Sex.getText().toString();
        String activityOffice0Nature2 = activityOffice0Nature.getText().toString();
        String activityOffice0Card2 = activityOffice0Card.getText().toString();
        String activityOffice0Old2 = activityOffice0Old.getText().toString();
        String activityOffice0New2 = activityOffice0New.getText().toString();
        File file_01 = null;
        File file_02 = null;
        File file_03 = null;
        // Copies the list into three fixed slots; with fewer images the later slots stay null,
        // e.g. two images fill file_01 and file_02 and leave file_03 null, and because there is no
        // default branch any index past 2 is ignored.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    file_01 = list.get(i);
                    break;
                case 1:
                    file_02 = list.get(i);
                    break;
                case 2:
                    file_03 = list.get(i);
                    break;
            }
        }
        // Shown before the request starts; both the success and the error callback dismiss it.
        loadingAlertDialog.show();
        // Text fields go as typed, empty ones included, each wrapped by
        // RequestUtils.toRequestBody, followed by the three image slots under the part names p_1
        // to p_3.
        AppObservable.bindActivity(this, ApiHttp.http.postXwdzzgxzy(ContentsBean.token, RequestUtils.toRequestBody(activityOffice0Name2),
                RequestUtils.toRequestBody(activityOffice0Sex2), RequestUtils.toRequestBody(activityOffice0Nature2), RequestUtils.toRequestBody(activityOffice0Card2),
                RequestUtils.toRequestBody(activityOffice0Old2), RequestUtils.toRequestBody(activityOffice0New2),
                RequestUtils.getMultipartBody(file_01, "p_1"), RequestUtils.getMultipartBody(file_02, "p_2"),
                RequestUtils.getMultipartBody(file_03, "p_3"))).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Log.e(TAG, "submit: \u6210\u529f");
            recover();
            Toast.makeText(context, "\u63d0\u4ea4\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838",Toast.LENGTH_SHORT).show();
        }, throwable -> {
            // The catch keeps an exception from dismiss or dealError inside this callback, where
            // it is only printed.
            try {
                loadingAlertDialog.dismiss();
                dealError(throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }
}
