/*
 * Fills one row per activity from the held bean: title, a state worked out from the clock,
 * formatted dates, a joined/capacity count and, optionally, the sponsoring unit. State and dates
 * both read the second-based times, and getState compares them with the current time at bind time,
 * so a row's state changes only when it is rebound.
 */
package com.alvara.zhalan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.ActivityIndexBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动列表：标题、状态、活动时间、报名截止、报名人数；showUnit 时另显示发起单位。
 * The bean is held by reference, and addAll and clearData change its data list in place.
 */
public class ActivityIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Activity context;
    public ActivityIndexBean activityIndexBean;
    private boolean showUnit;
    /**
     * Date only, in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public ActivityIndexAdapter(Activity context, ActivityIndexBean activityIndexBean) {
        // Without the flag the unit line is hidden.
        this(context, activityIndexBean, false);
    }

    public ActivityIndexAdapter(Activity context, ActivityIndexBean activityIndexBean, boolean showUnit) {
        this.context = context;
        this.activityIndexBean = activityIndexBean;
        this.showUnit = showUnit;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_activity_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        // position indexes the bean's data list directly.
        ActivityIndexBean.DataBean bean = activityIndexBean.getData().get(position);
        h.title.setText(bean.getTitle());
        h.state.setText(getState(bean));
        // Times are in seconds, the day the sponsor picked (00:00).
        h.time.setText("活动时间：" + sdf.format(new Date(bean.getTime_activity() * 1000L)));
        // Seconds times 1000 gives the milliseconds Date expects, e.g. 1500000000 becomes
        // 1500000000000.
        h.end.setText("报名截止：" + sdf.format(new Date(bean.getTime_join_end() * 1000L)));
        // With 12 joined of 30 places this reads 已报名：12/30人.
        h.number.setText("已报名：" + bean.getCount_join() + "/" + bean.getPeo_number() + "人");
        h.unit.setText("发起单位：" + bean.getUnit());
        // The text is always set, and visibility is set on each bind because recycled rows keep
        // their old state.
        h.unit.setVisibility(showUnit ? View.VISIBLE : View.GONE);
    }

    // The deadline day and the activity day count in full.
    private String getState(ActivityIndexBean.DataBean bean) {
        // Current time in seconds, the unit the bean's times use.
        long now = System.currentTimeMillis() / 1000;
        // With a deadline of 1000000 (00:00), sign-up shows until 1086399, the last second of that
        // day.
        if (now < bean.getTime_join_end() + 86400) {
            return "报名中";
        } else if (now < bean.getTime_activity() + 86400) {
            return "报名截止";
        }
        return "已结束";
    }

    @Override
    public int getItemCount() {
        return activityIndexBean.getData().size();
    }

    /**
     * Appends the next page to the shared list; null input is ignored.
     */
    public void addAll(ActivityIndexBean bean) {
        if (bean != null) {
            activityIndexBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }

    /**
     * A missing bean or list leaves nothing to clear, so there is no refresh.
     */
    public void clearData() {
        if (activityIndexBean == null || activityIndexBean.getData() == null) {
            return;
        }
        activityIndexBean.getData().clear();
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView state;
        private TextView time;
        private TextView end;
        private TextView number;
        private TextView unit;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_activity_index_tittle);
            state = (TextView) itemView.findViewById(R.id.item_activity_index_state);
            time = (TextView) itemView.findViewById(R.id.item_activity_index_time);
            end = (TextView) itemView.findViewById(R.id.item_activity_index_end);
            number = (TextView) itemView.findViewById(R.id.item_activity_index_number);
            unit = (TextView) itemView.findViewById(R.id.item_activity_index_unit);
        }
    }
}
