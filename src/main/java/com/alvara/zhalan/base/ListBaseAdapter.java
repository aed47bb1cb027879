/*
 * RecyclerView adapter base that owns a list of Entity items and reports its size as the item
 * count. setDataList and addAll are the ways the list screen feeds it data, with full and range
 * change notifications. Subclasses override onCreateViewHolder and onBindViewHolder to show rows,
 * since this class creates no holder.
 */
package com.alvara.zhalan.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class ListBaseAdapter<T extends Entity> extends RecyclerView.Adapter {

    protected Context mContext;
    public ArrayList<T> mDataList = new ArrayList<T>();
    //屏幕的宽度
    protected int mScreenWidth;

    /**
     * Only stored here, for subclasses to use.
     */
    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public ListBaseAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        // A full-change notice redraws every row, which suits a complete replacement.
        this.notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        int lastIndex = this.mDataList.size();
        // Example: 12 items plus 12 new ones notifies an insert of 12 items starting at 12; adding
        // an empty collection changes nothing and sends no notice.
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
