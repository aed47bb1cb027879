/*
 * newIntent must run first: it creates the Intent in a shared static field, and putExtra adds a
 * Boolean extra to whichever Intent the latest newIntent made.
 */
package com.alvara.zhalan.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {
    private static Intent intent;


    private static IntentUtils intentUtils = new IntentUtils();
    public static IntentUtils newIntent(Context activity,Class<?> clas){
        intent = new Intent(activity,clas);
        return intentUtils;
    }
    public static IntentUtils putExtra(String key, Boolean value){
        intent.putExtra(key,value);
        return intentUtils;
    }


}
