/*
 * Checks CleanMemoryManager's background kill and ScanItem's package lookup against the shadow
 * activity manager. The first test lists three processes and resets the singleton so it takes this
 * test's application. It then runs cleanMemory and reads which package the shadow recorded as
 * killed. The second test builds a running-service record and expects the item to take its package
 * from the service component.
 */
package so.wisdom.memoryscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanMemoryManagerTest {

    @Test
    public void cleanMemoryKillsOnlyOtherBackgroundProcesses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadow = shadowOf(am);
        // Order matters: the shadow keeps only the last killed package.
        shadow.setProcesses(Arrays.asList(
                process("com.example.cached", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.visible", RunningAppProcessInfo.IMPORTANCE_VISIBLE),
                process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED)));

        CleanMemoryManager manager = CleanMemoryManager.getInstance();
        // A process-wide singleton that keeps its first context: start it afresh for this app.
        Field initialized = CleanMemoryManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // With the flag cleared, init runs again instead of keeping a context from an earlier
        // test.
        initialized.setBoolean(manager, false);
        manager.init(app);

        assertEquals(0L, manager.cleanMemory());
        // The visible process must not be killed, and the app's own process, listed last, must be
        // skipped. Otherwise the shadow would report that package instead of the cached one.
        assertEquals("com.example.cached", shadow.getBackgroundPackage());
    }

    @Test
    public void serviceItemTakesTheServicePackage() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName("com.example.player", "com.example.player.PlayService");
        assertEquals("com.example.player", ScanItem.fromService(info, 0).getPkgName());
    }

    private static RunningAppProcessInfo process(String pkg, int importance) {
        // The pid comes from the package name masked to 0..65535, giving each process a stable,
        // non-negative id.
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pkg.hashCode() & 0xffff, new String[]{pkg});
        info.importance = importance;
        return info;
    }
}
