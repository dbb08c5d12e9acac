/*
 * Keeps the app's small settings in one private SharedPreferences file behind a lazily created
 * singleton, with typed getters and setters for each setting plus static helpers for arbitrary
 * long keys. Every write goes through one shared Editor and applyEdit, which picks apply or commit
 * by thread.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import so.wisdom.clear.utils.IntPrefReader;

public class LocalSettings {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocalSettings sInstance;
    private SharedPreferences prefs;
    /**
     * One Editor is created in the constructor and reused by every setter, including
     * setLongSetting, so each applyEdit call writes out whatever has been put on it so far.
     */
    private SharedPreferences.Editor editor;

    public static LocalSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalSettings.class) {
                if (sInstance == null) {
                    sInstance = new LocalSettings(context);
                }
            }
        }
        return sInstance;
    }

    private LocalSettings(Context context) {
        // Uses the application context so the singleton never holds on to an activity.
        // MODE_PRIVATE keeps the file private to the app.
        prefs = context.getApplicationContext().getSharedPreferences("local_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setRealtimeProtectionEnabled(boolean enable) {
        applyEdit(editor.putBoolean("realtime_protection_enable", enable));
    }

    public boolean isRealtimeProtectionEnabled() {
        return prefs.getBoolean("realtime_protection_enable", true);
    }

    /**
     * Stores now under "acceleration_time_" plus the type, so type 1 writes "acceleration_time_1";
     * getAccelerationTime reads the same key and returns 0 when it was never written.
     */
    public void recordAccelerationTime(int type) {
        applyEdit(editor.putLong("acceleration_time_" + type, System.currentTimeMillis()));
    }

    public long getAccelerationTime(int type) {
        return prefs.getLong("acceleration_time_" + type, 0L);
    }

    public void setAccelerationSize(String size) {
        applyEdit(editor.putString("acceleration_SIZE", size));
    }

    public String getAccelerationSize() {
        return prefs.getString("acceleration_SIZE", "71%");
    }

    public void setResultPageShowCount(int count) {
        applyEdit(editor.putInt("result_page_show_count", count));
    }

    public int getResultPageShowCount() {
        return prefs.getInt("result_page_show_count", 0);
    }

    // Writes asynchronously on the main thread, synchronously elsewhere.
    private static void applyEdit(SharedPreferences.Editor editor) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static long getLongSetting(Context context, String key) {
        return getLongSetting(context, key, 0L);
    }

    public static long getLongSetting(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void setLongSetting(Context context, String key, long value) {
        applyEdit(getInstance(context).editor.putLong(key, value));
    }

    private static SharedPreferences getPrefs(Context context) {
        return getInstance(context).prefs;
    }

    /**
     * A stored state other than -1 wins, and only 1 means on. A value of -1 means the key was
     * never set, so the legacy "locker_switch" int decides, and any value of 1 or more counts as
     * on.
     */
    public static boolean isSmartLockScreenOn(Context context) {
        int state = getPrefs(context).getInt("smart_lock_screen_state", -1);
        if (state != -1) {
            return state == 1;
        }
        int legacy = IntPrefReader.getInt(context, "locker_switch", -1);
        return legacy >= 1;
    }
}
