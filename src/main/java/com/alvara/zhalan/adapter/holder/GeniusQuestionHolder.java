/*
 * Caches the views of two different row layouts in one holder type, so one adapter can bind either
 * layout with the same class. The constructor looks up the ids of both layouts on whatever view it
 * is given. Because findViewById returns null for an id the view lacks, only the fields of the
 * layout actually inflated are set and the rest stay null. Bind code must therefore touch only the
 * group that matches the row's layout.
 */
package com.alvara.zhalan.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.zhalan.R;

public class GeniusQuestionHolder extends RecyclerView.ViewHolder{

    public TextView header_question_detail_reply;
    public LinearLayout headerQuestionDetailContentLayout;
    public TextView itemZjJiedaReply;
    public TextView headerQuestionDetailContent;
    ////////////第二种布局////////
    public TextView itemQuestionIndexTittle;
    public TextView itemQuestionIndexAnswer;
    public TextView itemQuestionIndexState;
    public TextView itemQuestionIndexTime;

    public GeniusQuestionHolder(View itemView) {
        super(itemView);

        assignViews(itemView);
    }

    /**
     * Runs the first layout's lookups, then hands the same view to assign2Views for the second
     * group.
     */
    private void assignViews(View view) {
        header_question_detail_reply = (TextView) view.findViewById(R.id.header_question_detail_reply);
        headerQuestionDetailContentLayout = (LinearLayout) view.findViewById(R.id.header_question_detail_content_layout);
        itemZjJiedaReply = (TextView) view.findViewById(R.id.item_zj_jieda_reply);
        headerQuestionDetailContent = (TextView) view.findViewById(R.id.header_question_detail_content);
        assign2Views(view);
    }

    private void assign2Views(View view) {
        itemQuestionIndexTittle = (TextView) view.findViewById(R.id.item_question_index_tittle);
        itemQuestionIndexAnswer = (TextView) view.findViewById(R.id.item_question_index_answer);
        itemQuestionIndexState = (TextView) view.findViewById(R.id.item_question_index_state);
        itemQuestionIndexTime = (TextView) view.findViewById(R.id.item_question_index_time);

    }
}
