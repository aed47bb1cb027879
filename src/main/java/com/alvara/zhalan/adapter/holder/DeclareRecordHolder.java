/*
 * Holds the content, status and time text views of one declare-record list row, ready for an
 * adapter to fill.
 */
package com.alvara.zhalan.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.zhalan.R;

public class DeclareRecordHolder extends RecyclerView.ViewHolder{

    public TextView itemDrContent;
    public TextView itemDrStatus;
    public TextView itemDrTime;
    public DeclareRecordHolder(View itemView) {
        super(itemView);

        assignViews(itemView);
    }

    /**
     * Fields are assigned once per holder, so a recycled row reuses the same three views.
     */
    private void assignViews(View view) {


        itemDrContent = (TextView) view.findViewById(R.id.item_dr_content);
        itemDrStatus = (TextView) view.findViewById(R.id.item_dr_status);
        itemDrTime = (TextView) view.findViewById(R.id.item_dr_time);
    }
}
