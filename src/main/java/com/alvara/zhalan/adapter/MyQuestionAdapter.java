/*
 * Binds each GeniusListBean in the inherited mDataList into an item_zj_jieda row showing the
 * question, the answer, the time and both names. Each row has a reply button that is shown only
 * when the answer is empty. Tapping it passes that row's bean to the BtnListener set through
 * setBtnListener. The listener is read at tap time, so it can be set or replaced after rows are
 * bound.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.holder.GeniusQuestionHolder;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.bean.GeniusListBean;

import java.text.SimpleDateFormat;

//专家提问
public class MyQuestionAdapter extends ListBaseAdapter<GeniusListBean> {
    private Context mContext;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zj_jieda, viewGroup, false);
        return new GeniusQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GeniusQuestionHolder holder = (GeniusQuestionHolder) viewHolder;
        // This is final so the click lambda below captures this row's bean. Every bind gives the
        // holder a new listener, so a tap always reports the bean last bound there.
        final GeniusListBean question = mDataList.get(position);

        //标题
        holder.itemQuestionIndexTittle.setText(question.getQuestion());
        //回复内容
        holder.headerQuestionDetailContent.setText(question.getAnswer());
        //时间
        holder.itemQuestionIndexTime.setText(question.getCreated_at());
        holder.itemQuestionIndexState.setText("咨询专家：" + question.getAnswer_name());
        holder.itemQuestionIndexAnswer.setText("提问：" + question.getQuestion_name());

        // btnListener is checked on each tap, so when no listener is set a tap does nothing.
        holder.header_question_detail_reply.setOnClickListener(view -> {
            if (btnListener!=null){
                btnListener.onReply(question);
            }
        });

        // Null and empty answers both count as unanswered. Each branch sets the answer view, the
        // status label and the reply button together, so a recycled row never keeps an earlier
        // item's visibility. For example, a row first bound to an answered item and then reused
        // for an unanswered one shows its reply button again.
        if (TextUtils.isEmpty(question.getAnswer())) {
            holder.headerQuestionDetailContent.setVisibility(View.GONE);

            holder.itemZjJiedaReply.setText("未回复");
            holder.itemZjJiedaReply.setTextColor(Color.parseColor("#8b8b8b"));
            holder.header_question_detail_reply.setVisibility(View.VISIBLE);
        } else {
            holder.headerQuestionDetailContent.setVisibility(View.VISIBLE);
            holder.itemZjJiedaReply.setTextColor(Color.parseColor("#8cd53f"));
            holder.itemZjJiedaReply.setText("专家回复：");
            holder.header_question_detail_reply.setVisibility(View.GONE);
        }
    }


    private BtnListener btnListener;

    public  BtnListener getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Receives the bean of the tapped row, and only for rows that were unanswered when they were
     * bound.
     */
    public interface BtnListener {
        void onReply(GeniusListBean data);
    }
}
