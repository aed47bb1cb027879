/*
 * Displays the titles from a TopicIndexBean, one text view per row. The bean passed in is kept as
 * the data source, and getItemCount and onBindViewHolder read its data list. addAll appends to
 * that list and clearData empties it, each then calling notifyDataSetChanged. The bean and its
 * data list must be non-null while the adapter is in use.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.TopicIndexBean;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "TopicAdapter";

    public TopicIndexBean topicIndexBean;

    private Context context;

    public TopicAdapter(Context context, TopicIndexBean topicIndexBean){
        this.context=context;
        this.topicIndexBean=topicIndexBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicAdapter.Holder(inflater.inflate(R.layout.item_topic_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        // Only the title of the entry is bound; none of its other fields is shown.
        TopicIndexBean.DataBean dataBean=topicIndexBean.getData().get(position);
        h.textView.setText(dataBean.getTitle());
    }

    @Override
    public int getItemCount() {
        return topicIndexBean.getData().size();
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView textView ;
        public Holder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.item_topic_index_name);
        }
    }
    /**
     * Appends rather than replaces, so repeated calls pile up entries; null input is skipped.
     */
    public void addAll(TopicIndexBean topicIndexBean){
        if (topicIndexBean!=null){
            this.topicIndexBean.getData().addAll(topicIndexBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * Removes every entry from the held list in place and redraws an empty list.
     */
    public void clearData(){
        if (topicIndexBean!=null&&topicIndexBean.getData()!=null){
            topicIndexBean.getData().clear();
            notifyDataSetChanged();
        }
    }



    private OnButtonClickListener onButtonClickListener = null;


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void onClicks(int i);
    }



}
