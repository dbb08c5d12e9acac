/*
 * Decides from stored timestamps whether another acceleration run is due, using a fixed 15-minute
 * window. The times come from LocalSettings.getAccelerationTime, keyed by an int type, and a type
 * never recorded reads as 0, which always counts as long ago.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class AccelerationChecker {

    private static final long MIN_CLEAN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(15);

    /**
     * True only when neither type 1 nor type 3 was recorded within the last 15 minutes.
     */
    public static boolean needsAcceleration(Context context) {
        return !isRecentlyAccelerated(context)
                && !isRecentlyBoosted(context);
    }

    public static boolean isAccelerationExpired(Context context) {
        long lastTime = LocalSettings.getInstance(context).getAccelerationTime(2);
        return System.currentTimeMillis() - lastTime > MIN_CLEAN_INTERVAL_MS;
    }

    private static boolean isRecentlyAccelerated(Context context) {
        long lastTime = LocalSettings.getInstance(context).getAccelerationTime(1);
        return System.currentTimeMillis() - lastTime < MIN_CLEAN_INTERVAL_MS;
    }

    private static boolean isRecentlyBoosted(Context context) {
        long lastTime = LocalSettings.getInstance(context).getAccelerationTime(3);
        return System.currentTimeMillis() - lastTime < MIN_CLEAN_INTERVAL_MS;
    }
}
