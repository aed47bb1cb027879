/*
 * Binds the answers in an AnswerListBean to RecyclerView rows and lets the user adopt one. The
 * state field records whether any answer has status 2: the constructor sets it, addAll can raise
 * it and clearData resets it. onBindViewHolder reads state to show the adopt button on every row
 * while none is adopted, and afterwards only on the adopted row. Taps on an unadopted row's button
 * go to OnButtonClickListener with the row position.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.AnswerListBean;

public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "AnswerAdapter";
    /**
     * This field is public, and addAll and clearData change its data list in place.
     */
    public AnswerListBean answerListBean;
    private Context context;
    private LayoutInflater inflater;
    private AnswerAdapter.OnButtonClickListener onButtonClickListener;
    //state 1 都未采纳 2 有采纳
    private int state = 1;
    public AnswerAdapter(Context context, AnswerListBean answerListBean) {
        this.context = context;
        this.answerListBean = answerListBean;
        this.inflater = LayoutInflater.from(context);
        // state starts from the initial data; addAll and clearData keep it current.
        for (AnswerListBean.DataBean dataBean : answerListBean.getData()){
            if (dataBean.getStatus() == 2){
                this.state = 2;
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(inflater.inflate(R.layout.item_answer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final Holder holder = (Holder) viewHolder;
        AnswerListBean.DataBean dataBean = answerListBean.getData().get(i);
        holder.itemAnswerName.setText(dataBean.getUsers_name());
        holder.itemAnswerDate.setText(dataBean.getCreate_time());
        // Visibility is set on every bind, so recycled holders are reset. Example: statuses 1, 2,
        // 1 with state 2 hide the first and third buttons and show the second.
        holder.itemAnswerState.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        if (dataBean.getStatus() == 2){
            holder.itemAnswerState.setVisibility(View.VISIBLE);
        }
        // Status 1 gets shape_ff9f98_btn and the "采纳" label; any other status gets
        // shape_c7c7c7_btn and "已采纳".
        holder.itemAnswerState.setBackgroundResource(dataBean.getStatus() == 1 ? R.drawable.shape_ff9f98_btn : R.drawable.shape_c7c7c7_btn);
        holder.itemAnswerState.setText(dataBean.getStatus() == 1 ? "采纳":"已采纳");
        // Only unadopted answers get a click listener; an adopted row clears the one a recycled
        // holder may carry.
        if (dataBean.getStatus() == 1){
            holder.itemAnswerState.setOnClickListener(v -> {
                if (onButtonClickListener!=null){
                    // The position passed is the one captured when this row was bound.
                    onButtonClickListener.onClicks(i);
                }
            });
        } else {
            holder.itemAnswerState.setOnClickListener(null);
        }
        holder.itemAnswerContent.setText(dataBean.getContent());
    }
    @Override
    public int getItemCount() {
        return answerListBean.getData().size();
    }

    /**
     * Here state can only rise to 2; only clearData sets it back to 1.
     */
    public void addAll(AnswerListBean answerListBean) {
        if (answerListBean != null) {
            this.answerListBean.getData().addAll(answerListBean.getData());
            for (AnswerListBean.DataBean dataBean : answerListBean.getData()) {
                if (dataBean.getStatus() == 2) state = 2;
            }
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (null != answerListBean && null != answerListBean.getData()) {
            answerListBean.getData().clear();
            // Once the list is empty no answer is adopted, so every new row shows its button
            // again.
            state = 1;
            notifyDataSetChanged();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView itemAnswerContent;
        private TextView itemAnswerDate;
        private Button itemAnswerState;
        private TextView itemAnswerName;
        public Holder(View itemView) {
            super(itemView);
            itemAnswerName = (TextView) itemView.findViewById(R.id.item_answer_name);
            itemAnswerDate = (TextView) itemView.findViewById(R.id.item_answer_date);
            itemAnswerState = (Button) itemView.findViewById(R.id.item_answer_state);
            itemAnswerContent = (TextView) itemView.findViewById(R.id.item_answer_content);
        }
    }

    public interface OnButtonClickListener {
        void onClicks(int position);
    }
}
