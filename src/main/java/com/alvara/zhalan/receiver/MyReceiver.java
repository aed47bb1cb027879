/*
 * Handles JPush broadcasts on Android: `onReceive` reads the intent extras, logs them through
 * `printBundle`, and then branches on the intent action string. Only an opened notification leads
 * to navigation. Its `cn.jpush.android.EXTRA` JSON is parsed with Gson into a `JpushBean`, and the
 * nested data's action picks the target. An action of "form" opens one of the
 * `Office*ReturnActivity` screens chosen by a numeric type, and "msg" opens `MessageWebActivity`
 * with a URL and reply details. `printBundle` is a stateless helper that renders every extra as
 * text, expanding the EXTRA JSON into one line per top-level key.
 */
package com.alvara.zhalan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alvara.zhalan.bean.JpushBean;
import com.alvara.zhalan.message.MessageWebActivity;
import com.alvara.zhalan.mine.hall.Office0ReturnActivity;
import com.alvara.zhalan.mine.hall.Office1ReturnActivity;
import com.alvara.zhalan.mine.hall.Office2ReturnActivity;
import com.alvara.zhalan.mine.hall.Office3ReturnActivity;
import com.alvara.zhalan.mine.hall.Office4ReturnActivity;
import com.alvara.zhalan.mine.hall.Office5ReturnActivity;
import com.alvara.zhalan.mine.hall.Office6ReturnActivity;
import com.alvara.zhalan.mine.hall.Office7ReturnActivity;
import com.alvara.zhalan.mine.hall.Office9ReturnActivity;
import com.alvara.zhalan.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Receiver for JPush broadcasts; it logs every action and only navigates when a notification
     * is opened. Any exception thrown while handling is swallowed by the outer catch, so a bad
     * payload ends the broadcast without a crash, with the error logged.
     */
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // `getExtras` returns null for an intent without extras; `printBundle` then throws on
            // `keySet()` and the outer catch ends the call.
            Bundle bundle = intent.getExtras();
            Logger.e(TAG, "[MyReceiver] onReceive 111111- " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Every branch below needs this string, including the registration and connection
            // actions whose own data sits under other keys.
            String message = bundle.getString("cn.jpush.android.EXTRA");
            // A missing or empty EXTRA returns here, right after the log on the line above, so no
            // action-specific handling or navigation happens for such broadcasts.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Log.e(TAG, "onReceive: " + message);
            // The constant comes first in each `equals`, so a null action falls through to the
            // final else instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 接收Registra tion Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // 收到通知时不做处理
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");

                // The whole EXTRA string must be JSON matching `JpushBean`; a malformed string
                // makes Gson throw, and the outer catch logs it.
                JpushBean jpushBean = new Gson().fromJson(message, JpushBean.class);
                // A null action in the payload throws here and is caught below; an action other
                // than "form" or "msg" opens nothing.
                if (jpushBean.getData().getAction().equals("form")) {
                    // Types 1 to 8 map to the `Office` class numbered one lower, e.g. type 3 opens
                    // `Office2ReturnActivity`. Types 9 and 10 both open `Office9ReturnActivity`,
                    // and any other value starts nothing.
                    switch (jpushBean.getData().getType()) {
                        case 1:

                            // `FLAG_ACTIVITY_NEW_TASK` is required because a receiver's context is
                            // not an Activity, and Android refuses to start an activity from such
                            // a context without it. The id and type go to the target as they came
                            // in the payload.
                            context.startActivity(new Intent(context, Office0ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, Office1ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, Office2ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;

                        case 4:
                            context.startActivity(new Intent(context, Office3ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;

                        case 5:
                            context.startActivity(new Intent(context, Office4ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 6:
                            context.startActivity(new Intent(context, Office5ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 7:
                            context.startActivity(new Intent(context, Office6ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 8:
                            context.startActivity(new Intent(context, Office7ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        case 9:
                            context.startActivity(new Intent(context, Office9ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                        // Shares its target with type 9, but the "type" extra still carries 10.
                        case 10:
                            context.startActivity(new Intent(context, Office9ReturnActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", jpushBean.getData().getId())
                                    .putExtra("type", jpushBean.getData().getType()));
                            break;
                    }

                }else if (jpushBean.getData().getAction().equals("msg")){

                    // `setFlags` replaces any flags on the intent; `CLEAR_TOP` removes the
                    // activities above an existing `MessageWebActivity` in its task. Every extra
                    // here is read from the inner `getData().getData()` object, not the outer one
                    // used by the "form" branch.
                    context.startActivity(new Intent(context, MessageWebActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("url", jpushBean.getData().getData().getExt())
                            .putExtra("reply", jpushBean.getData().getData().getIs_reply())
                            .putExtra("id", jpushBean.getData().getData().getId())
                            .putExtra("type", jpushBean.getData().getData().getType()));

                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Falls back to false when the broadcast carries no connection flag.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Uses `android.util.Log` with the throwable so the stack trace is kept.
            Log.e(TAG, "onReceive: ", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra adds a line that starts with a newline, so the logged string begins with a
        // line break.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys are read with their typed getters; every other key goes through
            // `getString`, which yields "null" text for non-string values.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the output, only a separate log line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line. For example, {"a":1,"b":"x"}
                    // gives "value: [a - 1]" and "value: [b - x]", both under the EXTRA key;
                    // `optString` turns nested objects into their JSON text.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure skips only this key; the loop goes on with the remaining
                    // extras.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
