/*
 * Shows a QuestionnaireBean's entries as rows, each with a title and a status badge whose text,
 * background and visibility follow the entry's status. The data lives in the bean given to the
 * constructor. onBindViewHolder and getItemCount read its data list, and addAll and clearData
 * change that list in place and then call notifyDataSetChanged. Holders are recycled, so each bind
 * has to set the badge fully for the status it handles.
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
import com.alvara.zhalan.bean.QuestionnaireBean;

public class QuestionnaireAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "QuestionnaireAdapter";

    public QuestionnaireBean questionnaireBean;

    private Context context;

    public QuestionnaireAdapter(Context context, QuestionnaireBean questionnaireBean){
        this.context=context;
        this.questionnaireBean = questionnaireBean;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_questionnaire, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        QuestionnaireBean.DataBean dataBean=questionnaireBean.getData().get(position);
        Log.e(TAG, "onBindViewHolder: " );
        h.item_questionnaire_tv.setText(dataBean.getTitle());

        // INVISIBLE rather than GONE hides the badge but keeps its space in the layout.
        if (dataBean.getStatus()==1){//未提交
            h.item_questionnaire_state.setVisibility(View.INVISIBLE);
        }else if(dataBean.getStatus()==2){//已提交
            h.item_questionnaire_state.setVisibility(View.VISIBLE);
            h.item_questionnaire_state.setText("已填写");
            h.item_questionnaire_state.setBackgroundResource(R.drawable.shape_ffa78b_12);
        }else if (dataBean.getStatus()==3){//过期
            h.item_questionnaire_state.setVisibility(View.VISIBLE);
            h.item_questionnaire_state.setText("已过期");
            h.item_questionnaire_state.setBackgroundResource(R.drawable.shape_d0d0d0_12);
        }
    }

    @Override
    public int getItemCount() {
        return questionnaireBean.getData().size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private TextView item_questionnaire_tv, item_questionnaire_state;
        public Holder(View itemView) {
            super(itemView);
            item_questionnaire_tv = itemView.findViewById(R.id.item_questionnaire_tv);
            item_questionnaire_state = itemView.findViewById(R.id.item_questionnaire_state);
        }
    }


    /**
     * Appends after the current entries; null input causes no change and no redraw.
     */
    public void addAll(QuestionnaireBean questionnaireBean){
        if (questionnaireBean!=null){
            this.questionnaireBean.getData().addAll(questionnaireBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * Empties the shared list in place, so getItemCount returns 0 until more entries are appended.
     */
    public void clearData(){
        if (questionnaireBean!=null&&questionnaireBean.getData()!=null){
            questionnaireBean.getData().clear();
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
