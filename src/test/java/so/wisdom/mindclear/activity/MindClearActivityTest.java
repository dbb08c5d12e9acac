/*
 * Checks the first-run privacy consent on the main screen. The dialog shows with its title and
 * policy text, and the positive button closes it, stores the consent in PrefsManager and starts
 * crash reporting. A second start then shows no new dialog.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.tencent.bugly.Bugly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;

@RunWith(RobolectricTestRunner.class)
public class MindClearActivityTest {

    @Test
    public void firstRunConsentIsStoredStartsCrashReportingAndIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        // No consent is stored yet in this fresh test environment, so the first start must show
        // the dialog.
        Robolectric.buildActivity(MindClearActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(app.getString(R.string.policy_dialog_title),
                ((TextView) consent.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) consent.findViewById(R.id.dialog_message)).getText().toString()
                .contains(app.getString(R.string.str_dialog_privacy_policy)));
        consent.findViewById(R.id.dialog_positive).performClick();
        assertFalse(consent.isShowing());
        assertTrue(PrefsManager.getInstance().isPassPolicy());
        // Bugly runs, with the channel that BuglyManager hands it.
        assertEquals("mtk", Bugly.getAppChannel());

        Robolectric.buildActivity(MindClearActivity.class).setup();
        // The shown-dialog count still reads 1 after the second start, because the stored consent
        // keeps the dialog from opening again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
