/*
 * Checks the two settings tiles: realtime protection with a switch, and notification with a check
 * box. open() builds the settings activity and polls until the two tiles appear. A click on each
 * tile row flips its setting. The test reads the state back through LocalSettings and
 * PrefsManager, then reopens the screen to see that the state was kept. getCleanScore(8) is
 * checked as well: it gives 0 with both settings off and 5 with both on.
 */
package so.wisdom.mindclear.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void tilesSwitchProtectionAndNotificationAndKeepTheirState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = open();
        // The protection tile is always at position 0 and the notification tile at position 1.
        assertEquals(app.getString(R.string.safe_now_s), title(list.getChildAt(0)));
        assertEquals(app.getString(R.string.notification_tittle), title(list.getChildAt(1)));
        // Both are on for a new user.
        assertTrue(state(list.getChildAt(0), R.id.tile_switch) && state(list.getChildAt(1), R.id.tile_check));
        // The click goes to the tile row itself, not its button, and still flips the setting.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertFalse(LocalSettings.getInstance(app).isRealtimeProtectionEnabled());
        assertFalse(PrefsManager.getInstance().isNotificationAlways());
        // Turning both settings off brings getCleanScore(8) down to 0, and turning them back on
        // gives 5 below.
        assertEquals(0, PrefsManager.getInstance().getCleanScore(8));

        // Reopened, the screen shows both off; switched on again, both settings come back.
        list = open();
        assertFalse(state(list.getChildAt(0), R.id.tile_switch) || state(list.getChildAt(1), R.id.tile_check));
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertTrue(LocalSettings.getInstance(app).isRealtimeProtectionEnabled());
        assertTrue(PrefsManager.getInstance().isNotificationAlways());
        assertEquals(5, PrefsManager.getInstance().getCleanScore(8));
    }

    /** Opens the screen and waits for its two tiles, which are built in the background. */
    private static RecyclerView open() throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.list);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    private static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.tile_title)).getText().toString();
    }

    /**
     * Asserts that the button is visible before reading it, so a tile showing the wrong control
     * fails. Tile 0 uses tile_switch and tile 1 uses tile_check.
     */
    private static boolean state(View tile, int button) {
        CompoundButton view = tile.findViewById(button);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.isChecked();
    }
}
