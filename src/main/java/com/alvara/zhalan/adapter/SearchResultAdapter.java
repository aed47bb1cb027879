/*
 * A ListView adapter showing each PoiItem's title and snippet, with a check mark on the row at
 * selectedPosition. Rows are recycled through a Holder stored in the view's tag.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.alvara.zhalan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点列表：名称和地址，选中的一行显示勾选图标（-1 为未选中）。
 * setData keeps the caller's list, so changes to it show after notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setData, so the list starts with no rows.
     */
    private List<PoiItem> data = new ArrayList<>();
    /**
     * -1 matches no position, so no check shows.
     */
    private int selectedPosition = -1;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null; getCount reads its size directly.
     */
    public void setData(List<PoiItem> data) {
        this.data = data;
    }

    /**
     * Only stores the index; rows redraw after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids aren't stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A fresh view gets its holder once; recycled views bring theirs back from the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
            holder.title = (TextView) view.findViewById(R.id.item_search_result_title);
            holder.address = (TextView) view.findViewById(R.id.item_search_result_address);
            holder.check = (ImageView) view.findViewById(R.id.item_search_result_check);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        PoiItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.address.setText(item.getSnippet());
        // INVISIBLE keeps the icon's space so text lines up on every row; each bind sets it
        // because recycled rows carry the old state.
        holder.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    class Holder {
        private TextView title;
        private TextView address;
        private ImageView check;
    }
}
