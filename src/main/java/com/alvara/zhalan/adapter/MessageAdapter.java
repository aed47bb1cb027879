/*
 * Shows each message title from a MessageBean as an item_message row. The count and the rows are
 * read from the bean's data list on every call. addAll and clearData act on that list and then
 * call notifyDataSetChanged to redraw the whole list. The bean and its list must exist before the
 * first layout.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.MessageBean;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MessageAdapter";
    private LayoutInflater inflater;
    private Context context;
    public MessageBean messageBean;

    public MessageAdapter(Context context, MessageBean messageBean) {
        this.context = context;
        this.messageBean = messageBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        // position comes from RecyclerView and is below getItemCount, which is the size of this
        // same list.
        MessageBean.DataBean content = messageBean.getData().get(position);
        holder1.item_message_tv.setText(content.getTitle());
    }

    @Override
    public int getItemCount() {
        return messageBean.getData().size();
    }

    /**
     * A null bean is skipped. A non-null bean's rows go after the existing ones, so to replace the
     * content, call clearData first.
     */
    public void addAll(MessageBean bean) {
        if (bean != null) {
            messageBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }


    /**
     * Does nothing if the bean or its list is missing; otherwise it empties the list in place and
     * tells the view to redraw.
     */
    public void clearData() {
        if (messageBean == null || messageBean.getData() == null) {
            return;
        }
        messageBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * Holds the single title view, found once when the row is inflated.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView item_message_tv;

        public Holder(View itemView) {
            super(itemView);
            item_message_tv = itemView.findViewById(R.id.item_message_tv);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
