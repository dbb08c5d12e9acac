/*
 * Typed put and get over one private SharedPreferences file; the Java type of the value, or of the
 * default, picks the accessor. put uses apply, so the disk write is queued while reads in the same
 * process see the new value at once.
 */
package com.obmevel.android.p1.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the ad layer in their own SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "adx_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long or Boolean as its type, anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Everything else, null included, goes through String.valueOf, so null is stored as
            // the text null.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /** The value of key read as the type of defaultValue, or defaultValue when absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            // The default's type must match how the key was stored: an int key read with a Long
            // default throws ClassCastException.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A Float or any other default type falls through to here and is read as a String, with
        // the default's text as fallback.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
