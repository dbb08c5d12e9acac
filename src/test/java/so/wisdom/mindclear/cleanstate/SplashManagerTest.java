/*
 * Checks that SplashManager shows its ad in the container and calls the hand-on callback exactly
 * once, or never after cancel(). The preferences and the ad controller are initialized before a
 * manager is built. The main looper is paused, and idleFor moves its clock forward so that timed
 * tasks run at set points. dismissed counts the calls to the callback passed to load().
 */
package so.wisdom.mindclear.cleanstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashManagerTest {

    private AppCompatActivity activity;
    private LinearLayout container;
    /**
     * Counts how many times the manager has called its hand-on callback.
     */
    private int dismissed;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().init(app);
        AdsController.getInstance().init(app, "clear_oreo");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    private static void idleFor(long ms) {
        // Runs every main-looper task that falls due within the next ms milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashAdEndsAndHandsOnToMainOnce() {
        SplashManager manager = new SplashManager();
        manager.load(container, () -> dismissed++);
        manager.show(activity);
        // Running only the tasks due now is enough for the ad view to be added to the container.
        idleFor(0);
        assertEquals(1, container.getChildCount());

        // The ad's own end (3 s) hands on, before the 5 s timeout; nothing hands on again later.
        idleFor(3500);
        assertEquals(1, dismissed);
        // Ten more seconds pass the 5 s timeout, and the count must stay at 1.
        idleFor(10000);
        assertEquals(1, dismissed);
    }

    @Test
    public void nothingHandsOnAfterCancel() {
        SplashManager manager = new SplashManager();
        manager.load(container, () -> dismissed++);
        manager.show(activity);
        // cancel() comes before any looper time passes, so neither the ad's end nor the timeout
        // may call back.
        manager.cancel();
        idleFor(10000);
        assertEquals(0, dismissed);
    }
}
