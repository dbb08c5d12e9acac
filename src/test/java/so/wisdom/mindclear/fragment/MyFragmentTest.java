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
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PrefsManager prefs = PrefsManager.getInstance();
        // The last visit was on another day, and cleaning has freed 2.3 MB in all.
        prefs.setProtectLastEnterTime(0);
        int days = prefs.getProtectDays();
        prefs.addProtectLastCleanSpace(2300000 - prefs.getProtectLastCleanSpace());

        MindClearActivity main = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(days + 1), text(main, R.id.fragement_me_time));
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
