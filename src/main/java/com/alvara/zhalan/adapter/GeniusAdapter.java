/*
 * Shows each GeniusDataBean from the inherited mDataList as an item_zj row with a photo and a
 * name.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.holder.GeniusHolder;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.bean.GeniusDataBean;

import java.text.SimpleDateFormat;

public class GeniusAdapter extends ListBaseAdapter<GeniusDataBean>{
    private Context mContext;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context from the parent is kept so that onBindViewHolder can pass it to Glide.
        mContext = viewGroup.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_zj,viewGroup,false);
        return new GeniusHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GeniusHolder itemholder = (GeniusHolder) viewHolder;
        GeniusDataBean dataBean = mDataList.get(i);
        // The photo is loaded as a bitmap and center-cropped into the row's image view, with a new
        // load started on every bind.
        Glide.with(mContext).load(dataBean.getPhoto()).asBitmap().centerCrop().into(itemholder.itemZjIv);
        itemholder.itemZjName.setText(dataBean.getName());
    }
}
