/*
 * Keeps sideways swipes in the banner while letting vertical drags scroll the parent. A touch-down
 * stops the parent from intercepting, and a move that is more vertical than horizontal lifts that
 * block.
 */
package com.alvara.zhalan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ConvenientBanner;

/** A banner for use inside a ScrollView: sideways swipes stay with the banner, vertical ones go to the ScrollView. */
public class ConvenientBannerChild<T> extends ConvenientBanner<T> {
    private float downX;
    private float downY;

    public ConvenientBannerChild(Context context) {
        super(context);
    }

    public ConvenientBannerChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch-down point is the reference for every later move in this gesture.
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: 30 px down and 10 px sideways releases the parent, while a tie keeps it
                // blocked. Once released, the parent is not blocked again until the next
                // touch-down.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event still goes on to the banner's own handling.
        return super.dispatchTouchEvent(ev);
    }
}
