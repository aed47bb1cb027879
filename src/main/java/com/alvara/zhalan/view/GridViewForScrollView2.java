/*
 * Only repeats GridViewForScrollView's two constructors, so it keeps that class's measuring to the
 * height of all rows.
 */
package com.alvara.zhalan.view;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewForScrollView2 extends GridViewForScrollView {

    public GridViewForScrollView2(Context context) {
        super(context);
    }

    public GridViewForScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
