/*
 * Legal-consultation form: submit reads seven text fields and posts them as plain strings with the
 * token from ContentsBean through postLegal. While the request runs a loading dialog shows;
 * success toasts and calls recover to clear the fields, and failure passes the error to dealError.
 * The class also holds an image grid model. gridImages starts with the add icon's resource id, and
 * photosPicker appends compressed cache files to it, capped by haveSize. baseAdapter shows entry 0
 * as that icon and the rest through Glide. chooseNanNv sets the sex field from a two-item dialog.
 * The flow tile opens HallWebActivity with type 4.
 */
package com.alvara.zhalan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.content.ContentValues.TAG;

public class Office3Activity extends Base2Activity {
    //姓名
    private EditText activityOffice3Name;
    //性别
    private EditText activityOffice3Sex;
    //身份证号
    private EditText activityOffice3Card;
    //民族
    private EditText activityOffice3Nation;
    //手机号
    private EditText activityOffice3Phone;
    //地址
    private EditText activityOffice3Address;
    //内容
    private EditText activityOffice3Content;
    private Button activityOffice3Btn;
    private Context context;
    /**
     * Position 0 holds the add icon's resource id as a decimal string, set in assignViews; every
     * later entry is a cache file path added by photosPicker. getView relies on this layout.
     */
    private List<String> gridImages = new ArrayList<>();
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Written by chooseNanNv. submit declares a local named sex taken from the text field, and
     * that local is the value sent.
     */
    private String sex="男";
    /**
     * Subtracted from 7 to cap the next pick. onEvent sets it to the size of the latest result
     * rather than adding to it: picking 3 images gives haveSize 3 and a next cap of 7 - 3 = 4,
     * then picking 2 gives a cap of 5.
     */
    private int haveSize = 0;
    private LinearLayout activity_office3_flow;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office3);
        context = this;
        initHeader();
        assignViews();
        // The dialog is built after assignViews. The submit listener can only fire once onCreate
        // returns, so the dialog exists by then.
        loadingAlertDialog = new LoadingAlertDialog(context);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("法律咨询");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void assignViews() {
        activityOffice3Name = (EditText) findViewById(R.id.activity_office3_name);
        activityOffice3Sex = (EditText) findViewById(R.id.activity_office3_sex);
        activityOffice3Card = (EditText) findViewById(R.id.activity_office3_card);
        activityOffice3Nation = (EditText) findViewById(R.id.activity_office3_nation);
        activityOffice3Phone = (EditText) findViewById(R.id.activity_office3_phone);
        activityOffice3Address = (EditText) findViewById(R.id.activity_office3_address);
        activityOffice3Content = (EditText) findViewById(R.id.activity_office3_content);
        activityOffice3Btn = (Button) findViewById(R.id.activity_office3_btn);

        // getView turns this back into a drawable with Integer.parseInt, so entry 0 must stay a
        // numeric string.
        gridImages.add(R.mipmap.ic_video_add_normal+"");

        activityOffice3Btn.setOnClickListener(v -> {
            submit();
        });

        activity_office3_flow = (LinearLayout) findViewById(R.id.activity_office3_flow);
        activity_office3_flow.setOnClickListener(v->{
            startActivity(new Intent(context, HallWebActivity.class)
            .putExtra("type",4));
        });
    }


    private void submit() {
        String name = activityOffice3Name.getText().toString();
        String sex = activityOffice3Sex.getText().toString();
        String card = activityOffice3Card.getText().toString();
        String nation = activityOffice3Nation.getText().toString();
        String phone = activityOffice3Phone.getText().toString();
        String address = activityOffice3Address.getText().toString();
        String content = activityOffice3Content.getText().toString();
        loadingAlertDialog.show();
        // postLegal takes nation before card, unlike the order the fields are read above. Keep the
        // argument order when editing this call.
        AppObservable.bindActivity(this,ApiHttp.http.postLegal(ContentsBean.token,
                name,sex,nation,card,phone,address,content))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    Log.e(TAG,"submit: 成功");
                    Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    recover();

                },throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    //恢复初始状态
    private void recover() {
        activityOffice3Name.setText("");
        activityOffice3Sex.setText("");
        activityOffice3Card.setText("");
        activityOffice3Nation.setText("");
        activityOffice3Phone.setText("");
        activityOffice3Address.setText("");
        activityOffice3Content.setText("");
    }


    /**
     * Nothing is preselected (-1). Tapping "男" or "女" sets the field and closes the dialog, while
     * backing out leaves sex at its previous value, "男" at start.
     */
    private void chooseNanNv() {
        String[] strings = new String[]{"男", "女"};
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("单选对话框").setSingleChoiceItems(strings, -1, (dialog1, which) -> {
            switch (which){
                case 0:
                    sex = "男";
                    break;
                case 1:
                    sex="女";
                    break;
            }
            dialog1.dismiss();
        }).create();
        dialog.show();
    }

    /**
     * Multi-image picker capped at 7 minus haveSize; each chosen file is compressed to a new cache
     * file and that path appended after the add icon.
     */
    private void photosPicker() {
        //多选
        RxGalleryFinal.with(Office3Activity.this)
                .image()
                .multiple()
                .maxSize(7 - haveSize)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        // Reads get(0) before the loop, so the handler expects at least one
                        // selected image.
                        Log.e(TAG, "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        MediaBean media;
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            media = imageMultipleResultEvent.getResult().get(i);
                            // Each picked image gets its own temp file in the cache directory as
                            // the compression target. The original path is only passed as the
                            // source.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            // Assigned inside the loop, but the value is the same on every pass:
                            // the count of this pick.
                            haveSize = imageMultipleResultEvent.getResult().size();
                            Log.e(TAG, "onEvent: " + file.length());
                            //使用压缩工具来压缩图片
                            BitmapUtils.createThumbnailBig(file, media.getOriginalPath());
                            Log.e(TAG, "onEvent: " + file.length());
                            gridImages.add(file.getPath());
                        }
                        // The list grows by the number of picks, so the adapter is told once after
                        // the loop instead of once per image.
                        baseAdapter.notifyDataSetChanged();

                    }
                })
                .openGallery();
    }

    /**
     * Row view holder kept as the row's tag, so a recycled row reuses its ImageView without
     * another findViewById.
     */
    class Holder {
        private ImageView item_activity_sponsor_iv;
    }

    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return gridImages.size();
        }

        @Override
        public Object getItem(int position) {
            return gridImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_sponsor, null);
                holder.item_activity_sponsor_iv = (ImageView) convertView.findViewById(R.id.item_activity_sponsor_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Entry 0 is the add icon, so it is set as a resource. Every other row loads its
            // cached file path through Glide as a bitmap.
            if (position == 0) {
                //加号
                holder.item_activity_sponsor_iv.setImageResource(Integer.parseInt(gridImages.get(0)));

            } else {
                Glide.with(context)
                        .load(gridImages.get(position))
                        .asBitmap()
                        .into(holder.item_activity_sponsor_iv);
            }

            return convertView;
        }
    };

}
