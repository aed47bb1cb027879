/*
 * Only repeats ListViewForScrollView's two constructors, so it keeps that class's measuring to the
 * height of all rows.
 */
package com.alvara.zhalan.view;

import android.content.Context;
import android.util.AttributeSet;

public class ListViewForScrollView2 extends ListViewForScrollView {

    public ListViewForScrollView2(Context context) {
        super(context);
    }

    public ListViewForScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
