/*
 * Checks how DatabaseCleanManager sorts files on external storage into garbage groups. setUp
 * starts the database manager, waits for it to load, installs one package and writes files of
 * known sizes. Each test then runs a scan, waits for its callbacks on a latch, and compares each
 * group's category, type, byte total and entry count. The last test builds its own
 * GarbageDbManager over a broken folder and expects queries to return null when the database
 * cannot be opened.
 */
package so.wisdom.databaseclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;

/**
 * Scans against the shipped clean_mind_new.db, with folders laid out for some of its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseCleanManagerTest {

    private DatabaseCleanManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        GarbageDbManager.getInstance().init(app);
        // queryCaches is polled every 20 ms for up to 10 s until it returns a result. Past the
        // deadline, setUp goes on and the later assertions report the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (GarbageDbManager.getInstance().queryCaches() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        manager = DatabaseCleanManager.getInstance();
        manager.setContext(app);

        // Expected totals from these files: cache 100 bytes in one entry, residue 200, ad 300, and
        // short videos 400 + 500 = 900 bytes in two entries.
        File sd = Environment.getExternalStorageDirectory();
        write(new File(sd, "tencent/MicroMsg/xlog/1.xlog"), 100);       // installed app: cache
        new File(sd, "tencent/MicroMsg/crash/empty").mkdirs();           // no files: skipped
        write(new File(sd, "Tencent/MobileQQ/diskcache/a/b.jpg"), 200);  // not installed: residue
        write(new File(sd, "tencent/MicroMsg/sns_ad_landingpages/ad.html"), 300);
        write(new File(sd, "tencent/MobileQQ/shortvideo/v.mp4"), 400);
        write(new File(sd, "Android/data/com.ss.android.ugc.aweme/cache/v1.mp4"), 500);
    }

    @Test
    public void scanCacheSplitsInstalledCacheFromResidue() throws Exception {
        final AtomicReference<AllGarbageBean> cache = new AtomicReference<>();
        final AtomicReference<AllGarbageBean> residue = new AtomicReference<>();
        // One count per callback. await gives up after 10 s and its result is ignored, so a
        // callback that never came shows up as a null group in assertGroup.
        final CountDownLatch done = new CountDownLatch(2);
        manager.scanCache(new CacheResultCallback() {
            @Override
            public void onCacheResult(AllGarbageBean result) {
                cache.set(result);
                done.countDown();
            }

            @Override
            public void onResidueResult(AllGarbageBean result) {
                residue.set(result);
                done.countDown();
            }
        }, null);
        done.await(10, TimeUnit.SECONDS);

        assertGroup(cache.get(), 2, "缓存垃圾", 100, 1);
        GarbageBean bean = cache.get().getGarbageList().get(0);
        assertEquals(1002, bean.getLevel());
        assertEquals("日志文件", bean.getDescription());
        assertEquals("微信", bean.getLabel());
        // The diskcache folder holds one 200-byte file two levels down, and its package is not
        // installed, so it makes a single residue entry.
        assertGroup(residue.get(), 4, "卸载残留", 200, 1);
        assertEquals(1005, residue.get().getGarbageList().get(0).getLevel());
        assertEquals("com.tencent.mobileqq", residue.get().getGarbageList().get(0).getPkgName());
    }

    @Test
    public void scanAdAndShortVideos() throws Exception {
        final AtomicReference<AllGarbageBean> ad = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        manager.scanAd(new AdResultCallback() {
            @Override
            public void onAdResult(AllGarbageBean result) {
                ad.set(result);
                done.countDown();
            }
        }, null);
        done.await(10, TimeUnit.SECONDS);
        assertGroup(ad.get(), 3, "广告垃圾", 300, 1);
        assertEquals(1012, ad.get().getGarbageList().get(0).getLevel());

        // Unlike the other scans, the short-video group is returned directly by the call, gathered
        // from both video folders.
        AllGarbageBean videos = manager.getShortVideoGarbage();
        assertGroup(videos, 6, "短视频垃圾", 900, 2);
        assertEquals(1013, videos.getGarbageList().get(0).getLevel());
    }

    @Test
    public void unopenableDatabaseLeavesQueriesNull() throws Exception {
        final File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken");
        root.mkdirs();
        // A plain file takes the name databases in root, and getFilesDir points at root/files
        // beside it. The test expects the database not to open there.
        new File(root, "databases").createNewFile(); // a file where the folder should be
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return new File(root, "files");
            }
        };
        GarbageDbManager db = new GarbageDbManager();
        // initDatabase is private, so it is reached by reflection on a fresh instance rather than
        // through the singleton's init.
        Method initDatabase = GarbageDbManager.class.getDeclaredMethod("initDatabase", Context.class);
        initDatabase.setAccessible(true);
        initDatabase.invoke(db, context);
        assertNull(db.queryCaches());
    }

    private static void assertGroup(AllGarbageBean group, int category, String type, long size, int entries) {
        assertNotNull(group);
        assertEquals(category, group.getCategory());
        assertEquals(type, group.getGarbageType());
        assertEquals(size, group.getGarbageSize());
        assertEquals(entries, group.getGarbageList().size());
    }

    /**
     * Creates any missing parent folders and fills the file with that many zero bytes, so its
     * length equals bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
