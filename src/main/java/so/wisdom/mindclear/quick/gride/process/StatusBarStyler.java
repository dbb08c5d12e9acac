/*
 * Configures an activity window's system bars in one call. It sets a transparent or gray status
 * bar, dark status-bar icons from M when asked, a white navigation bar with dark icons from O, and
 * optional immersive hiding of the navigation bar. The flags are gathered into one int and set on
 * the decor view at the end.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarStyler {

    public static void applyStatusBarStyle(Activity activity,
                                           boolean lightStatusBar,
                                           boolean hideNavBar) {
        Window window = activity.getWindow();
        int uiFlags = 0;
        if (hideNavBar) {
            // Hides the navigation bar and lets content lay out behind the system bars. Sticky
            // immersive brings the bars back only briefly on swipe.
            uiFlags = uiFlags
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores the colors set on the status and navigation bars
        // below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(0xFFFFFFFF);
                uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Light status bar icons are unavailable here, so use a gray background instead
            if (lightStatusBar) {
                window.setStatusBarColor(0xFF888888);
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // This replaces the decor view's previous visibility flags rather than adding to them, so
        // any flag not gathered in this call is cleared.
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }
}
