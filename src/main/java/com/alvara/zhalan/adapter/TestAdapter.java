/*
 * Renders a QuestionnaireBean's entries in the item_test layout as a title and an expiry line. The
 * bean given to the constructor is the data source, and binding and the item count both read its
 * data list. addAll and clearData change that list in place before calling notifyDataSetChanged.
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

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "QuestionnaireAdapter";

    public QuestionnaireBean questionnaireBean;

    private Context context;

    public TestAdapter(Context context, QuestionnaireBean questionnaireBean){
        this.context=context;
        this.questionnaireBean = questionnaireBean;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_test, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        // The position comes from RecyclerView and stays below getItemCount, so it is always
        // within the data list's size.
        QuestionnaireBean.DataBean dataBean=questionnaireBean.getData().get(position);
        Log.e(TAG, "onBindViewHolder: " );
        h.item_questionnaire_tv.setText(dataBean.getTitle());
        // The expiry value is appended unchanged after the label, so a value X is shown as 有效期至：X.
        h.item_test_date.setText("有效期至："+dataBean.getTime_expire());

    }

    @Override
    public int getItemCount() {
        return questionnaireBean.getData().size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private TextView item_questionnaire_tv, item_test_date;
        public Holder(View itemView) {
            super(itemView);
            item_questionnaire_tv = itemView.findViewById(R.id.item_questionnaire_tv);
            item_test_date = itemView.findViewById(R.id.item_test_date);
        }
    }


    /**
     * New entries go after the existing ones; a null bean is ignored with no redraw.
     */
    public void addAll(QuestionnaireBean questionnaireBean){
        if (questionnaireBean!=null){
            this.questionnaireBean.getData().addAll(questionnaireBean.getData());
            notifyDataSetChanged();
        }
    }
    /**
     * The list is emptied rather than replaced, so the bean behind the public field keeps the same
     * list object.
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
