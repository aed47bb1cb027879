/*
 * Binds a PlatformIndexBean's data list to a RecyclerView, one row per entry, each showing a
 * title, a time, a reply count and one of two icons picked by the entry's type. The adapter keeps
 * the bean it was given and reads its data list live. getItemCount and onBindViewHolder index into
 * that list, while addAll and clearData change it in place and then call notifyDataSetChanged so
 * the rows redraw. The bean and its data list must stay non-null while the adapter is in use.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.PlatformIndexBean;

public class PlatformIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "PlatformIndexAdapter";

    /**
     * This field is public, so callers can reach the list; a caller that edits it directly must
     * notify the adapter, or the rows fall out of step.
     */
    public PlatformIndexBean platformIndexBean;

    private Context context;

    public PlatformIndexAdapter(Context context, PlatformIndexBean platformIndexBean){
        this.context=context;
        this.platformIndexBean = platformIndexBean;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_platform_index, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only Holder instances, whatever the
        // viewType.
        Holder h = (Holder) holder;
        PlatformIndexBean.DataBean dataBean=platformIndexBean.getData().get(position);
        h.itemQuestionIndexTittle.setText(dataBean.getTitle());
        h.itemQuestionIndexTime.setText(dataBean.getTime());
        // The reply count goes inside full-width parentheses, so a count of 5 shows as 留言（5）.
        h.item_platform_index_leave.setText("留言（"+dataBean.getCount_reply()+"）");
        // Type 1 selects icon_gong; every other value, including 0, selects icon_qiu.
        h.item_question_index_image.setImageResource(dataBean.getType()==1?R.drawable.icon_gong:R.drawable.icon_qiu);
    }

    @Override
    public int getItemCount() {
        return platformIndexBean.getData().size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private ImageView item_question_index_image;
        private TextView itemQuestionIndexTittle, itemQuestionIndexTime,item_platform_index_leave;
        public Holder(View itemView) {
            super(itemView);
            item_question_index_image=itemView.findViewById(R.id.item_question_index_image);
            itemQuestionIndexTittle = itemView.findViewById(R.id.item_question_index_tittle);
            itemQuestionIndexTime = itemView.findViewById(R.id.item_question_index_time);
            item_platform_index_leave=itemView.findViewById(R.id.item_platform_index_leave);
        }
    }


    /**
     * Appends the incoming entries after the current ones rather than replacing them; a null
     * argument is ignored and causes no redraw.
     */
    public void addAll(PlatformIndexBean platformIndexBean){
        if (platformIndexBean!=null){
            this.platformIndexBean.getData().addAll(platformIndexBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * Empties the existing list instead of swapping it, so the bean reachable through the public
     * field stays the same object.
     */
    public void clearData(){
        if (platformIndexBean!=null&&platformIndexBean.getData()!=null){
            platformIndexBean.getData().clear();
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
