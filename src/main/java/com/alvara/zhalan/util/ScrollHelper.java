package com.alvara.zhalan.util;

import android.view.View;
import android.widget.ScrollView;

public class ScrollHelper {

    /** Scrolls the scroll view so that the bottom of its inner view shows, once laid out. */
    public static void scrollToBottom(final ScrollView scroll, final View inner) {
        // Posting runs this after the pending layout pass, so both heights are measured.
        scroll.post(() -> {
            int offset = inner.getMeasuredHeight() - scroll.getHeight();
            // The offset is clamped at 0, so an inner view shorter than the scroll view does not
            // scroll at all.
            scroll.smoothScrollTo(0, Math.max(offset, 0));
        });
    }
}
