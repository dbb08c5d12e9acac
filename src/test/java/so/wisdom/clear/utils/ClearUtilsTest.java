/*
 * Checks four utilities: storage stats with a removable volume mounted, a database copy that
 * fails, DelayedTaskRunner keeping a long-delayed task when a later task is posted, and the
 * permission check below API 23.
 */
package so.wisdom.clear.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearUtilsTest {

    @Test
    public void storageStatsSkipRemovableVolumes() {
        Application app = RuntimeEnvironment.getApplication();
        StorageManager storageManager = app.getSystemService(StorageManager.class);
        // Added to the shadow StorageManager, so the stats call sees it among the device's
        // volumes.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("public:8,1",
                new File("/storage/1234-ABCD"), "SD card", UserHandle.of(0), Environment.MEDIA_MOUNTED)
                .setFsUuid("1234-ABCD").setIsRemovable(true).build());
        // The SD card's id is a FAT serial, not a UUID: the call returns instead of throwing.
        PackageUtils.getStorageStats(app, app.getPackageName());
    }

    @Test
    public void failedDatabaseCopyLeavesNoFile() {
        Application app = RuntimeEnvironment.getApplication();
        // There is no missing.db to copy, so the copy fails; the check is that no partial file
        // stays in the databases folder beside files.
        StorageUtils.copyDbFile(app, "missing.db");
        assertFalse(new File(app.getFilesDir().getParent(), "databases/missing.db").exists());
    }

    @Test
    public void laterPostKeepsALongDelayedTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // 200000 ms is 200 s; the later post must neither drop nor push back this task.
        DelayedTaskRunner.postDelayed(ran::countDown, 200000L);
        DelayedTaskRunner.post(() -> { });
        // Advancing the shadow clock 210 s, past the 200 s delay, makes the task due; await gives
        // it up to five real seconds to run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(210));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void permissionsCountAsGrantedBelowApi23() {
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, the last level before runtime permissions, so every permission
        // counts as granted, even for a null list; finally restores the real level for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertFalse(PermissionUtils.lacksPermissions(null));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
