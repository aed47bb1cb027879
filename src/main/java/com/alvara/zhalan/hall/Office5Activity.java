/*
 * Collects a person's details and a free-text request in a form and sends them in one
 * ApiHttp.http.postRights call, along with ContentsBean.token. The birthday comes from a date
 * dialog rather than typing. A loading dialog covers the request. On success a toast appears and
 * the fields are cleared; on failure the throwable goes to the inherited dealError and the input
 * stays. The class also holds an image grid adapter and a gallery picker that share gridImages and
 * haveSize, plus a dialog that sets the sex field. A panel tap opens HallWebActivity with type 6.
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

public class Office5Activity extends Base2Activity {


    private EditText activityOffice5Name;
    private EditText activityOffice5Sex;
    private EditText activityOffice5Card;
    private EditText activityOffice5Nation;
    private EditText activityOffice5Phone;
    private EditText activityOffice5Address;
    private EditText activityOffice5Content;
    private Button activityOffice5Btn;
    private TextView activityOffice5Birthday;
    /**
     * Set to the activity itself in onCreate. Used as the Context for toasts, intents, the dialog,
     * inflation and Glide.
     */
    private Context context;
    /**
     * Created after assignViews has wired the click listeners. That still comes before any submit,
     * because submit only runs from a button tap once onCreate has returned.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private LinearLayout activity_office5_flow;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede assignViews, because every findViewById there looks up views in this
        // inflated layout.
        setContentView(R.layout.activity_office5);
        context=this;
        initHeader();
        assignViews();
        loadingAlertDialog = new LoadingAlertDialog(context);
    }
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("农民工维权");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Backing list for baseAdapter. Index 0 holds a drawable resource id written as a decimal
     * string, and each later entry is a thumbnail file path added by photosPicker. getView depends
     * on this split.
     */
    private List<String> gridImages = new ArrayList<>();
    private void assignViews() {
        activityOffice5Name = (EditText) findViewById(R.id.activity_office5_name);
        activityOffice5Sex = (EditText) findViewById(R.id.activity_office5_sex);
        activityOffice5Card = (EditText) findViewById(R.id.activity_office5_card);
        activityOffice5Nation = (EditText) findViewById(R.id.activity_office5_nation);
        activityOffice5Phone = (EditText) findViewById(R.id.activity_office5_phone);
        activityOffice5Address = (EditText) findViewById(R.id.activity_office5_address);
        activityOffice5Content = (EditText) findViewById(R.id.activity_office5_content);
        activityOffice5Birthday = (TextView) findViewById(R.id.activity_office5_birthday);
        activityOffice5Btn = (Button) findViewById(R.id.activity_office5_btn);

        // the first grid item holds an image resource id rather than a file path
        gridImages.add(R.mipmap.ic_video_add_normal + "");


        activityOffice5Btn.setOnClickListener(v -> {
            submit();


        });
        activityOffice5Birthday.setOnClickListener(view -> {
            showDateDialog();
        });

        activity_office5_flow = (LinearLayout) findViewById(R.id.activity_office5_flow);
        activity_office5_flow.setOnClickListener(v -> {
            // Passes 6 under the "type" extra. Office6Activity and Office7Activity open the same
            // screen with 7 and 8.
            startActivity(new Intent(context, HallWebActivity.class).putExtra("type",6));
        });

    }
    /**
     * Opens on today's date, taken from Calendar, and writes the chosen date into the birthday
     * TextView as year-month-day.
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
                    // The picker's month is zero-based, like Calendar.MONTH, which is why one is
                    // added above. Picking 5 March 2001 gives selectedMonth 2 → "03" and
                    // selectedDay 5 → "05", so the text is 2001-03-05.
                    String formattedDay = String.format("%02d", selectedDay);
                    // 设置日期到TextView
                    activityOffice5Birthday.setText(selectedYear + "-" + formattedMonth + "-" + formattedDay);
                },
                year,
                month,
                day
        );

        // 显示DatePickerDialog
        datePickerDialog.show();
    }

    /**
     * Reads every field as plain text at tap time. Empty fields go out as empty strings, and
     * birthday stays empty if no date was ever picked.
     */
    private void submit() {


        String name = activityOffice5Name.getText().toString();
        String sex = activityOffice5Sex.getText().toString();
        String card = activityOffice5Card.getText().toString();
        String nation = activityOffice5Nation.getText().toString();
        String phone = activityOffice5Phone.getText().toString();
        String address = activityOffice5Address.getText().toString();
        String content = activityOffice5Content.getText().toString();
        String birthday = activityOffice5Birthday.getText().toString();

        // Shown before the request starts and dismissed first in both the success and the error
        // handler, so the dialog closes whichever way the call ends.
        loadingAlertDialog.show();
        // The arguments are positional. postRights receives nation before card, which differs from
        // the order the fields were read above, so any change here must follow its parameter
        // order.
        AppObservable.bindActivity(this, ApiHttp.http.postRights(ContentsBean.token,
                name, sex,  nation, card,phone,address,content,birthday)).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            Log.e("ContentValues", "submit: " + "成功");
            Toast.makeText(context, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();

            // Fields are cleared only after a successful response. A failed attempt keeps the
            // typed input for another try.
            recover();


        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);

        });
    }

    /**
     * Clears the seven EditTexts and the birthday text. It leaves gridImages and the sex field
     * untouched.
     */
    private void recover() {
        activityOffice5Name.setText("");
        activityOffice5Sex.setText("");
        activityOffice5Card.setText("");
        activityOffice5Nation.setText("");
        activityOffice5Phone.setText("");
        activityOffice5Address.setText("");
        activityOffice5Content.setText("");
        activityOffice5Birthday.setText("");



    }

    /**
     * Starts as 男 and is changed only by chooseNanNv. It is separate from the sex EditText that
     * submit reads.
     */
    private String sex = "男";

    private void chooseNanNv() {
        final String[] items = { "男","女" };
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("单选对话框");
        // Passing -1 preselects no item. Index 0 maps to 男 and 1 to 女, and the dialog closes on
        // the first tap.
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
     * getCount is the size of gridImages, so the grid always shows at least the add icon at
     * position 0.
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
            // The first time a row is built, the layout is inflated and its ImageView is cached in
            // a Holder stored as the view's tag. Recycled views reuse that Holder and skip
            // findViewById.
            if (view == null) {
                holder = new Holder();
                view1 = LayoutInflater.from(context).inflate(R.layout.item_activity_sponsor, null);

                holder.item_activity_sponsor_iv = (ImageView) view1.findViewById(R.id.item_activity_sponsor_iv);

                view1.setTag(holder);
            } else {
                view1 = view;
                holder = (Holder) view1.getTag();

            }
            // Position 0 turns the stored string back into a resource id; other positions load a
            // file path through Glide. parseInt would throw if index 0 ever held a path, so the
            // add icon must stay first.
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
     * thumbnail in a new cache file and that path is appended to gridImages.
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
                            // createTempFile gives each image a unique name in the cache
                            // directory, so several picks in one batch don't overwrite each other.
                            File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                            // Ends equal to the number of images in this batch. After picking 3,
                            // the next open allows at most 7 - 3 = 4.
                            haveSize = imageMultipleResultEvent.getResult().size();
                            // A freshly created temp file is empty, so this logs 0, while the log
                            // after the thumbnail write shows its real size.
                            Log.e("ContentValues", "onEvent: " + file.length());
                            // Writes the thumbnail to the new cache file; the original stays.
                            BitmapUtils.createThumbnailBig(file, imageMultipleResultEvent.getResult().get(i).getOriginalPath());
                            Log.e("ContentValues", "onEvent: " + file.length());
                            // Appended after the resource-id entry, so grid positions 1 onward
                            // follow the picks in order.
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
