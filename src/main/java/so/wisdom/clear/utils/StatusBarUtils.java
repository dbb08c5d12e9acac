/*
 * Status bar colour and icon-style helpers. setColor (or setStatusBarColor with a resource) paints
 * the bar, setFullScreen lets content run behind it, and the light-mode methods flip one system UI
 * visibility bit for dark or light icons. The visibility methods read, change and write back the
 * decor view flags, so they keep each other's bits; isLightStatusBar and isNightMode only read
 * state.
 */
package so.wisdom.clear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon style for the app's screens. Every screen draws its own top bar, so
 * the status bar is coloured (often transparent) and its icons are switched between light and
 * dark to stay readable on it.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar with a colour resource, e.g. android.R.color.transparent.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Resolves the resource to an ARGB int and applies it through setColor.
        setColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Colours the status bar with a colour value (ARGB), as used while a header colour animates.
     */
    public static void setColor(Activity activity, int color) {
        // Only this method ignores a null activity; the others dereference it.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The system paints a status bar colour only when the window draws its own system bar
        // backgrounds and is not translucent, so both flags must be set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * True gives dark icons for a light status bar, false gives light icons for a dark one.
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other visibility flags, such as those set by setFullScreen.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the bit brings back light icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Same as {@link #setStatusBarLightMode}: a light bar gets dark icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Alias for setStatusBarLightMode; both names stay in use.
        setStatusBarLightMode(activity, light);
    }

    /**
     * True gives dark status bar icons (for a light screen), false light ones.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkIcons) {
        // Same call as well: darkIcons true sets the light-status-bar bit, because a light bar is
        // what gets dark icons.
        setStatusBarLightMode(activity, darkIcons);
    }

    /**
     * Whether the status bar currently shows dark icons (light mode).
     */
    public static boolean isLightStatusBar(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * Whether the system is in night (dark) mode.
     */
    public static boolean isNightMode(Context context) {
        // Masking uiMode keeps only the night bits; "not set" or "no" both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True lays the content out behind the status bar, so a transparent bar shows the screen's
     * own header; false gives the bar its own space again.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_STABLE keeps the reported insets steady while the bars change, so content does
        // not jump.
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        // Only these two bits are added or removed; every other flag stays as it was.
        decor.setSystemUiVisibility(fullScreen ? flags | layoutFlags : flags & ~layoutFlags);
    }
}
