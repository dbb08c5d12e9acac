/*
 * Robolectric test of VirusUpdateActivity's launch rule. A first launch opens the update screen,
 * which counts to 100%, stores its time in PrefsManager and hands off to QuickCleanActivity. A
 * second launch right after goes straight to QuickCleanActivity. The PrefsManager state written by
 * the first run is what changes where the second launch goes.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.QuickCleanActivity;

@RunWith(RobolectricTestRunner.class)
public class VirusUpdateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateCountsToFullStoresItsTimeAndIsSkippedForTwoHours() {
        VirusUpdateActivity.launch(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusUpdateActivity.class.getName(), started.getComponent().getClassName());
        VirusUpdateActivity update = Robolectric.buildActivity(VirusUpdateActivity.class, started).setup().get();
        // 101 steps of 50 ms, 0% through 100%, give 5050 ms of fake time for the count to reach
        // full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 * 101));
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(update.isFinishing());
        // The finished run stored its time, so an update is no longer due.
        assertFalse(PrefsManager.getInstance().isVirusUpdateDue());
        Intent result = shadowOf(update).getNextStartedActivity();
        assertEquals(19, result.getIntExtra("clean_type", -1));
        assertEquals(app.getString(R.string.safe_upgrade_scan_title), SafeScanActivityTest.resultTitle(result));

        // No time passes before this launch, so the stored time still falls inside the skip window
        // and no update screen starts.
        VirusUpdateActivity.launch(app);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickCleanActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(19, again.getIntExtra("clean_type", -1));
    }
}
