package com.alvara.zhalan.view;

import android.text.style.ClickableSpan;
import android.view.View;

/** A span that hands its taps to a click listener. */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener is not checked when the span is built, so a null one throws on the first
        // tap.
        listener.onClick(widget);
    }
}
