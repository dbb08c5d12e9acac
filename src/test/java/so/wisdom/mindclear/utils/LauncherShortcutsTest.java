package so.wisdom.mindclear.utils;

import static org.junit.Assert.assertEquals;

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
        Robolectric.buildActivity(MindClearActivity.class).setup();
        Robolectric.buildActivity(MindClearActivity.class).setup();
        List<ShortcutInfo> shortcuts = RuntimeEnvironment.getApplication()
                .getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        Class<?>[] screens = {QuickCleanActivity.class, AccelerateActivity.class, WeChatJunkActivity.class};
        for (int i = 0; i < 3; i++) {
            Intent started = DeepLinkActivityTest.open(shortcuts.get(i).getIntent().getDataString());
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("long_press_on_launcher", started.getStringExtra("refer"));
        }
    }
}
