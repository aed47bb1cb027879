/*
 * Groups three unrelated static helpers: an MD5 hex digest, typed get and set on one
 * SharedPreferences file, and a package install check. The preference methods pick the storage
 * type from the runtime class of the value or the default, so a key must be read back with the
 * same type it was written with.
 */
package com.alvara.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Utils {

    public static class StringUtils {
        /** The lowercase hex MD5 of the text's UTF-8 bytes. */
        public static String getMd5Value(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                // b & 0xff turns the signed byte into 0..255 so %02x gives two digits, e.g. -1
                // becomes ff; the 16 digest bytes make 32 characters.
                for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
                return sb.toString();
            } catch (Exception e) {
                // Checked digest and encoding errors are rethrown unchecked, so callers need no
                // try block.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Values kept in the app's SharedPreferences, typed by the default given. */
    public static class ShareUtil {
        private static final String FILE_NAME = "share_data";

        public static void setParam(Context context, String key, Object value) {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
            // Any type not listed, such as Double 1.5, is stored as its toString, "1.5", and a
            // null value as a null string.
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else editor.putString(key, value == null ? null : value.toString());
            editor.apply();
        }

        public static Object getParam(Context context, String key, Object defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
            if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
            if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
            if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
            // Null and String defaults read a string here; a default of another type, such as
            // Double, fails this cast.
            return sp.getString(key, (String) defaultValue);
        }
    }

    public static class App {
        /** Whether the package is installed on this device. */
        public static boolean checkAppInstall(Context context, String packageName) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
