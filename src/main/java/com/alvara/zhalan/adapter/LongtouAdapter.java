/*
 * Shows the title of each DataBean in the supplied PlatformProductBean as one item_longtou row.
 * The adapter reads the bean's data list directly for both its count and its rows. addAll and
 * clearData change that same list and then call notifyDataSetChanged to redraw every row. The bean
 * and its list must be non-null before the list is laid out, because getItemCount reads both
 * without a check.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.PlatformProductBean;

public class LongtouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsListAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * This field is public, so code that edits the bean's list from outside must call a notify
     * method itself.
     */
    public PlatformProductBean platformProductBean;

    public LongtouAdapter(Context context, PlatformProductBean platformProductBean) {
        this.context = context;
        this.platformProductBean = platformProductBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_longtou, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        PlatformProductBean.DataBean content = platformProductBean.getData().get(position);
        holder1.itemIv.setText(content.getTitle());
    }

    @Override
    public int getItemCount() {
        return platformProductBean.getData().size();
    }

    /**
     * A null argument is ignored. Otherwise the new rows go after the current ones, so calling
     * clearData first gives a full refresh, while skipping it pages more rows in.
     */
    public void addAll(PlatformProductBean bean) {
        if (bean != null) {
            platformProductBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }


    public void clearData() {
        // Unlike the other methods, this one accepts a missing bean or list and then does nothing.
        if (platformProductBean == null || platformProductBean.getData() == null) {
            return;
        }
        platformProductBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * Holder looks up its one TextView once, so binding does not search the view tree for every
     * row.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView itemIv;

        public Holder(View itemView) {
            super(itemView);
            itemIv = itemView.findViewById(R.id.item_longtou_tv);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
