/*
 * Follows the home tab's notice icon to ProtectionActivity and checks each permission row against
 * the state set here: overlay drawing denied and usage stats allowed. Tapping an open row starts
 * nothing, and tapping the missing one starts the system overlay page for this package. After the
 * permission is granted, a pause and resume updates that row.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import so.wisdom.mindclear.R;

@RunWith(RobolectricTestRunner.class)
public class ProtectionActivityTest {

    @Test
    public void rowsShowEachPermissionAndOpenTheSystemPageForAMissingOne() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Overlay denied, plus the usage-stats app op allowed for this uid and package, give one
        // row to open and one already open.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // The home tab's notice icon opens the screen.
        MindClearActivity main = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        main.findViewById(R.id.notice_image_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ProtectionActivity> controller =
                Robolectric.buildActivity(ProtectionActivity.class, open).setup();
        ProtectionActivity screen = controller.get();
        assertEquals(app.getString(R.string.phone_switch_to_open), text(screen, R.id.suspended_btn_view));
        assertEquals(app.getString(R.string.phone_switch_has_open), text(screen, R.id.notice_btn_view));
        assertEquals(app.getString(R.string.phone_switch_has_open), text(screen, R.id.usage_btn_view));

        screen.findViewById(R.id.notice_protect_icon_layout).performClick();
        // The notice row already shows as open, so tapping it must start no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.suspended_protect_layout).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The package: URI carries this app's own package name, so the request is for its own
        // overlay permission.
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // Back from the system page with the permission granted, the row shows it.
        ShadowSettings.setCanDrawOverlays(true);
        // Pause then resume stands in for returning from the system page. The row is expected to
        // read the permission again on resume rather than keep the state it had at creation.
        controller.pause().resume();
        assertEquals(app.getString(R.string.phone_switch_has_open), text(screen, R.id.suspended_btn_view));
    }

    private static String text(ProtectionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
