/*
 * Collects a six-field text form and picked images, then posts them to the postDzzgxzy endpoint as
 * one multipart request with ContentsBean.token. RxGalleryFinal returns the chosen pictures; each
 * becomes a thumbnail in a fresh cache file appended to the shared list, whose size drives the
 * count badge and the gallery's remaining limit. submit copies the list into file slots, shows a
 * loading dialog and sends the request; success shows a toast and clears the form and list, and
 * failure goes to dealError. A separate row opens HallWebActivity with type 2.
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

public class Office1Activity extends Base2Activity {
    private EditText activityOffice0Name, activityOffice0Sex, activityOffice0Nature, activityOffice0Card, activityOffice0Old, activityOffice0New;
    private LinearLayout activityOffice0Letter, activity_office1_flow;
    private TextView activityOffice0LetterCount;
    private Button activityOffice0Btn;
    /**
     * Cap on images held at once; the gallery is asked for 3 minus the current list size, e.g. 3 -
     * 2 = 1 after two picks.
     */
    private int mexSize = 3;
    /**
     * Thumbnail files in pick order; submit reads its slots from it and recover empties it after a
     * successful send.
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
        // The view lookups below use activity_office0_* ids, so this layout must define those ids
        // along with activity_office1_flow.
        setContentView(R.layout.activity_office1);
        context = this;
        // Read before initHeader, which puts this text into the title view.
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
        activityOffice0Btn.setOnClickListener(v -> submit());
        activityOffice0Letter.setOnClickListener(v -> photosPicker());
        activity_office1_flow = findViewById(R.id.activity_office1_flow);
        activity_office1_flow.setOnClickListener(v -> {
            startActivity(new Intent(context, HallWebActivity.class).putExtra("type", 2));
        });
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
                            // createTempFile picks a unique cache name, so each pick adds new
                            // files instead of replacing earlier ones; the file starts empty, so
                            // the first log prints 0 and the second prints the thumbnail's size.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            Log.e(TAG, "onEvent: " + file.length());
                            // The thumbnail goes to a new cache file; the picked file stays.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            list.add(file);
                        }
                        // The badge shows the total held, e.g. two earlier images plus one new one
                        // gives 3; it hides only when the list is empty.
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
     * Called only from the success path; emptying the list lets the next gallery open allow the
     * full three again.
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
        // Fills up to three slots from the list in order; missing images leave their slots null,
        // and any index beyond 2 matches no case.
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
        // Shown before the request and dismissed in both callbacks.
        loadingAlertDialog.show();
        // The request carries the six text fields, as typed and possibly empty, followed by only
        // the first image slot, under the part name p_1.
        AppObservable.bindActivity(this, ApiHttp.http.postDzzgxzy(ContentsBean.token, RequestUtils.toRequestBody(activityOffice0Name2),
                RequestUtils.toRequestBody(activityOffice0Sex2), RequestUtils.toRequestBody(activityOffice0Nature2), RequestUtils.toRequestBody(activityOffice0Card2),
                RequestUtils.toRequestBody(activityOffice0Old2), RequestUtils.toRequestBody(activityOffice0New2),
                RequestUtils.getMultipartBody(file_01, "p_1"))).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Log.e(TAG, "submit: \u6210\u529f");
            Toast.makeText(context, "\u63d0\u4ea4\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838", Toast.LENGTH_SHORT).show();
            recover();
        }, throwable -> {
            // Keeps an exception from dismiss or dealError inside the error callback, where it is
            // only printed.
            try {
                loadingAlertDialog.dismiss();
                dealError(throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
