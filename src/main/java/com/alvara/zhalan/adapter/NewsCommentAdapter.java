/*
 * Shows comments from an ArticleCommentBean, each item_news_comment row holding the content, the
 * commenter's name and the creation time as the bean stores them. The adapter reads its count and
 * rows straight from the bean's data list. addAll appends to that list and clearData empties it,
 * each then calling notifyDataSetChanged so every row is rebound. The bean and its list must be
 * non-null when the RecyclerView first asks for a count.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.ArticleCommentBean;

public class NewsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsCommentAdapter";
    private LayoutInflater inflater;
    private Context context;
    public ArticleCommentBean articleCommentBean;

    public NewsCommentAdapter(Context context, ArticleCommentBean articleCommentBean) {
        this.context = context;
        this.articleCommentBean = articleCommentBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_news_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        // position stays below getItemCount, which reads this same list, as long as the list
        // changes only through addAll or clearData, or a notify call follows any other change.
        ArticleCommentBean.DataBean content = articleCommentBean.getData().get(position);
        holder1.itemNewsCommentContent.setText(content.getContent());
        holder1.itemNewsCommentName.setText(content.getUsers_name());
        // The time string is shown unformatted, exactly as the bean provides it.
        holder1.itemNewsCommentTime.setText(content.getTime_create());

    }

    @Override
    public int getItemCount() {
        // Neither the bean nor its list is checked here, so both must be non-null.
        return articleCommentBean.getData().size();
    }

    /**
     * Null is ignored; otherwise new comments go after the current ones. For example, 10 shown
     * plus 10 loaded gives 20 rows, while calling clearData first leaves only the new 10.
     */
    public void addAll(ArticleCommentBean bean) {
        if (bean != null) {
            articleCommentBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }


    /**
     * Returns without notifying when the bean or its list is missing.
     */
    public void clearData() {
        if (articleCommentBean == null || articleCommentBean.getData() == null) {
            return;
        }
        articleCommentBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * The three text views are found once per inflated row and reused at every bind.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView itemNewsCommentTime;
        private TextView itemNewsCommentName;
        private TextView itemNewsCommentContent;

        public Holder(View itemView) {
            super(itemView);
            itemNewsCommentTime = itemView.findViewById(R.id.item_news_comment_time);
            itemNewsCommentName = itemView.findViewById(R.id.item_news_comment_name);
            itemNewsCommentContent = itemView.findViewById(R.id.item_news_comment_content);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
