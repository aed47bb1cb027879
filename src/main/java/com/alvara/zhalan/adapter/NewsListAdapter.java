/*
 * Lists news items from a NewsListBean, each item_news row showing the title and creation time.
 * When the item has a picture, the row also shows an image loaded by Glide. Rows come from the
 * bean's data list, which addAll appends to and clearData empties, each then calling
 * notifyDataSetChanged to rebind every row. Glide is started with the context passed to the
 * constructor, so the image loads are tied to that context.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.NewsListBean;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsListAdapter";
    private LayoutInflater inflater;
    private Context context;
    public NewsListBean newsListBean;

    public NewsListAdapter(Context context, NewsListBean newsListBean) {
        this.context = context;
        this.newsListBean = newsListBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        NewsListBean.DataBean content = newsListBean.getData().get(position);
        // Null and empty picture strings both hide the image view. Visibility is set in both
        // branches because holders are recycled: without the GONE branch, a row reused from an
        // item with a picture would keep its earlier image visible.
        if (!TextUtils.isEmpty(content.getPic())) {
            holder1.itemNewsPhoto.setVisibility(View.VISIBLE);
            // Glide crops the picture to fill the view and loads it into this row's ImageView.
            Glide
                    .with(context)
                    .load(content.getPic())
                    .centerCrop()
                    .into(holder1.itemNewsPhoto);
        } else {
            holder1.itemNewsPhoto.setVisibility(View.GONE);
        }
        holder1.itemNewsTittle.setText(content.getTitle());
        holder1.itemNewsTime.setText(content.getTime_create());

    }

    @Override
    public int getItemCount() {
        // This is not null-checked, so the bean and its list must exist before layout.
        return newsListBean.getData().size();
    }

    /**
     * Null is ignored and any other bean's rows are appended, so paging appends rows while a
     * refresh calls clearData first.
     */
    public void addAll(NewsListBean bean) {
        if (bean != null) {
            newsListBean.getData().addAll(bean.getData());
            notifyDataSetChanged();
        }
    }


    /**
     * Returns quietly when the bean or its list is missing; otherwise it clears the list in place.
     */
    public void clearData() {
        if (newsListBean == null || newsListBean.getData() == null) {
            return;
        }
        newsListBean.getData().clear();
        notifyDataSetChanged();
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * Finds the image, title and time views once per inflated row.
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView itemNewsPhoto;
        private TextView itemNewsTittle;
        private TextView itemNewsTime;

        public Holder(View itemView) {
            super(itemView);
            itemNewsPhoto = itemView.findViewById(R.id.item_news_photo);
            itemNewsTittle = itemView.findViewById(R.id.item_news_tittle);
            itemNewsTime = itemView.findViewById(R.id.item_news_time);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClicks(int pos);
    }
}
