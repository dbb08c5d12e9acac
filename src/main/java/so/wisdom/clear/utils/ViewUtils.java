/*
 * Holds two notification ID constants and an API 26 flag, and sets a view's enabled state.
 */
package so.wisdom.clear.utils;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    private static boolean isAndroidO = Build.VERSION.SDK_INT >= 26;

    public static   int ongoingNotificationId = 3022;

    public static   int reminderNotificationId = 3021;

    public static void setViewEnabled(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
    }
}
