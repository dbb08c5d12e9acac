/*
 * Robolectric tests for the power-saving screen, reusing GrideFlowTest's helpers to fake a running
 * app and to play the screen to its result. The first test fakes a battery level, a long screen
 * timeout and write-settings access, then checks that the app is stopped, the timeout drops and
 * the hint reports a positive gain, and that a second run straight after says no saving is needed.
 * The second test replaces the page midway and checks that the finished animation does not replace
 * it back.
 */
package so.wisdom.mindclear.quick.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.GrideFlowTest;
import so.wisdom.mindclear.utils.FragmentNavigator;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void powerSavingStopsAppsShortensTheScreenTimeoutAndIsNotRepeatedWithinFifteenMinutes() throws Exception {
        // A sticky battery broadcast gives the screen a level of 80 to read when it asks for the
        // current battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        GrideFlowTest.runningApp(app, GrideFlowTest.GAME);
        // Starts at 120000 ms so the drop to 30000 ms below is visible.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        // As on a device where the user allowed "modify system settings": the app-op is granted,
        // the install-time permission check still says no.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SETTINGS);
        // The app-op is granted for this app's own uid and package name.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        PowerActivity first = Robolectric.setupActivity(PowerActivity.class);
        assertEquals(app.getString(R.string.power_saving_done), GrideFlowTest.runToResult(first));
        GrideFlowTest.assertStopped(app, GrideFlowTest.GAME);
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        String gained = ((TextView) first.findViewById(R.id.result_hint)).getText().toString();
        // "%d" in the summary becomes "[1-9]\\d*", so only a positive whole number with no leading
        // zero passes; "0" fails.
        assertTrue(gained, gained.matches(app.getString(R.string.power_saving_summary).replace("%d", "[1-9]\\d*")));

        // Created right after the first run, so it sees that run as recent.
        PowerActivity second = Robolectric.setupActivity(PowerActivity.class);
        assertEquals(app.getString(R.string.power_saving_ok), GrideFlowTest.runToResult(second));
    }

    /** A page that replaced the saving midway, the screen still open, is not replaced by its result. */
    @Test
    public void savingLeftMidwayOpensNoResult() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        PowerActivity power = Robolectric.setupActivity(PowerActivity.class);
        Fragment other = new Fragment();
        // The saving animation is still running when another page replaces it.
        FragmentNavigator.getInstance().replaceFragment(power, other);
        // 300 frames of 16 ms, about 4.8 seconds of looper time, long enough for the saving to
        // finish.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // assertSame checks it is the very same page object, not just a page of the same type.
        assertSame(other, power.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
