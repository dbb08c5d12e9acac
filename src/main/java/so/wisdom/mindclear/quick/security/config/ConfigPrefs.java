/*
 * Stores app settings in one private SharedPreferences file, opened once and kept in a static
 * field so later calls reuse it whatever Context they pass. putValue picks the typed setter from
 * the value's runtime class.
 */
package so.wisdom.mindclear.quick.security.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static SharedPreferences prefs;

    /**
     * Synchronized so two threads racing on the first call open the file only once.
     */
    private static synchronized  SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cleaner_master_config", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // value must be non-null because its class is read here; types other than the five below,
        // such as Double, are dropped, yet apply still runs.
        String type = value.getClass().getSimpleName();

        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        }else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        }else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        }else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        }else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }

        // apply updates memory now and writes to disk in the background.
        editor.apply();
    }


    public static void saveSafeProblemCount(Context context, int count) {
        putValue(context, "safe_problem_count", count);
    }
}
