package com.alvara.zhalan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Mp4Helper {

    /** An intent that opens the file at the URL in a viewer app. */
    public static Intent getUriIntent(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is always video/mp4, whatever the URL points to.
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
