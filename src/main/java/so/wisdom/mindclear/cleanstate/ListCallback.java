package so.wisdom.mindclear.cleanstate;

import android.app.Activity;

import java.util.List;

/**
 * Delivers a loaded list of T in one call.
 */
public interface ListCallback<T, K, E> {
    void onLoaded(List<T> items) ;

    /**
     * Called when a screen that hosts list callbacks is created. Each callback gets its list
     * directly through onLoaded, so there is no shared state to bind to the activity.
     */
    static void attach(Activity activity) {
    }

    /**
     * Called before a host reloads its lists. onLoaded replaces what each callback shows, so
     * nothing is held over to clear.
     */
    static void reset() {
    }
}
