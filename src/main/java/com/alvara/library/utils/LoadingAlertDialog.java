/*
 * Builds a progress dialog on the first show and reuses it afterwards, so show and dismiss may be
 * called repeatedly without stacking dialogs or failing when none is up.
 */
package com.alvara.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" dialog shown while a request runs.
 */
public class LoadingAlertDialog {
    private final Context context;
    private Dialog dialog;

    public LoadingAlertDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // No dialog is opened for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText("加载中...");
            text.setPadding(30, 0, 0, 0);
            layout.addView(text);
            dialog = new Dialog(context);
            dialog.setContentView(layout);
            // The back key can't close it, so dismiss() is the only way out.
            dialog.setCancelable(false);
        }
        // A second show() while the dialog is visible does nothing.
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
