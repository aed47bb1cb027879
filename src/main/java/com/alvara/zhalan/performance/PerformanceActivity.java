/*
 * Shows the detail of one performance target whose id arrives as the "id" intent extra. onCreate
 * builds the header and views, then initData fetches the target with the stored token, and
 * updateUI fills the year, title, type, standard, progress, node plan, description and photo grid.
 * When the target's unit id equals the logged-in user's unit id, the submit area is shown. Its
 * button hands the whole fetched bean to the submit screen and closes this one. Tapping a photo
 * opens the photo viewer at that position.
 */
package com.alvara.zhalan.performance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.TargetDetailBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.GridViewForScrollView2;
import com.alvara.zhalan.view.MySeekBar;
import com.alvara.zhalan.view.PhotoDetailActivity;

import java.io.Serializable;
import java.util.List;

public class PerformanceActivity extends Base2Activity {
    private static final String TAG = "PerformanceActivity";


    private TextView activityPerformanceYear,
            activityPerformanceTask,
            activityPerformanceType,
            activityPerformanceStandard,
            activityPerformancePlan,
            activityPerformanceDescribe, item_performance_percent;
    private Button activity_performance_btn;
    private MySeekBar activityPerformanceProgress;
    private GridViewForScrollView2 activity_performance_grid;
    private Context context;
    /**
     * Read once from the launching intent and sent to the request unchanged; it is null when the
     * extra is absent.
     */
    private String id;
    private RelativeLayout activity_performance_relative;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        context = this;
        // The dialog must exist before initData runs, since initData shows it immediately.
        loadingAlertDialog = new LoadingAlertDialog(context);
        id = getIntent().getStringExtra("id");
        Log.e(TAG, "onCreate:id: " + id);
        initHeader();
        assignViews();
        // The data loads only once, here in onCreate, so returning to this screen does not refetch
        // it.
        initData();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public void initData() {
        loadingAlertDialog.show();
        // The success path does not dismiss the dialog itself; updateUI does it as its first step.
        // The error handler dismisses it before handing the throwable to dealError.
        AppObservable.bindActivity(this, ApiHttp.http.getTargetDetail(id, ContentsBean.token)).
                subscribe(targetDetailBean -> {
                    updateUI(targetDetailBean);
                }, throwable -> {
                    loadingAlertDialog.dismiss();

                    dealError(throwable);
                });
    }

    /**
     * Created on the first updateUI call and kept afterwards so later calls only notify it.
     */
    private MyAdapter adapter;

    private void updateUI(TargetDetailBean targetDetailBean) {
        loadingAlertDialog.dismiss();
        int my_unit_id = ContentsBean.userData.getUnit_id();
        int other_unit_id = targetDetailBean.getData().getUnit_id();
        // The unit match decides whether the submit area appears. For example, user unit 12 and
        // target unit 12 show the button, and any other pairing hides the whole area.
        if (my_unit_id == other_unit_id) {
            activity_performance_relative.setVisibility(View.VISIBLE);
            activity_performance_btn.setOnClickListener(view -> {
                startActivity(new Intent(context, PerformanceSubmitActivity.class)
                        .putExtra("data", targetDetailBean));
                finish();
            });
        } else {
            activity_performance_relative.setVisibility(View.GONE);

        }

        tittle.setText(targetDetailBean.getData().getTitle());
        activityPerformanceYear.setText(targetDetailBean.getData().getYear() + "年");
        activityPerformanceTask.setText(targetDetailBean.getData().getTitle());
        activityPerformanceType.setText(targetDetailBean.getData().getType());
        activityPerformanceStandard.setText(targetDetailBean.getData().getInfo());
        // The bar is fixed to a 0 to 100 range and made non-touchable, so it only displays the
        // target's progress.
        activityPerformanceProgress.setMax(100);
        activityPerformanceProgress.setTouch(false);
        int progress = 0;
        try {
            // Progress arrives as text. A value that is not an int, such as "" or "45.5", falls
            // back to 0, so both the bar and the percent label show 0.
            progress = Integer.parseInt(targetDetailBean.getData().getProgress());
        } catch (Exception e) {
            progress = 0;
        }
        activityPerformanceProgress.setProgress(progress);
        StringBuilder stringBuilder = new StringBuilder();
        // Each node title is followed by CRLF, so every node is on its own line and a line break
        // also trails the last one.
        for (TargetDetailBean.DataBean.NodesBean node : targetDetailBean.getData().getNodes()) {
            stringBuilder.append(node.getTitle() + "\r\n");
        }
        String plan = stringBuilder.toString();
        activityPerformancePlan.setText(plan);
        activityPerformanceDescribe.setText(targetDetailBean.getData().getDesc());
        item_performance_percent.setText(progress + "%");
        if (activity_performance_grid.getAdapter() == null) {
            adapter = new MyAdapter(targetDetailBean.getData().getPhotos());
            activity_performance_grid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        activity_performance_grid.setOnItemClickListener((parent, view, position, id1) -> {
            startActivity(new Intent(context, PhotoDetailActivity.class)
                    .putExtra("photos", (Serializable) targetDetailBean.getData().getPhotos())
                    .putExtra("item", position));
        });

    }

    private void assignViews() {
        activityPerformanceYear = (TextView) findViewById(R.id.activity_performance_year);
        activityPerformanceTask = (TextView) findViewById(R.id.activity_performance_task);
        activityPerformanceType = (TextView) findViewById(R.id.activity_performance_type);
        activityPerformanceStandard = (TextView) findViewById(R.id.activity_performance_standard);
        activityPerformanceProgress = (MySeekBar) findViewById(R.id.activity_performance_progress);
        activityPerformancePlan = (TextView) findViewById(R.id.activity_performance_plan);
        activityPerformanceDescribe = (TextView) findViewById(R.id.activity_performance_describe);
        item_performance_percent = (TextView) findViewById(R.id.item_performance_percent);
        activity_performance_btn = (Button) findViewById(R.id.activity_performance_btn);
        activity_performance_relative = (RelativeLayout) findViewById(R.id.activity_performance_relative);
        activity_performance_grid = (GridViewForScrollView2) findViewById(R.id.activity_performance_grid);

        // Starts the bar empty so nothing stale shows before the response arrives.
        activityPerformanceProgress.setMax(100);
        activityPerformanceProgress.setProgress(0);
    }

    /**
     * Grid adapter over the photo URL list given at construction. It keeps that list reference, so
     * notifyDataSetChanged reflects only changes made to that same list.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> photos;

        public MyAdapter(List<String> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_image, null);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each bind, including a recycled cell, starts a new Glide request that loads this
            // position's entry as a bitmap into the cached ImageView.
            Glide.with(context).load(photos.get(position)).asBitmap().into(holder.iv);
            return convertView;
        }
    }

    class Holder {
        private ImageView iv;
    }
}
