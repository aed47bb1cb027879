/*
 * Touch is on by default; after setTouch(false), onTouchEvent returns false without calling
 * SeekBar's handler, so a finger cannot drag the thumb while code can still set the progress.
 */
package com.alvara.zhalan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar that can be made display-only. */
public class MySeekBar extends SeekBar {
    private boolean touch = true;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touch && super.onTouchEvent(event);
    }
}
