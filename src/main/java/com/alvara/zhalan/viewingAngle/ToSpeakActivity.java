/*
 * Builds a post from text, up to three images, and optional @-mentions and topics, and sends it
 * with the saved token. The topic and mention rows open TopicIndexActivity and
 * AccountIndexActivity for a result. onActivityResult appends the picked title or "@name " to the
 * text and collects the mentioned ids. The fourth image view opens a gallery picker limited to the
 * free slots among the first three. Each pick is resized into a cache file kept in images and
 * shown in the next hidden slot. postSave uploads the text, those files and the id list, then
 * finishes with RESULT_OK on success.
 */
package com.alvara.zhalan.viewingAngle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.AccountIndexBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.TopicIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToSpeakActivity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_speak);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(view -> finish());
        tittle.setText("发言");
        r_tv.setText("完成");
        right.setOnClickListener(view -> postSave());
    }

    private LinearLayout activityToSpeakBottom,activityToSpeakBottomAt,activityToSpeakBottomJing;
    private EditText activityToSpeakTv;
    private ImageView activityToSpeakIv1,activityToSpeakIv2,activityToSpeakIv3,activityToSpeakIv4;
    private Context context;
    /**
     * Comma-separated ids of mentioned accounts in the order picked. For example, picking ids 12
     * and then 34 gives "12,34". It stays empty when no one is mentioned.
     */
    private String user_id_at = "";
    /**
     * Resized image files to upload, in the order picked. The code here only adds to this list.
     */
    private List<File> images = new ArrayList<>();

    /**
     * Request code 100 asks for a topic and 200 for an account. onActivityResult uses the same
     * codes to tell the replies apart.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_to_speak_bottom_jing:
                Intent intent = new Intent(context, TopicIndexActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.activity_to_speak_bottom_at:
                Intent intent1 = new Intent(context, AccountIndexActivity.class);
                startActivityForResult(intent1, 200);
                break;
        }
    };

    private LoadingAlertDialog loadingAlertDialog;
    private void assignViews() {
        activityToSpeakTv = (EditText) findViewById(R.id.activity_to_speak_tv);
        activityToSpeakIv1 = (ImageView) findViewById(R.id.activity_to_speak_iv1);
        activityToSpeakIv2 = (ImageView) findViewById(R.id.activity_to_speak_iv2);
        activityToSpeakIv3 = (ImageView) findViewById(R.id.activity_to_speak_iv3);
        activityToSpeakIv4 = (ImageView) findViewById(R.id.activity_to_speak_iv4);
        activityToSpeakBottom = (LinearLayout) findViewById(R.id.activity_to_speak_bottom);
        activityToSpeakBottomAt = (LinearLayout) findViewById(R.id.activity_to_speak_bottom_at);
        activityToSpeakBottomJing = (LinearLayout) findViewById(R.id.activity_to_speak_bottom_jing);

        activityToSpeakBottomAt.setOnClickListener(onClickListener);
        activityToSpeakBottomJing.setOnClickListener(onClickListener);

        // Does nothing when none of the three slots is GONE, since there is then no place to show
        // a new image.
        activityToSpeakIv4.setOnClickListener(view -> {
            if (getImage() == null){
                return;
            }
            photosPicker();
        });
    }

    /**
     * Returns the first GONE slot, checking 1, 2 and then 3, or null if none is GONE. A slot
     * counts as filled once it is made visible.
     */
    private ImageView getImage() {
        if (activityToSpeakIv1.getVisibility() == View.GONE) {
            return activityToSpeakIv1;
        }else if (activityToSpeakIv2.getVisibility() == View.GONE) {
            return activityToSpeakIv2;
        }else if (activityToSpeakIv3.getVisibility() == View.GONE) {
            return activityToSpeakIv3;
        }
        return null;
    }
    /**
     * Counts free slots. It starts at 3 and loses one for each visible slot: slots 1 and 2 shown
     * gives 1, and nothing shown gives 3.
     */
    private int  getMaxSize() {
        int i = 3;
        if (activityToSpeakIv1.getVisibility() == View.VISIBLE) {
            i = 2;
        }
        if (activityToSpeakIv2.getVisibility() == View.VISIBLE) {
            i--;
        }
        if (activityToSpeakIv3.getVisibility() == View.VISIBLE) {
            i--;
        }
        return i;
    }
    private void photosPicker() {

        // Multiple choice is capped at the free-slot count, so each picked image can find a slot.
        RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(getMaxSize())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e("ContentValues", "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0;i<imageMultipleResultEvent.getResult().size();i++){
                            //依次放入下一个空的图片位，最多3张
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            Log.e("ContentValues", "onEvent: " + file.length());
                            // The thumbnail is written to a new cache file, so the file uploaded
                            // later is the resized one and the original is left as it was.
                            BitmapUtils.createThumbnailBig(file,imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e("ContentValues", "onEvent: " + file.length());
                            images.add(file);
                            // getImage() is called twice per image and returns the same slot both
                            // times, because the slot only becomes visible on the next line. That
                            // change then sends the next image to the following slot.
                            Glide.with(ToSpeakActivity.this).load(imageMultipleResultEvent.getResult().get(i).getOriginalPath()).into(getImage());
                            getImage().setVisibility(View.VISIBLE);
                        }
                    }
                })
                .openGallery();
    }

    /**
     * Blank text shows a toast and sends nothing. Otherwise the text, the image files as a
     * multipart map under "images[]" and the mention ids go out with the token. The dialog is
     * dismissed on both success and error.
     */
    private void postSave() {
        String content = activityToSpeakTv.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingAlertDialog.show();
        AppObservable
                .bindActivity(this, ApiHttp.http.postMomentsSave(ContentsBean.token,RequestUtils.toRequestBody(content),RequestUtils.getPartMap(images,"images[]"),RequestUtils.toRequestBody(user_id_at)))
                .subscribe(moment -> {
                    loadingAlertDialog.dismiss();
                    Log.e("ContentValues", "postSave: ");
                    // The caller gets RESULT_OK with an empty intent, which carries no data about
                    // the saved post.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }, error -> {
                    loadingAlertDialog.dismiss();
                    dealError(error);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers closed without a result leave the text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The key matches the extra that TopicIndexActivity sets when an item is
                    // tapped.
                    TopicIndexBean.DataBean topicBean = (TopicIndexBean.DataBean) data.getSerializableExtra("topicBean");
                    // The title is added at the end of the current text, not at the cursor, and
                    // the cursor then moves to the end.
                    activityToSpeakTv.setText(activityToSpeakTv.getText().toString() + topicBean.getTitle());
                    activityToSpeakTv.setSelection(activityToSpeakTv.getText().length());
                    break;
                case 200:
                    AccountIndexBean.DataBean accountBean = (AccountIndexBean.DataBean) data.getSerializableExtra("accountBean");
                    // The trailing space keeps text typed next from running into the name.
                    activityToSpeakTv.setText(activityToSpeakTv.getText().toString() + "@"+ accountBean.getUsername() + " ");
                    activityToSpeakTv.setSelection(activityToSpeakTv.getText().length());
                    // The first id starts the list, and later ids are joined with commas. Picking
                    // the same account twice adds its id twice.
                    if (TextUtils.isEmpty(user_id_at)) {
                        user_id_at = "" + accountBean.getId();
                    } else {
                        user_id_at+=","+accountBean.getId();
                    }
                    break;
            }
        }
    }

}
