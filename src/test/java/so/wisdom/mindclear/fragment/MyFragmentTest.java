/*
 * Opens MindClearActivity, selects its third tab and checks the protected-days count and the
 * freed-space figure with its unit. It then checks that the about and settings entries start
 * AboutActivity and SettingsActivity. A MediaProvider is registered under MediaStore.AUTHORITY
 * before anything else, and the freed amount is stored before the activity is built.
 */
package so.wisdom.mindclear.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.detail.AboutActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void myTabShowsProtectedDaysAndFreedSpaceAndOpensAboutAndSettings() {
        // Registers Robolectric's MediaProvider under the media authority before the activity is
        // created.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Cleaning has freed 2.3 MB in all; the first visit counts as the first protected day.
        PrefsManager.getInstance().addProtectLastCleanSpace(2300000);

        MindClearActivity main = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Runs the pending main-thread work from the tab selection, so the tab's views are filled
        // before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(main, R.id.fragement_me_time));
        // 2300000 bytes come out as "2" with the unit "MB", so the shown figure has no fractional
        // part.
        assertEquals("2", text(main, R.id.fragement_me_gb));
        assertEquals("MB", text(main, R.id.fragement_me_top_unit_gb));

        main.findViewById(R.id.fragement_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fragement_setting).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(MindClearActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
