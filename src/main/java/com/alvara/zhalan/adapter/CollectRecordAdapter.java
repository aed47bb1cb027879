/*
 * Fills item_collect_record rows from the DeclareRecordBean items in the inherited mDataList,
 * showing the two type fields, the creation time and the state text.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.holder.CollectRecordHolder;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.bean.DeclareRecordBean;

public class CollectRecordAdapter extends ListBaseAdapter<DeclareRecordBean>{
    private Context mContext;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is taken from the parent each time a holder is created and kept in the
        // field.
        mContext = viewGroup.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_record,viewGroup,false);
        return new CollectRecordHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CollectRecordHolder itemholder = (CollectRecordHolder) viewHolder;
        // mDataList comes from ListBaseAdapter, and the position indexes it directly.
        DeclareRecordBean dataBean = mDataList.get(i);
        itemholder.item_dr_big.setText(dataBean.getType1());
        itemholder.itemDrTime.setText(dataBean.getCreate_time());
        itemholder.itemDrStatus.setText(dataBean.getState_str());
        itemholder.item_dr_small.setText(dataBean.getType2());
    }
}
