/*
 * Starts MindClearActivity twice and checks the dynamic shortcuts: there are three of them, the
 * second start leaves the same set, and each one's deep link opens its own screen with refer set
 * to long_press_on_launcher.
 */
package so.wisdom.mindclear.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.router.DeepLinkActivityTest;

@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutsTest {

    @Test
    public void mainScreenAddsThreeShortcutsOnceAndEachOpensItsScreen() {
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        Robolectric.buildActivity(MindClearActivity.class).setup();
        // The list is read after the first start, so the second start can be compared with it.
        List<ShortcutInfo> first = manager.getDynamicShortcuts();
        Robolectric.buildActivity(MindClearActivity.class).setup();
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        assertTrue(first.containsAll(shortcuts)); // the second start left the same shortcuts
        Class<?>[] screens = {QuickCleanActivity.class, AccelerateActivity.class, WeChatJunkActivity.class};
        for (ShortcutInfo shortcut : shortcuts) {
            // The shortcut id without its first two characters must parse as 1 to 3; for example,
            // a suffix of 2 gives index 1, which is AccelerateActivity.
            int i = Integer.parseInt(shortcut.getId().substring(2)) - 1;
            // The shortcut's data string goes through the same deep-link resolver the app uses,
            // and the test reads the intent that comes out of it.
            Intent started = DeepLinkActivityTest.open(shortcut.getIntent().getDataString());
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("long_press_on_launcher", started.getStringExtra("refer"));
        }
    }
}
