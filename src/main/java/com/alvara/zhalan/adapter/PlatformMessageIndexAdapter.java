/*
 * Shows the entries of a PlatformDetailBean as message rows, each with a user name, a time and the
 * message text. The bean passed to the constructor is the single data source. onBindViewHolder and
 * getItemCount read its data list directly, and addAll and clearData grow or empty that same list,
 * then call notifyDataSetChanged. Each row's action button and reply block are hidden on every
 * bind, so only the message itself shows. The bean and its data list must stay non-null while the
 * adapter is attached.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.PlatformDetailBean;

public class PlatformMessageIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "PlatformMessageIndexAdapter";

    /**
     * This field is public; code that edits its list must call notifyDataSetChanged itself, or the
     * displayed rows go stale.
     */
    public PlatformDetailBean platformDetailBean;

    private Context context;

    public PlatformMessageIndexAdapter(Context context, PlatformDetailBean platformDetailBean){
        this.context=context;
        this.platformDetailBean = platformDetailBean;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_platform_message, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        PlatformDetailBean.DataBean dataBean=platformDetailBean.getData().get(position);
        h.itemPlatformMessageName.setText(dataBean.getUsers_name());
        h.itemPlatformMessageTime.setText(dataBean.getTime());
        // The button is hidden here on each bind, whatever the layout declares for this view.
        h.itemPlatformMessageBtn.setVisibility(View.GONE);
        h.itemPlatformMessageContent.setText(dataBean.getContent());


        // The whole reply container is hidden too, so the reply name, time and content views found
        // in Holder do not appear in any bound row.
        h.itemPlatformMessageReply.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return platformDetailBean.getData().size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private TextView itemPlatformMessageName, itemPlatformMessageTime,itemPlatformMessageContent,itemPlatformMessageBtn,itemPlatformMessageReplyTime,itemPlatformMessageReplyContent,item_platform_message_reply_name;
        LinearLayout itemPlatformMessageReply;
        public Holder(View itemView) {
            super(itemView);
            itemPlatformMessageName = itemView.findViewById(R.id.item_platform_message_name);
            itemPlatformMessageTime = itemView.findViewById(R.id.item_platform_message_time);
            itemPlatformMessageContent=itemView.findViewById(R.id.item_platform_message_content);
            itemPlatformMessageBtn=itemView.findViewById(R.id.item_platform_message_btn);
            itemPlatformMessageReply=itemView.findViewById(R.id.item_platform_message_reply);
            itemPlatformMessageReplyTime=itemView.findViewById(R.id.item_platform_message_reply_time);
            itemPlatformMessageReplyContent=itemView.findViewById(R.id.item_platform_message_reply_content);
            item_platform_message_reply_name=itemView.findViewById(R.id.item_platform_message_reply_name);

        }
    }


    /**
     * Appends the new entries to the end of the current list; passing null leaves both the list
     * and the display unchanged.
     */
    public void addAll(PlatformDetailBean platformDetailBean){
        if (platformDetailBean!=null){
            this.platformDetailBean.getData().addAll(platformDetailBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * Clears in place, so the bean behind the public field now points at an empty list and
     * getItemCount returns 0.
     */
    public void clearData(){
        if (platformDetailBean!=null&&platformDetailBean.getData()!=null){
            platformDetailBean.getData().clear();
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
