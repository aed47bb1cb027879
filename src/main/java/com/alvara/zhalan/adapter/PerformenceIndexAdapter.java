/*
 * Lists indicators from a TargetIndexBean, each item_performance_index row showing a title, a
 * unit, a MySeekBar and a percentage text. The progress value arrives as a string and is parsed to
 * an int, which drives both the bar and the text. Rows come from the bean's data list. addAll
 * appends to that list and clearData empties it, each followed by notifyDataSetChanged.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.TargetIndexBean;
import com.alvara.zhalan.view.MySeekBar;

public class PerformenceIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PerformenceIndexAdapter";
    private LayoutInflater inflater;
    private Context context;
    public TargetIndexBean targetIndexBean;

    public PerformenceIndexAdapter(Context context, TargetIndexBean targetIndexBean) {
        this.context = context;
        this.targetIndexBean = targetIndexBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_performance_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        TargetIndexBean.DataBean content = targetIndexBean.getData().get(position);
        holder1.itemPerformanceTittle.setText(content.getTitle());
        holder1.itemPerformancePeople.setText(content.getUnit());
        // The bar's maximum is fixed at 100, so the parsed value reads as a percentage. The
        // maximum and the touch setting are applied on every bind, before the progress, so every
        // recycled bar gets the same setup.
        holder1.itemPerformanceProgress.setMax(100);
        holder1.itemPerformanceProgress.setTouch(false);
        // The value starts at 0, so any string Integer.parseInt rejects leaves the bar empty and
        // shows "0%". That includes null, a decimal such as "45.5", and text with a "%" sign. For
        // example, "72" sets the bar to 72 and shows "72%".
        int progress = 0;
        try {
            progress = Integer.parseInt(content.getProgress());
        }catch (Exception e){
            //进度无法解析时按0显示
        }
        // The value is not clamped here, so a parsed "150" is passed to the bar as it is, while
        // the text reads "150%".
        holder1.itemPerformanceProgress.setProgress(progress);
        holder1.itemPerformancePercent.setText(progress + "%");

    }

    @Override
    public int getItemCount() {
        return targetIndexBean.getData().size();
    }

    /**
     * Null is ignored; otherwise new indicators are appended after the current ones.
     */
    public void addAll(TargetIndexBean bean) {
        if (bean != null) {
            targetIndexBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }


    /**
     * Does nothing when the bean or its list is missing.
     */
    public void clearData() {
        if (targetIndexBean == null || targetIndexBean.getData() == null) {
            return;
        }
        targetIndexBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * The four views are found once per inflated row and reused on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView itemPerformanceTittle;
        private TextView itemPerformancePeople;
        private MySeekBar itemPerformanceProgress;
        private TextView itemPerformancePercent;

        public Holder(View itemView) {
            super(itemView);
            itemPerformanceTittle = itemView.findViewById(R.id.item_performance_tittle);
            itemPerformancePeople = itemView.findViewById(R.id.item_performance_people);
            itemPerformanceProgress = itemView.findViewById(R.id.item_performance_progress);
            itemPerformancePercent = itemView.findViewById(R.id.item_performance_percent);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
