/*
 * Robolectric test of SplashActivity's permission path. It answers the runtime request with all
 * denials and follows the settings hand-off. It then returns to the activity with the permissions
 * granted and checks that the splash moves on to MindClearActivity. grant() always clicks
 * ShadowDialog's latest dialog, so its calls must follow the order in which the splash shows its
 * dialogs.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import so.wisdom.mindclear.AppStartTest;
import so.wisdom.mindclear.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Denied for good, the user grants the permissions in the app's settings and comes back to the app. */
    @Test
    public void permissionsGrantedInSettingsLeadToTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        grant();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is reported as PERMISSION_DENIED, which is the case that
        // brings up the tips dialog clicked next.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        grant(); // the tips dialog
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permissions are granted on the application before the result is delivered. The
        // splash's check on return therefore finds them held, even though the result code is
        // RESULT_CANCELED.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // Six fake seconds covers the splash's wait before it starts the main screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        assertEquals(MindClearActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Presses the button labelled mind_clear_permission_grand in whichever dialog was shown last.
     */
    private void grant() {
        AppStartTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.mind_clear_permission_grand));
    }
}
