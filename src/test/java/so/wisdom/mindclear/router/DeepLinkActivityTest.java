package so.wisdom.mindclear.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;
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
        assertEquals(DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsScreenWithTheQueryAndOthersOpenNothing() {
        Object[][] routes = {{"main", MindClearActivity.class}, {"setting", SettingsActivity.class},
                {"quickclean", QuickCleanActivity.class}, {"accelerate", AccelerateActivity.class},
                {"cooldown", CoolDownActivity.class}, {"wechat", WeChatJunkActivity.class}};
        for (Object[] route : routes) {
            Intent started = open("so.wisdom.mindclear.cleaner://home/storage/" + route[0]
                    + "?refer=test&pkg=com.tencent.mm");
            assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            assertEquals("test", started.getStringExtra("refer"));
            assertEquals("com.tencent.mm", started.getStringExtra("pkg"));
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(started, 0));
        }
        assertNull(open("so.wisdom.mindclear.cleaner://home/storage/unknown?refer=test"));
        assertNull(open("so.wisdom.mindclear.cleaner://home/other/main"));
    }
}
