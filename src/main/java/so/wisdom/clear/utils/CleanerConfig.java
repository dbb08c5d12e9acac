/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get from the value's boxed class. The file is opened once and cached in a static field shared by
 * all calls. Supported types are String, Integer, Boolean, Float and Long.
 */
package so.wisdom.clear.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanerConfig {
    private static SharedPreferences prefs;

    /**
     * Synchronized lazy init; the preferences of the first Context passed are cached and reused
     * for every later call.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("cleaner_action_config", Context.MODE_PRIVATE);
        return prefs;
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        // Dispatches on the simple class name; a value of any other type reaches apply with
        // nothing put, and a null value throws NullPointerException.
        String type = value.getClass().getSimpleName();
        if ("String".equals(type))
            ed.putString(key, (String) value);
        else if ("Integer".equals(type))
            ed.putInt(key, (Integer) value);
        else if ("Boolean".equals(type))
            ed.putBoolean(key, (Boolean) value);
        else if ("Float".equals(type))
            ed.putFloat(key, (Float) value);
        else if ("Long".equals(type))
            ed.putLong(key, (Long) value);
        ed.apply();
    }

    public static Object getValue(Context context, String key, Object defValue) {
        // defValue decides which getter runs, so it must be non-null; if the stored value has
        // another type, SharedPreferences throws ClassCastException.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = getPrefs(context);
        if ("String".equals(type))
            return sp.getString(key, (String) defValue);
        else if ("Integer".equals(type))
            return sp.getInt(key, (Integer) defValue);
        else if ("Boolean".equals(type))
            return sp.getBoolean(key, (Boolean) defValue);
        else if ("Float".equals(type))
            return sp.getFloat(key, (Float) defValue);
        else if ("Long".equals(type))
            return sp.getLong(key, (Long) defValue);
        else
            return null;
    }
}
