/*
 * Collects personal details, a birthday picked from a date dialog, a free-text request, and five
 * extra fields for political status, education, profession, school and census. All of it goes in
 * one ApiHttp.http.postEmployment call along with ContentsBean.token. A loading dialog covers the
 * request. On success a toast appears and the fields are cleared; on failure the throwable goes to
 * the inherited dealError and the input stays. Like Office5Activity, it also holds an image grid
 * adapter and a gallery picker sharing gridImages and haveSize, and a dialog that sets the sex
 * field. A panel tap opens HallWebActivity with type 8.
 */
package com.alvara.zhalan.hall;

import android.app.DatePickerDialog;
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
import android.widget.TextView;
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
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Office7Activity extends Base2Activity {
    private EditText activityOffice7Name;
    private EditText activityOffice7Sex;
    private EditText activityOffice7Card;
    private EditText activityOffice7Nation;
    private EditText activityOffice7Phone;
    private EditText activityOffice7Address;
    private EditText activityOffice7Content;
    private Button activityOffice7Btn;
    /**
     * Set to the activity itself in onCreate. Used for toasts, intents, the dialog, inflation and
     * Glide.
     */
    private Context context;
    private TextView activityOffice7Birthday;
    /**
     * Built after assignViews has wired the listeners. submit only runs from a tap after onCreate,
     * so the dialog exists by then.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private LinearLayout activity_office7_flow;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before assignViews, because every lookup there searches this inflated layout.
        setContentView(R.layout.activity_office7);
        context=this;
        initHeader();
        assignViews();
        loadingAlertDialog = new LoadingAlertDialog(context);
    }
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("劳动就业咨询");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Backing list for baseAdapter. Index 0 holds a drawable resource id as a decimal string, and
     * later entries are thumbnail file paths from photosPicker.
     */
    private List<String> gridImages = new ArrayList<>();
    /**
     * These five fields are read only by submit and cleared by recover, and they are sent as the
     * last five postEmployment arguments.
     */
    private EditText activity_office7_political_status;
    private EditText activity_office7_education;
    private EditText activity_office7_profession;
    private EditText activity_office7_school;
    private EditText activity_office7_census;

    private void assignViews() {
        activityOffice7Name = (EditText) findViewById(R.id.activity_office7_name);
        activityOffice7Sex = (EditText) findViewById(R.id.activity_office7_sex);
        activityOffice7Card = (EditText) findViewById(R.id.activity_office7_card);
        activityOffice7Nation = (EditText) findViewById(R.id.activity_office7_nation);
        activityOffice7Phone = (EditText) findViewById(R.id.activity_office7_phone);
        activityOffice7Address = (EditText) findViewById(R.id.activity_office7_address);
        activityOffice7Content = (EditText) findViewById(R.id.activity_office7_content);
        activityOffice7Birthday = (TextView) findViewById(R.id.activity_office7_birthday);
        activityOffice7Btn = (Button) findViewById(R.id.activity_office7_btn);
        activity_office7_political_status = (EditText) findViewById(R.id.activity_office7_political_status);
        activity_office7_education = (EditText) findViewById(R.id.activity_office7_education);
        activity_office7_profession = (EditText) findViewById(R.id.activity_office7_profession);
        activity_office7_school = (EditText) findViewById(R.id.activity_office7_school);
        activity_office7_census = (EditText) findViewById(R.id.activity_office7_census);

        // the first grid item holds an image resource id rather than a file path
        gridImages.add(R.mipmap.ic_video_add_normal + "");


        activityOffice7Btn.setOnClickListener(v -> {
            submit();


        });

        activityOffice7Birthday.setOnClickListener(view -> {
            showDateDialog();
        });

        activity_office7_flow = (LinearLayout) findViewById(R.id.activity_office7_flow);
        activity_office7_flow.setOnClickListener(v -> {
            // Passes 8 under the "type" extra. The other two screens pass 6 and 7 to the same
            // HallWebActivity.
            startActivity(new Intent(context, HallWebActivity.class).putExtra("type",8));
        });

    }
    /**
     * Opens on today's date from Calendar and writes the chosen date into the birthday TextView as
     * year-month-day.
     */
    private void showDateDialog() {
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 创建DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, selectedYear, selectedMonth, selectedDay) -> {
                    // 格式化日期
                    String formattedMonth = String.format("%02d", selectedMonth + 1);
                    // The picker's month is zero-based like Calendar.MONTH, hence the +1 above.
                    // Choosing 9 November 1990 gives selectedMonth 10 → "11" and selectedDay 9 →
                    // "09", so the text is 1990-11-09.
                    String formattedDay = String.format("%02d", selectedDay);
                    // 设置日期到TextView
                    activityOffice7Birthday.setText(selectedYear + "-" + formattedMonth + "-" + formattedDay);
                },
                year,
                month,
                day
        );

        // 显示DatePickerDialog
        datePickerDialog.show();
    }

    /**
     * Reads all thirteen text values at tap time, with empty fields sent as empty strings.
     * birthday is empty unless a date was picked.
     */
    private void submit() {

        String politicalStatus = activity_office7_political_status.getText().toString();
        String education = activity_office7_education.getText().toString();
        String profession = activity_office7_profession.getText().toString();
        String school = activity_office7_school.getText().toString();
        String census = activity_office7_census.getText().toString();

        String name = activityOffice7Name.getText().toString();
        String sex = activityOffice7Sex.getText().toString();
        String card = activityOffice7Card.getText().toString();
        String nation = activityOffice7Nation.getText().toString();
        String phone = activityOffice7Phone.getText().toString();
        String address = activityOffice7Address.getText().toString();
        String content = activityOffice7Content.getText().toString();
        String birthday = activityOffice7Birthday.getText().toString();


        // Shown before the request and dismissed first in both handlers, so it closes whichever
        // way the call ends.
        loadingAlertDialog.show();
        // The arguments are positional. The first eight follow postRights's order in
        // Office5Activity, then profession, school, census, political status and education, which
        // is not the order they were read above.
        AppObservable.bindActivity(this, ApiHttp.http.postEmployment(ContentsBean.token,
                name, sex,  nation, card,phone,address,content,birthday
                ,profession,school,census,politicalStatus,education
        )).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Log.e("ContentValues", "submit: " + "成功");
            Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();

            // Cleared only after success, so a failed attempt keeps the input for another try.
            recover();


        }, throwable -> {
            loadingAlertDialog.dismiss();
            // Errors go to the inherited dealError once the dialog is gone.
            dealError(throwable);

        });
    }

    /**
     * Clears all thirteen text values, birthday included. It leaves gridImages and the sex field
     * unchanged.
     */
    private void recover() {
        activityOffice7Name.setText("");
        activityOffice7Sex.setText("");
        activityOffice7Card.setText("");
        activityOffice7Nation.setText("");
        activityOffice7Phone.setText("");
        activityOffice7Address.setText("");
        activityOffice7Content.setText("");
        activityOffice7Birthday.setText("");
        activity_office7_political_status.setText("");
        activity_office7_education.setText("");
        activity_office7_profession.setText("");
        activity_office7_school.setText("");
        activity_office7_census.setText("");

    }


    /**
     * Defaults to 男 and is changed only by chooseNanNv. It is separate from the sex EditText that
     * submit reads.
     */
    private String sex = "男";

    private void chooseNanNv() {
        final String[] items = { "男","女" };
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("单选对话框");
        // Passing -1 preselects nothing. Index 0 sets 男, 1 sets 女, and the dialog closes after the
        // first tap.
        listDialog.setSingleChoiceItems(items, -1, (dialog, which) -> {
            switch(which) {
                case 0:
                    sex = "男";
                    break;
                case 1:
                    sex = "女";
                    break;
            }
            dialog.dismiss();
        });
        listDialog.create().show();
    }








    /**
     * getCount tracks gridImages directly, so position 0 is always the add icon and each added
     * thumbnail follows it.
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
            View view1;
            // A new row inflates the layout and stores its ImageView in a Holder tag. A recycled
            // row reads the Holder back and skips the lookup.
            if (view == null) {
                holder = new Holder();
                view1 = LayoutInflater.from(context).inflate(R.layout.item_activity_sponsor, null);

                holder.item_activity_sponsor_iv = (ImageView) view1.findViewById(R.id.item_activity_sponsor_iv);

                view1.setTag(holder);
            } else {
                view1 = view;
                holder = (Holder) view1.getTag();

            }
            // Position 0 parses the stored string back into a resource id, and other positions
            // hand a file path to Glide. parseInt would throw if a path ever landed at index 0.
            if (i == 0) {
                holder.item_activity_sponsor_iv.setImageResource(Integer.parseInt(gridImages.get(0)));

            } else {
                Glide.with(context).load(gridImages.get(i)).asBitmap().into(holder.item_activity_sponsor_iv);


            }
            return view1;
        }
    };

    class Holder {
        private ImageView item_activity_sponsor_iv;
    }


    /**
     * Lets the user pick several images, up to 7 minus haveSize. Each pick is shrunk to a
     * thumbnail in a new cache file, which is appended to gridImages, and the grid is refreshed
     * once afterwards.
     */
    private void photosPicker() {

        RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(7 - haveSize)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        Log.e("ContentValues", "onEvent: " + imageMultipleResultEvent.getResult().get(0).toString());
                        for (int i = 0; i < imageMultipleResultEvent.getResult().size(); i++) {
                            // Each image gets its own uniquely named temp file in the cache
                            // directory, so thumbnails in one batch never share a file.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            // After the loop this equals the batch size. With 2 images picked, the
                            // next open allows 7 - 2 = 5.
                            haveSize = imageMultipleResultEvent.getResult().size();
                            // The new temp file is empty, so this logs 0; the log after the write
                            // shows the thumbnail's size.
                            Log.e("ContentValues", "onEvent: " + file.length());
                            // Writes the thumbnail to the new cache file; the original stays.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e("ContentValues", "onEvent: " + file.length());
                            // Appended behind the resource-id entry, keeping grid positions 1
                            // onward in pick order.
                            gridImages.add(file.getPath());
                        }
                        baseAdapter.notifyDataSetChanged();
                    }
                })
                .openGallery();
    }

    /**
     * Starts at 0, so the first gallery open allows up to 7 images.
     */
    private int haveSize = 0;

}
