package com.alvara.zhalan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid view inside a scroll view: it takes the height of all its rows. */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored, and an AT_MOST spec with a huge size makes the grid
        // measure every row. The shift keeps the size inside the 30 bits a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
