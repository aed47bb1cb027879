/*
 * Holds the four text views of one collect-record list row, looked up once when the holder is
 * built so an adapter can fill them on each bind.
 */
package com.alvara.zhalan.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.zhalan.R;

public class CollectRecordHolder extends RecyclerView.ViewHolder{

    public TextView itemDrStatus;
    public TextView itemDrTime;
    public TextView item_dr_small;
    public TextView item_dr_big;
    public CollectRecordHolder(View itemView) {
        super(itemView);

        assignViews(itemView);
    }

    /**
     * Looks up each id in the row view; an id missing from the inflated layout leaves its field
     * null.
     */
    private void assignViews(View view) {


        itemDrStatus = (TextView) view.findViewById(R.id.item_dr_status);
        itemDrTime = (TextView) view.findViewById(R.id.item_dr_time);
        item_dr_small = (TextView) view.findViewById(R.id.item_dr_small);
        item_dr_big = (TextView) view.findViewById(R.id.item_dr_big);
    }
}
