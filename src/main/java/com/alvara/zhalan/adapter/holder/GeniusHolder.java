/*
 * Holds the image and name views of one list item, looked up once when the holder is built.
 */
package com.alvara.zhalan.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.zhalan.R;

public class GeniusHolder extends RecyclerView.ViewHolder{

    public ImageView itemZjIv;
    public TextView itemZjName;

    public GeniusHolder(View itemView) {
        super(itemView);

        assignViews(itemView);
    }

    private void assignViews(View view) {
        itemZjIv = (ImageView) view.findViewById(R.id.item_zj_iv);
        itemZjName = (TextView) view.findViewById(R.id.item_zj_name);
    }
}
