/*
 * Lists meetings from a JcdjPartyBean, each item_meeting3 row showing the place, the time and the
 * title, each after a fixed label. The tittle string given at construction is appended to every
 * row's title. Rows come straight from the bean's data list, which addAll appends to and clearData
 * empties. Each of them then calls notifyDataSetChanged so the whole list rebinds.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.JcdjPartyBean;

import java.util.List;

public class Meeting3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsListAdapter";
    private LayoutInflater inflater;
    private Context context;
    public JcdjPartyBean jcdjPartyBean;
    /**
     * This suffix is the same for every row and stays fixed for the adapter's life, since no
     * setter changes it.
     */
    private String tittle;

    public Meeting3Adapter(Context context, JcdjPartyBean jcdjPartyBean, String tittle) {
        this.context = context;
        this.jcdjPartyBean = jcdjPartyBean;
        this.tittle = tittle;
        // This reads jcdjPartyBean.getData().size(), so the bean and its data list must be
        // non-null when the adapter is built.
        Log.e(TAG, "Meeting3Adapter: " + jcdjPartyBean.getData().size());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_meeting3, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        JcdjPartyBean.DataBean content = jcdjPartyBean.getData().get(position);
        // Logs each bound place at error level, so every row bound while scrolling writes a log
        // line.
        Log.e(TAG, "onBindViewHolder: " + content.getPlace());
        // Labels are joined with the raw values, so a null place, time or title shows as "null".
        holder1.itemMeeting3Address.setText("地        址：" + content.getPlace());
        holder1.itemMeeting3Time.setText("会议时间：" + content.getTime());
        // Example: a title "Plenary" with tittle " (2)" shows as the label followed by "Plenary
        // (2)".
        holder1.itemMeeting3Tittle.setText("会议主题：" + content.getTitle() + tittle);
    }

    @Override
    public int getItemCount() {
        return jcdjPartyBean.getData().size();
    }

    /**
     * Unlike the sibling adapters, this takes a list of rows rather than a whole bean. Null is
     * ignored; any other rows are appended after the existing ones.
     */
    public void addAll(List<JcdjPartyBean.DataBean> dataBeans) {
        if (dataBeans != null) {
            jcdjPartyBean.getData().addAll(dataBeans);
            notifyDataSetChanged();
        }
    }


    /**
     * Returns quietly when the bean or its list is missing; otherwise it empties the shared list
     * in place.
     */
    public void clearData() {
        if (jcdjPartyBean == null || jcdjPartyBean.getData() == null) {
            return;
        }
        jcdjPartyBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * Looks up the three text views once for each inflated row.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView itemMeeting3Tittle;
        private TextView itemMeeting3Time;
        private TextView itemMeeting3Address;

        public Holder(View itemView) {
            super(itemView);
            itemMeeting3Tittle = itemView.findViewById(R.id.item_meeting3_tittle);
            itemMeeting3Time = itemView.findViewById(R.id.item_meeting3_time);
            itemMeeting3Address = itemView.findViewById(R.id.item_meeting3_address);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
