/*
 * Shows each item in a CommentIndexBean as a row with its title and, depending on status, either
 * the item_comment_layout section or a score section with the score and a grade label from
 * getCoreClass. The data object is public, and addAll and clearData change its list in place. A
 * listener can be stored through the setter.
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
import com.alvara.zhalan.bean.CommentIndexBean;

public class CommentIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "QuestionnaireAdapter";
    public CommentIndexBean commentIndexBean;
    private Context context;
    private LayoutInflater inflater;
    private CommentIndexAdapter.OnButtonClickListener onButtonClickListener;
    public CommentIndexAdapter(Context context, CommentIndexBean commentIndexBean) {
        this.context = context;
        this.commentIndexBean = commentIndexBean;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(inflater.inflate(R.layout.item_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final Holder holder = (Holder) viewHolder;
        // getData() must be non-null and hold an item at this position.
        CommentIndexBean.DataBean dataBean = commentIndexBean.getData().get(i);
        holder.itemCommentTv.setText(dataBean.getTitle());
        // Status 1 shows itemCommentLayout and hides the score layout, and any other status does
        // the reverse.
        holder.itemCommentLayout.setVisibility(dataBean.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.itemCommentScore.setText(dataBean.getScore()+"分");
        // The score string is parsed on every bind, even for status 1 rows whose score layout is
        // hidden, so a non-numeric score makes binding throw NumberFormatException. Example: "85"
        // shows "85分" and "（称职）".
        holder.item_comment_class.setText(getCoreClass(Double.parseDouble(dataBean.getScore())));
        holder.item_comment_score_layout.setVisibility(dataBean.getStatus() == 1 ? View.GONE : View.VISIBLE);
    }
    @Override
    public int getItemCount() {
        return commentIndexBean.getData().size();
    }

    /**
     * Null input is ignored; otherwise its items are appended and every row is rebound.
     */
    public void addAll(CommentIndexBean commentIndexBean) {
        if (commentIndexBean != null) {
            this.commentIndexBean.getData().addAll(commentIndexBean.getData());
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (null != commentIndexBean && null != commentIndexBean.getData()) {
            commentIndexBean.getData().clear();
            notifyDataSetChanged();
        }
    }

    public void setOnButtonClickListener(CommentIndexAdapter.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView itemCommentTv;
        private LinearLayout itemCommentLayout;
        private TextView item_comment_class;
        private TextView itemCommentScore;
        private LinearLayout item_comment_score_layout;
        public Holder(View itemView) {
            super(itemView);
            itemCommentTv = (TextView) itemView.findViewById(R.id.item_comment_tv);
            itemCommentLayout = (LinearLayout) itemView.findViewById(R.id.item_comment_layout);
            itemCommentScore = (TextView) itemView.findViewById(R.id.item_comment_score);
            item_comment_class = (TextView) itemView.findViewById(R.id.item_comment_class);
            item_comment_score_layout = (LinearLayout) itemView.findViewById(R.id.item_comment_score_layout);
        }
    }

    /**
     * 获取核心课程            分类
     * 90-100分             优秀
     * 70-89分              称职
     * 60-69分              基本称职
     * 60分以下             不合格
     */
    private String getCoreClass(double number){
        // Bands are checked from the top: 90 and above, 70 up to 90, 60 up to 70, then below 60,
        // so 69.9 gives "（基本称职）". Only NaN fails every comparison and reaches the empty string.
        if (number >= 90){
            return "（优秀）";
        }else if (number >= 70 && number < 90){
            return "（称职）";
        }else if (number >= 60 && number < 70){
            return "（基本称职）";
        }else if (number < 60){
            return "（不合格）";
        }else {
            return "";
        }
    }
    public interface OnButtonClickListener {
        void onClicks(int position);
    }
}
