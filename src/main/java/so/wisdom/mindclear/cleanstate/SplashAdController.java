/*
 * Splash contract: load stores container and dismiss listener, show starts the splash, cancel
 * stops it.
 */
package so.wisdom.mindclear.cleanstate;

import android.app.Activity;
import android.view.ViewGroup;

public interface SplashAdController {
    public void load(ViewGroup container, SplashDismissListener listener);
    public void cancel();
    public void show(Activity context);
}
