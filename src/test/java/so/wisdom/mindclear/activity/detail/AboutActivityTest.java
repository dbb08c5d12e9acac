package so.wisdom.mindclear.activity.detail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tencent.bugly.beta.Beta;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.utils.BuglyManager;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void explore() throws Exception {
        PrefsManager.getInstance().setPassPolicy(true);
        BuglyManager.getInstance().init(RuntimeEnvironment.getApplication());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.item_upgrade).performClick();
        System.out.println("listener " + Beta.upgradeListener);
        long end = System.currentTimeMillis() + 20000;
        int n = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() != n) {
                n = ShadowToast.shownToastCount();
                System.out.println((System.currentTimeMillis() - end + 20000) + " toast " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(50);
        }
        System.out.println("dot " + about.findViewById(R.id.upgrade_red_point).getVisibility());
    }
}
