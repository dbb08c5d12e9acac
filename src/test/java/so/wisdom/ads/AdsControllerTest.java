/*
 * Checks AdsController with PrefsManager and the controller initialised for clear_oreo. An
 * interstitial shown for a slot and scene, then dismissed, shows again at once in a new dialog. A
 * native express ad lands in the given container as its one child, and the container hides when
 * the user taps the ad's close mark.
 */
package so.wisdom.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import so.wisdom.clear.utils.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsControllerTest {

    private AppCompatActivity activity;
    private LinearLayout container;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().init(app);
        AdsController.getInstance().init(app, "clear_oreo");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The close mark "×" of a placeholder ad view. */
    private static View closeMark(View ad) {
        // Scans only the direct children of the ad view for a TextView showing ×; a missing mark
        // fails the test.
        ViewGroup group = (ViewGroup) ad;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && "×".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no close mark");
    }

    @Test
    public void interstitialShowsAndTheNextShowUsesThePreloadKeptAfterClose() {
        AdsController.getInstance().showInterstitial(activity, "clear_result_inter", false, "scene_one_key_finish");
        idle();
        // getLatestDialog is the dialog the first show put up once the looper ran.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        first.dismiss();
        idle();
        // The preload is kept, so it shows at once without a new request.
        AdsController.getInstance().showInterstitial(activity, "clear_result_inter", false, "scene_one_key_finish");
        // There is no idle after the second show, yet the second dialog is already showing, so it
        // came from the kept preload and not a new load.
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void nativeAdLandsInContainerAndContainerHidesOnClose() {
        AdsController.getInstance().loadNativeExpressAd(activity, container, "clear_result_native", "scene_one_key_finish", null);
        idle();
        // The fresh container was empty, so its one child is the ad view.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        closeMark(container.getChildAt(0)).performClick();
        idle();
        // GONE, not INVISIBLE: a closed ad leaves no empty space in the layout.
        assertEquals(View.GONE, container.getVisibility());
    }
}
