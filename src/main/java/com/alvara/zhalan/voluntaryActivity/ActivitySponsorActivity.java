/*
 * Lets a signed-in user publish a volunteer activity: a title, an activity date, a sign-up
 * deadline, a head count, a description and up to seven photos. Each of the two date fields opens
 * a date picker. The picker shows the chosen day in the field and stores it as a seconds timestamp
 * in activityTime or endTime, and commit() sends those timestamps rather than the shown text.
 * Picked photos are compressed into cache files whose paths fill gridImages after a fixed
 * add-button entry at index 0, and the grid adapter renders that list. A successful upload opens
 * SponsorSucceedActivity and closes this form.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.alvara.zhalan.util.RequestUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 志愿活动发布二级页面
 */
public class ActivitySponsorActivity extends Base2Activity {

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private EditText activitySponsorTittle, activitySponsorNumber, activityAskContent;
    private TextView activitySponsorTime, activity_sponsor_time_end;
    private Button activitySponsorCommit;
    private GridView activity_sponsor_gv;

    // image地址集合，供gridview加载图片
    private List<String> gridImages = new ArrayList<>();

    // 报名截止时间的Unix时间戳
    private String endTime = "";

    // 活动日期的Unix时间戳
    private String activityTime = "";

    // 已经选择的图片数
    private int haveSize = 0;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor);
        // Must be set before assignViews(), because the adapter attached there inflates rows and
        // loads images with this context.
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initHeader();
    }

    private void assignViews() {
        activitySponsorTittle = (EditText) findViewById(R.id.activity_sponsor_tittle);
        activitySponsorTime = (TextView) findViewById(R.id.activity_sponsor_time);
        activitySponsorNumber = (EditText) findViewById(R.id.activity_sponsor_number);
        activityAskContent = (EditText) findViewById(R.id.activity_ask_content);
        activitySponsorCommit = (Button) findViewById(R.id.activity_sponsor_commit);
        activity_sponsor_gv = (GridView) findViewById(R.id.activity_sponsor_gv);
        activity_sponsor_time_end = (TextView) findViewById(R.id.activity_sponsor_time_end);

        activitySponsorCommit.setOnClickListener(v -> commit());

        // Both date fields share showDateDialog(); the id of the clicked view later decides which
        // field and timestamp get the chosen day.
        activitySponsorTime.setOnClickListener(v -> showDateDialog((TextView) v));

        activity_sponsor_time_end.setOnClickListener(v -> showDateDialog((TextView) v));

        // 第一格显示默认图片
        gridImages.add(R.mipmap.ic_video_add_normal + "");

        // 设置适配器
        activity_sponsor_gv.setAdapter(baseAdapter);

    }

    /**
     * Index 0 holds a drawable resource id as text and shows the add button; every later index
     * holds the path of a compressed photo. Adding a photo therefore means appending to gridImages
     * and calling notifyDataSetChanged().
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return gridImages.size();
        }

        @Override
        public Object getItem(int i) {
            return gridImages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are recycled: a new view gets a Holder stored as its tag, and a reused view
            // hands that Holder back, so findViewById runs once per view.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.item_activity_sponsor, null);
                holder.item_activity_sponsor_iv = (ImageView) view.findViewById(R.id.item_activity_sponsor_iv);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            if (i == 0) {
                // The placeholder was stored as a string, so it is parsed back to the int resource
                // id.
                holder.item_activity_sponsor_iv.setImageResource(Integer.parseInt(gridImages.get(0)));
            } else {
                // 利用第三方框架Glide ，载入文件里从相册里面获取的图片
                Glide.with(context)
                        .load(gridImages.get(i))
                        .asBitmap()
                        .into(holder.item_activity_sponsor_iv);
            }

            // The click listener is attached only to slot 0; a recycled view drops it elsewhere.
            if (i == 0) {
                holder.item_activity_sponsor_iv.setOnClickListener(v -> {
                    // haveSize counts the picked photos, so the picker opens only while fewer than
                    // seven are chosen; at seven the add button does nothing.
                    if (haveSize < 7) {
                        photosPicker();
                    }

                });
            } else {
                holder.item_activity_sponsor_iv.setOnClickListener(null);
            }

            return view;
        }
    };

    /**
     * Asks for at most 7 - haveSize images so the total stays at seven: with 2 already chosen, the
     * picker allows 5 more. Results arrive in onEvent, which extends gridImages and refreshes the
     * grid.
     */
    private void photosPicker() {
        // 获取相册数据
        RxGalleryFinal.with(ActivitySponsorActivity.this)
                .image()
                .multiple()
                .maxSize(7 - haveSize)
                .imageLoader(ImageLoaderType.GLIDE) //设置图片加载器
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e("ContentValues", "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());

                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Each picked image gets its own new temp file in the app cache, so
                            // earlier thumbnails are never overwritten.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());

                            // 已选图片总数（第一格是添加按钮，本张尚未加入）
                            haveSize = gridImages.size();

                            Log.e("ContentValues", "onEvent: " + file.length());
                            // 压缩到缓存中的新文件，原图不变
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e("ContentValues", "onEvent: " + file.length());

                            // Because haveSize is read before each append, after the loop it
                            // equals the number of photos. Starting from [add] and picking 2, it
                            // becomes 1 and then 2 while the list grows to three entries.
                            gridImages.add(file.getPath());
                        }

                        // 通知gridview刷新数据
                        baseAdapter.notifyDataSetChanged();
                    }
                })
                .openGallery();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("发布活动");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Reads the form and collects the photo files. It then checks the text fields in on-screen
     * order and stops at the first empty one with a toast; otherwise it posts everything while the
     * loading dialog shows.
     */
    private void commit() {
        String tittle = activitySponsorTittle.getText().toString();
        String time = activitySponsorTime.getText().toString();
        String number = activitySponsorNumber.getText().toString();
        String content = activityAskContent.getText().toString();
        String timeEnd = activity_sponsor_time_end.getText().toString();

        List<File> files = new ArrayList<>();

        // Index 0 is the add-button entry, not a file, so only indices from 1 on become upload
        // files; with no photos the list stays empty.
        if (gridImages.size() > 1) {
            for (int i = 0; i < gridImages.size(); i++) {
                if (i != 0) {
                    files.add(new File(gridImages.get(i)));
                }
            }
        }

        if (TextUtils.isEmpty(tittle)) {
            Toast.makeText(context, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(context, "请输入活动日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(timeEnd)) {
            Toast.makeText(context, "请输入报名截止日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "请输入活动人数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入活动内容", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingAlertDialog.show();

        // The dates are sent as the timestamps stored by the picker, not the typed text, and the
        // photos are sent as multipart parts under the key images[].
        AppObservable.bindActivity(this, ApiHttp.http.postActivitySave(
                ContentsBean.token,
                RequestUtils.toRequestBody(tittle),
                RequestUtils.toRequestBody(content),
                RequestUtils.toRequestBody(number),
                RequestUtils.toRequestBody(activityTime),
                RequestUtils.getPartMap(files, "images[]"),
                RequestUtils.toRequestBody("1"),
                RequestUtils.toRequestBody(endTime),
                null, null, null, null, null
        )).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            // Calling finish() after starting the success page keeps Back from returning to the
            // already-submitted form.
            Intent intent = new Intent(context, SponsorSucceedActivity.class);
            startActivity(intent);
            finish();
        }, throwable -> {
            // The dialog is dismissed on both outcomes, so it does not stay on screen after the
            // request ends.
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }

    /**
     * Opens a date picker preset to today. On confirm, it writes the day as yyyy-MM-dd into
     * whichever date field was tapped and stores that day's timestamp.
     */
    private void showDateDialog(TextView textView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // 创建一个日期对话框
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year1, month1, dayOfMonth) -> {
            // DatePicker months are zero-based, so 1 is added, and both parts are zero-padded:
            // month1 = 2 and dayOfMonth = 5 give 03 and 05.
            String month2 = String.format("%02d", month1 + 1);
            String day2 = String.format("%02d", dayOfMonth);

            /**
             * yyyy MM dd 之间的横线不要随便删除！
             */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Starts as the current moment and is replaced by the parsed day; if parsing threw,
            // the timestamp would be taken from this current moment.
            Date time = new Date();

            /**
             * 将用户选择的日期格式化时间戳，计算出用户选择的时间戳
             */
            switch (textView.getId()) {

                // 点击选择活动日期
                case R.id.activity_sponsor_time:
                    activitySponsorTime.setText(year1 + "-" + month2 + "-" + day2);

                    try {
                        // The text is parsed back with the same pattern that built it, which gives
                        // midnight of that day in the device's default time zone; dividing the
                        // milliseconds by 1000 yields seconds.
                        time = sdf.parse(activitySponsorTime.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 除以1000取得10位数的时间戳
                    activityTime = Math.round(time.getTime() / 1000) + "";

                    break;

                // 点击选择报名截止日期
                case R.id.activity_sponsor_time_end:
                    activity_sponsor_time_end.setText(year1 + "-" + month2 + "-" + day2);

                    try {
                        // Same steps as for the activity date, but the result goes to endTime.
                        time = sdf.parse(activity_sponsor_time_end.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 除以1000取得10位数的时间戳
                    endTime = Math.round(time.getTime() / 1000) + "";

                    break;
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    // 记录grid的一个格子的图片控件
    class Holder {
        /**
         * Cached image view of one grid cell, found once when the cell is inflated.
         */
        private ImageView item_activity_sponsor_iv;
    }
}
