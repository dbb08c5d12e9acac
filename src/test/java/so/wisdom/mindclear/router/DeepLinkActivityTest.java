/*
 * Robolectric tests for DeepLinkActivity, which turns a link into a start of one of the app's
 * screens. The open helper resolves the link through the manifest as another app would, creates
 * the activity, checks that it finished, and returns whatever it started, or null when it started
 * nothing. One test checks every known path and two unknown links. The other gets a link from
 * MindProvider's events after a WeChat scan and checks that it opens the scan for that package.
 */
package so.wisdom.mindclear.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.provider.MindProvider;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /**
     * Opens a link as another app does: the system resolves it to DeepLinkActivity, which starts
     * the screen with the link's query parameters and finishes. Returns that screen's intent.
     */
    public static Intent open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checks that the manifest's intent filter routes this link to DeepLinkActivity before it
        // is run directly.
        assertEquals(DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Only onCreate runs; that is where the activity is expected to start the screen and
        // finish.
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).create().get();
        assertTrue(activity.isFinishing());
        // Returns null when the activity started nothing, which the assertNull checks below use.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsScreenWithTheQueryAndOthersOpenNothing() {
        // Each last path segment paired with the screen it must open.
        Object[][] routes = {{"main", MindClearActivity.class}, {"setting", SettingsActivity.class},
                {"quickclean", QuickCleanActivity.class}, {"accelerate", AccelerateActivity.class},
                {"cooldown", CoolDownActivity.class}, {"wechat", WeChatJunkActivity.class}};
        for (Object[] route : routes) {
            // Every link carries refer and pkg query parameters, which must reach the started
            // screen as string extras.
            Intent started = open("so.wisdom.mindclear.cleaner://home/storage/" + route[0]
                    + "?refer=test&pkg=com.tencent.mm");
            assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            assertEquals("test", started.getStringExtra("refer"));
            assertEquals("com.tencent.mm", started.getStringExtra("pkg"));
            // The started intent must resolve, so the target screen is declared in the manifest.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(started, 0));
        }
        // Both an unknown segment and a path outside home/storage open nothing.
        assertNull(open("so.wisdom.mindclear.cleaner://home/storage/unknown?refer=test"));
        assertNull(open("so.wisdom.mindclear.cleaner://home/other/main"));
    }

    /** The link that MindProvider hands out for the WeChat record opens the scan of the package it names. */
    @Test
    public void weChatRecordLinkOpensTheScanOfItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        // The scan needs a WeChat xlog file to find under Android/data/com.tencent.mm.
        DataTests.file("Android/data/com.tencent.mm/MicroMsg/xlog/run.xlog", 3000);
        WeChatJunkActivity scan = Robolectric.buildActivity(WeChatJunkActivity.class).setup().get();
        // Waits for the scan to finish before asking the provider for its events.
        DataTests.waitFor(() -> !scan.scanning);
        // The provider is registered under its authority, and the calling package is set to
        // another app's, so queries come as from outside this app.
        shadowOf(Robolectric.setupContentProvider(MindProvider.class, "so.wisdom.mindclear.provider"))
                .setCallingPackage("com.other.app");
        String[] link = new String[1];
        // Polls the events until a row of type 11 has a link; if several match, the last one wins.
        DataTests.waitFor(() -> {
            try (Cursor events = app.getContentResolver().query(
                    Uri.parse("content://so.wisdom.mindclear.provider/events"), null, null, null, null)) {
                while (events.moveToNext()) {
                    if (events.getInt(events.getColumnIndex("type")) == 11) {
                        link[0] = events.getString(events.getColumnIndex("link"));
                    }
                }
            }
            return link[0] != null;
        });

        Intent started = open(link[0]);
        assertEquals(WeChatJunkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.tencent.mm", started.getStringExtra("pkg"));
        // The screen opened from the link runs its own scan of the package it was given.
        WeChatJunkActivity opened = Robolectric.buildActivity(WeChatJunkActivity.class, started).setup().get();
        DataTests.waitFor(() -> !opened.scanning);
        // Once that scan finishes, status2 must read "3".
        assertEquals("3", ((TextView) opened.findViewById(R.id.status2)).getText().toString());
    }
}
