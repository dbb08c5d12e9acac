package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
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

    @After
    public void tearDown() {
        // Bugly's crash handler ends the process on any uncaught exception; later tests keep theirs.
        if (Thread.getDefaultUncaughtExceptionHandler() != null) {
            CrashReport.closeCrashReport();
        }
    }

    @Test
    public void firstRunConsentIsStoredStartsCrashReportingAndIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Robolectric's process has no /proc entry, so Bugly names it by its pid.
        Beta.initProcessName = String.valueOf(Process.myPid());
        PrefsManager.getInstance().setPassPolicy(false);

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
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
