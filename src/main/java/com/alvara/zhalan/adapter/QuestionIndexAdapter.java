/*
 * Lists a QuestionIndexBean's entries as question rows with a title, an answer count, a solved
 * state and a creation time. The bean given to the constructor is the only data source. Binding
 * and counting read its data list, addAll appends to that list and clearData empties it. Both
 * changes are followed by notifyDataSetChanged, which makes RecyclerView rebind the rows. The bean
 * and its data list must be non-null whenever the list is laid out.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.QuestionIndexBean;

public class QuestionIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "QuestionIndexAdapter";

    public QuestionIndexBean questionIndexBean;

    private Context context;

    public QuestionIndexAdapter(Context context, QuestionIndexBean questionIndexBean){
        this.context=context;
        this.questionIndexBean = questionIndexBean;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_question_index, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only Holder instances, so this cast holds for every holder
        // this adapter created.
        Holder h = (Holder) holder;
        QuestionIndexBean.DataBean dataBean=questionIndexBean.getData().get(position);
        h.itemQuestionIndexTittle.setText(dataBean.getTitle());
        // The label and the count are joined with no separator, so an answer count of 3 reads 回答3.
        h.itemQuestionIndexAnswer.setText("回答"+dataBean.getCount_answer());
        // Status 1 maps to 未解决; any other value, such as 2 or 0, maps to 已解决.
        h.itemQuestionIndexState.setText(dataBean.getStatus()==1?"未解决":"已解决");
        h.itemQuestionIndexTime.setText(dataBean.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return questionIndexBean.getData().size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private TextView itemQuestionIndexTittle, itemQuestionIndexAnswer,itemQuestionIndexState,itemQuestionIndexTime;
        public Holder(View itemView) {
            super(itemView);
            itemQuestionIndexTittle = itemView.findViewById(R.id.item_question_index_tittle);
            itemQuestionIndexAnswer = itemView.findViewById(R.id.item_question_index_answer);
            itemQuestionIndexState=itemView.findViewById(R.id.item_question_index_state);
            itemQuestionIndexTime=itemView.findViewById(R.id.item_question_index_time);
        }
    }


    /**
     * A null argument is skipped with no redraw; otherwise its entries are added after the
     * existing ones.
     */
    public void addAll(QuestionIndexBean questionIndexBean){
        if (questionIndexBean!=null){
            this.questionIndexBean.getData().addAll(questionIndexBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * Keeps the list object and removes only its elements.
     */
    public void clearData(){
        if (questionIndexBean!=null&&questionIndexBean.getData()!=null){
            questionIndexBean.getData().clear();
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
