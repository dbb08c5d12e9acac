/*
 * Static helpers that read connectivity, the app's version code and the screen size in dp from the
 * Android framework.
 */
package com.obmevel.android.p1.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Device and package facts.
 */
public class SystemUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's version code, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode of the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density, rounded: 1080 px at density 2.75 is 392.7, which gives 393
        // dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeightDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }
}
