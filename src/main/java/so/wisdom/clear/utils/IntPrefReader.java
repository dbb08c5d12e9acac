/*
 * Returns the int stored under key, or defaultValue when none is stored, and then writes
 * defaultValue under key, so the next read returns the default.
 */
package so.wisdom.clear.utils;

import android.content.Context;

public class IntPrefReader {
    public static int getInt(Context context, String key, int defaultValue) {
        Object value = CleanerConfig.getValue(context, key, defaultValue);
        if (value != null) {
            int storedValue = 0;
            // getValue with an Integer default yields an Integer, so this check holds for the
            // stored int.
            if ("Integer".equals(value.getClass().getSimpleName()))
                storedValue = (int) value;
            CleanerConfig.putValue(context, key, defaultValue);
            return storedValue;
        }
        return 0;
    }
}
