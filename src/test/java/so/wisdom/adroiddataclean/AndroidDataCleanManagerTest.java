/*
 * Checks AndroidDataCleanManager's cache scan over the android/data folders of external storage,
 * through scanCache and through MainActivity's demo button. setUp resets the singleton, installs
 * two packages in the shadow package manager and writes fixed file sizes, so the totals can be
 * worked out. The installed package with files gives 300 + 200 = 500 bytes; the empty package and
 * the uninstalled one add nothing.
 */
package so.wisdom.adroiddataclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidDataCleanManagerTest {

    private File dataRoot;

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton that reads the storage root once; each test has
        // its own storage, so it starts uninitialised.
        java.lang.reflect.Field f = AndroidDataCleanManager.class.getDeclaredField("initialized");
        f.setAccessible(true);
        // Setting initialized to false makes the next init read this test's storage root again.
        f.setBoolean(AndroidDataCleanManager.getInstance(), false);
        dataRoot = new File(Environment.getExternalStorageDirectory(), "android/data");
        install("com.example.full");
        install("com.example.empty");
        write(new File(dataRoot, "com.example.full/cache/a/img.tmp"), 300);
        write(new File(dataRoot, "com.example.full/files/log.txt"), 200);
        // A folder holding only an empty subfolder has no bytes, so it yields no entry.
        new File(dataRoot, "com.example.empty/cache/sub").mkdirs();
        // A folder of a package that is not installed is not looked at.
        write(new File(dataRoot, "com.example.gone/cache/x"), 50);
    }

    @Test
    public void scanCacheGroupsNonEmptyFoldersOfInstalledPackages() throws Exception {
        AndroidDataCleanManager manager = AndroidDataCleanManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final AtomicReference<AllGarbageBean> result = new AtomicReference<>();
        manager.scanCache(new ScanCallback() {
            @Override
            public void onScanned(AllGarbageBean allGarbageBean) {
                result.set(allGarbageBean);
            }
        }, null);
        // The result may be posted to the main looper, so the loop idles it and sleeps, giving up
        // after ten seconds; a missing result then fails assertNotNull.
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        AllGarbageBean group = result.get();
        assertNotNull(group);
        assertEquals(2, group.getCategory());
        assertEquals("缓存垃圾", group.getGarbageType());
        // That is 300 bytes in cache plus 200 in files; counting the uninstalled package's 50
        // bytes would give 550.
        assertEquals(500, group.getGarbageSize());
        // There is one entry per non-empty top folder of com.example.full, cache and files, not
        // one per file.
        assertEquals(2, group.getGarbageList().size());
        for (GarbageBean bean : group.getGarbageList()) {
            assertEquals("com.example.full", bean.getPkgName());
            assertEquals(1004, bean.getLevel());
            boolean cache = bean.getGarbagePath().endsWith("com.example.full/cache");
            assertTrue(cache || bean.getGarbagePath().endsWith("com.example.full/files"));
            // Each entry's size is the sum under its folder: cache holds only a/img.tmp at 300,
            // and files holds only log.txt at 200.
            assertEquals(cache ? 300 : 200, bean.getSignalSize());
        }
    }

    @Test
    public void demoButtonRunsTheScan() throws Exception {
        // Debug logging must be on for the scan's log line to appear; it is reset in finally
        // because the flag outlives the test.
        CleanLog.setDebug(true);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.clickclick).performClick();
            // The demo drops the result; the scan's own log shows the entry it found.
            String expected = new File(dataRoot, "com.example.full/cache").getAbsolutePath();
            long deadline = System.currentTimeMillis() + 10000;
            boolean found = false;
            while (!found && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // Matches a debug entry whose message holds queryAndroidData12 and the cache
                    // folder's absolute path.
                    found |= item.type == Log.DEBUG && item.msg.contains("queryAndroidData12")
                            && item.msg.contains(expected);
                }
            }
            assertTrue(found);
        } finally {
            CleanLog.setDebug(false);
        }
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(info);
    }

    /**
     * Creates any missing parent folders and writes a zero-filled file of exactly bytes length.
     */
    static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
