/*
 * Collects the fields of a new activity, a start date and a sign-up end date, a type picked in
 * ChooseTypeActivity and up to seven images, then posts them in a single multipart request. Each
 * date picker writes the visible yyyy-MM-dd text and also stores the date as Unix seconds in
 * activityTime or endTime, and those stored values are what commit sends. The gallery picker adds
 * thumbnail copies to gridImages, commit turns those paths into files, and onActivityResult sets
 * type from the chooser's result. commit checks the required text fields in order and shows a
 * toast for the first empty one. On success it opens SponsorSucceedActivity and finishes.
 */
package com.alvara.zhalan.deputy;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvara.zhalan.voluntaryActivity.ChooseTypeActivity;
import com.alvara.zhalan.voluntaryActivity.SponsorSucceedActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeputySponsorActivity extends Base2Activity {

    private Context context;
    private EditText activitySponsorTittle;
    private TextView activitySponsorTime;
    private EditText activitySponsorNumber;
    private EditText activityAskContent;
    private Button activitySponsorCommit;
    private TextView activity_sponsor_time_end;
    /**
     * Sign-up end date in Unix seconds as a string. It stays empty until the end-date picker sets
     * it.
     */
    private String endTime = "";
    /**
     * Activity start date in Unix seconds as a string. It is set together with the start-date
     * label.
     */
    private String activityTime = "";
    /**
     * Paths of thumbnail files in the cache directory. The photo click check and the picker's
     * maxSize keep this list at no more than 7 entries.
     */
    private List<String> gridImages = new ArrayList<>();
    private LinearLayout activity_sponsor_photo;
    private LinearLayout activity_sponsor_type;
    /**
     * Volunteer type chosen in ChooseTypeActivity. It stays 0 until a result arrives and is sent
     * as a string.
     */
    private int type = 0;
    private TextView activity_sponsor_type_tv;
    private TextView activity_sponsor_unit;
    private TextView activity_sponsor_photo_tv;
    private EditText activity_sponsor_money;
    private EditText activity_sponsor_trouble_people;
    private EditText activity_sponsor_troubles;
    private LoadingAlertDialog loadingAlertDialog;//等待框

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_deputy);
        this.context = this;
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
        activitySponsorCommit.setOnClickListener(v -> {
            commit();
        });
        activitySponsorTime.setOnClickListener(v -> {
            showDateDialog((TextView) v);
        });
        activity_sponsor_time_end = (TextView) findViewById(R.id.activity_sponsor_time_end);
        activity_sponsor_time_end.setOnClickListener(v -> {
            showDateDialog((TextView) v);
        });
        activity_sponsor_unit = (TextView) findViewById(R.id.activity_sponsor_unit);
        // Shows the unit name from the shared user data; commit sends that user's unit id, not
        // this text.
        activity_sponsor_unit.setText(ContentsBean.userData.getUnit());
        activity_sponsor_photo_tv = (TextView) findViewById(R.id.activity_sponsor_photo_tv);
        activity_sponsor_type_tv = (TextView) findViewById(R.id.activity_sponsor_type_tv);
        //金额
        activity_sponsor_money = (EditText) findViewById(R.id.activity_sponsor_money);
        //隐患数量问题
        activity_sponsor_trouble_people = (EditText) findViewById(R.id.activity_sponsor_trouble_people);
        activity_sponsor_troubles = (EditText) findViewById(R.id.activity_sponsor_troubles);
        //上传图片
        activity_sponsor_photo = (LinearLayout) findViewById(R.id.activity_sponsor_photo);
        //志愿类型
        activity_sponsor_type = (LinearLayout) findViewById(R.id.activity_sponsor_type);
        activity_sponsor_type.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChooseTypeActivity.class);
            // Request code 100 is the one onActivityResult checks for before reading the type.
            startActivityForResult(intent, 100);
        });
        activity_sponsor_photo.setOnClickListener(v -> {
            // Opens the picker only while fewer than 7 images are held. At 7 the click does
            // nothing.
            if (gridImages.size() < 7) {
                photosPicker();
            }
        });
    }

    //动态库图片选择
    private void photosPicker() {
        // The selection limit shrinks by the number already held. With 3 images held, at most 4
        // more can be picked, so the total stays at or below 7.
        RxGalleryFinal.with(this).image().multiple().maxSize(7 - gridImages.size()).imageLoader(ImageLoaderType.GLIDE).subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                Log.e("ContentValues", "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                    // createTempFile gives each thumbnail a unique name in the cache directory, so
                    // repeated picks never overwrite earlier ones.
                    File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                    // Writes a thumbnail of the original to a new cache file, so the stored path
                    // points at the resized image that is uploaded later.
                    BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                    gridImages.add(file.getPath());
                    // The label is updated once per added image and ends up showing the total
                    // count.
                    activity_sponsor_photo_tv.setText(gridImages.size() + "张");
                }
            }
        }).openGallery();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // The base class initHeader runs first, then the title text is set and the back button is
        // made to finish the screen.
        tittle.setText("发布活动");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void commit() {
        String time2 = activity_sponsor_time_end.getText().toString();
        String tittle = activitySponsorTittle.getText().toString();
        String time = activitySponsorTime.getText().toString();
        String number = activitySponsorNumber.getText().toString();
        String content = activityAskContent.getText().toString();
        String money = activity_sponsor_money.getText().toString();
        String trouble = activity_sponsor_troubles.getText().toString();
        String troublepeople = activity_sponsor_trouble_people.getText().toString();
        // Builds the upload list from the stored paths before validation. With no images picked
        // the list is empty.
        List<File> files = new ArrayList<>();
        if (gridImages.size() > 0) {
            for (int i = 0; i < gridImages.size(); i++) {
                File file = new File(gridImages.get(i));
                files.add(file);
            }
        }
        // Checks run in order: title, start date, end date, count and content. The first empty one
        // shows a toast and stops the method before any request. The date labels are only filled
        // by the picker, which sets activityTime or endTime in the same step, so a filled label
        // means its timestamp is set.
        if (TextUtils.isEmpty(tittle)) {
            Toast.makeText(context, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(context, "请输入活动日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(time2)) {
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
        // The money and trouble fields are not validated and may be sent as empty strings.
        loadingAlertDialog.show();
        // Arguments must keep the order of postActivitySave's parameters. Images go as parts named
        // "images[]", and the dates go as the stored seconds rather than the label text.
        AppObservable.bindActivity(this, ApiHttp.http.postActivitySave(ContentsBean.token,
                RequestUtils.toRequestBody(tittle),
                RequestUtils.toRequestBody(content),
                RequestUtils.toRequestBody(number),
                RequestUtils.toRequestBody(activityTime),
                RequestUtils.getPartMap(files, "images[]"),
                RequestUtils.toRequestBody("2"),
                RequestUtils.toRequestBody(endTime),
                RequestUtils.toRequestBody(troublepeople),
                RequestUtils.toRequestBody(type + ""),
                RequestUtils.toRequestBody(ContentsBean.userData.getUnit_id()+""),
                RequestUtils.toRequestBody(money),
                RequestUtils.toRequestBody(trouble)))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    startActivity(new Intent(context, SponsorSucceedActivity.class));
                    // Finishing removes the form, so going back from the success screen does not
                    // return to it.
                    finish();
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    //日期弹框
    private void showDateDialog(final TextView view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The id of the tapped view decides which label and which timestamp this pick updates.
        new DatePickerDialog(context, (view1, year1, monthOfYear, dayOfMonth) -> {
            String months = String.format("%02d", monthOfYear + 1);
            String days = String.format("%02d", dayOfMonth);
            // Parsing the label again gives local midnight of the picked day in milliseconds, and
            // dividing by 1000 gives seconds. For example, 1700000000000 ms becomes "1700000000".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails, this default of the current time is what gets converted.
            Date date = new Date();
            switch (view.getId()) {
                case R.id.activity_sponsor_time_end:
                    activity_sponsor_time_end.setText(year1 + "-" + months + "-" + days);
                    try {
                        date = simpleDateFormat.parse(activity_sponsor_time_end.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    endTime = Math.round(date.getTime() / 1000) + "";
                    break;
                case R.id.activity_sponsor_time:
                    activitySponsorTime.setText(year1 + "-" + months + "-" + days);
                    try {
                        date = simpleDateFormat.parse(activitySponsorTime.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    activityTime = Math.round(date.getTime() / 1000) + "";
                    break;
            }
        }, year, month, day).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles an OK result for request 100. A cancelled chooser leaves type and its label
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // A missing extra gives 0. Any value other than 1 to 3 is still stored in type but
            // leaves the label text unchanged.
            type = data.getIntExtra("type", 0);
            switch (type) {
                case 1:
                    activity_sponsor_type_tv.setText("民生救助");
                    break;
                case 2:
                    activity_sponsor_type_tv.setText("社区公益");
                    break;
                case 3:
                    activity_sponsor_type_tv.setText("社区管理");
                    break;
            }
        }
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
            if (position == 0) {
                holder.item_activity_sponsor_iv.setImageResource(Integer.parseInt(gridImages.get(0)));
            } else {
                Glide.with(context).load(gridImages.get(position)).asBitmap().into(holder.item_activity_sponsor_iv);
            }
            if (position == 0) {
                holder.item_activity_sponsor_iv.setOnClickListener(v -> {
                    if (gridImages.size() < 7) {
                        photosPicker();
                    }
                });
            }
            return convertView;
        }
    };

    class Holder {
        private ImageView item_activity_sponsor_iv;

    }
}
