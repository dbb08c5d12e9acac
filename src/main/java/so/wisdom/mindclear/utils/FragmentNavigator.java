/*
 * Provides one shared navigator that swaps the fragment shown in an activity's fragment_container.
 */
package so.wisdom.mindclear.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import so.wisdom.mindclear.R;

/**
 * Switches the page that a screen shows in its fragment_container.
 */
public class FragmentNavigator {

    /**
     * The holder class loads on the first call, so the instance is built lazily, and JVM class
     * initialisation makes that thread-safe.
     */
    public static FragmentNavigator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces whatever fragment_container holds with fragment. Like the other page switches of
     * these screens it allows state loss, so a switch that arrives after the activity saved its
     * state still runs.
     */
    public void replaceFragment(FragmentActivity activity, Fragment fragment) {
        // replace removes every fragment in the container before adding this one; the commit is
        // queued, so the fragment is not attached yet when this returns.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private static final class InstanceHolder {
        private static final FragmentNavigator INSTANCE = new FragmentNavigator();
    }
}
