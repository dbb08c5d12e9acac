/*
 * Drives MindCleanService by calling onStartCommand with actions built on one shared prefix, and
 * treats the broadcasts it sends back as the sign that its background work has ended. Each test
 * lays out files with DataTests and registers a collector for the reply action before starting the
 * command, so an early broadcast is not lost. It then polls with DataTests.waitFor and checks the
 * disk, the broadcast extras, PrefsManager, CleanResultStore and RecordStore. Input reaches the
 * clean commands through the ScanState singleton (ignored packages, pending kills) and not through
 * the intent.
 */
package so.wisdom.mindclear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.media.MediaProvider;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CleanEvent;

@RunWith(RobolectricTestRunner.class)
public class MindCleanServiceTest {
    /**
     * Every command and reply name is this prefix plus a suffix; for example, INTENT + "CLEAN" is
     * both the command sent and the broadcast awaited.
     */
    private static final String INTENT = "so.wisdom.mindclear.intent.";
    private Application app;
    private MindCleanService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        // create() runs only onCreate, so no command starts until a test calls onStartCommand
        // itself, through start or directly.
        service = Robolectric.buildService(MindCleanService.class).create().get();
    }

    @Test
    public void quickCleanDeletesTheScannedJunkButTheIgnored() throws Exception {
        File tmp = DataTests.file("Download/x.tmp", 1000);
        File log = DataTests.file("Download/y.log", 2000);
        // The residue is the diskcache folder, not the jpg inside it, so the check further down
        // expects the whole folder to be gone.
        File residue = DataTests.file("Tencent/MobileQQ/diskcache/a.jpg", 3000).getParentFile();
        File apk = DataTests.file("Download/old.apk", 500);
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.old";
        old.applicationInfo = new ApplicationInfo();
        // The shadow package manager now parses old.apk as the package com.example.old, so the
        // scan gets package info for that archive.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), old);
        List<Intent> scanned = DataTests.receive(app, INTENT + "SCAN_FINSISH");
        start("QUICK_CACHE");
        // waitFor keeps polling until the finish broadcast has arrived, because the scan ends
        // after onStartCommand returns.
        DataTests.waitFor(() -> !scanned.isEmpty());

        List<Intent> cleaned = DataTests.receive(app, INTENT + "QUICK_CLEAN_CACHE");
        // The apk path is marked ignored just before the clean command, so the clean has to leave
        // old.apk on disk.
        ScanState.getInstance().setIgnoredPackages(Arrays.asList(apk.getPath()));
        start("QUICK_CLEAN_CACHE");
        DataTests.waitFor(() -> DataTests.complete(cleaned) != null);

        assertFalse(tmp.exists() || log.exists() || residue.exists());
        assertTrue(apk.exists());
        // The three deleted items add up to 1000 + 2000 + 3000 = 6000 bytes; the check asks for at
        // least that much, not an exact figure.
        assertTrue(DataTests.complete(cleaned).getLongExtra("clean_size", 0) >= 6000);
        // The ignored list is expected to be empty after the clean, so a later clean starts with
        // no ignored paths left over from this one.
        assertTrue(ScanState.getInstance().takeIgnoredPackages().isEmpty());
    }

    @Test
    public void aSecondQuickScanFindsWhatTheFirstFound() throws Exception {
        DataTests.file("Download/x.tmp", 1000);
        DataTests.file("Tencent/MobileQQ/diskcache/a.jpg", 3000);
        List<Intent> scanned = DataTests.receive(app, INTENT + "SCAN_FINSISH");
        start("QUICK_CACHE");
        DataTests.waitFor(() -> !scanned.isEmpty());
        // The size is read only once the first finish broadcast has arrived.
        long first = PrefsManager.getInstance().getLastScanSize();

        // The user scans again: the same files, so the same size, reported once all is scanned.
        scanned.clear();
        start("QUICK_CACHE");
        DataTests.waitFor(() -> !scanned.isEmpty());
        // The two files hold 1000 + 3000 = 4000 bytes, so the first scan must report at least
        // that.
        assertTrue(first >= 4000);
        assertEquals(first, (long) PrefsManager.getInstance().getLastScanSize());
    }

    @Test
    public void cleanDeletesTheHandedPathsAndLowersTheRecord() throws Exception {
        CleanEvent event = new CleanEvent();
        // The record is saved under type 11, and the clean below names the same type in
        // clean_type; find(11) reads the record back.
        event.setType(11);
        event.setTotalLength(10000);
        event.setFileCount(4);
        // saveRecord(...).test() gives a TestObserver, and the wait lasts until it terminates, so
        // the record is stored before the clean reads it.
        DataTests.waitFor(RecordStore.getInstance().saveRecord(event).test()::isTerminated);
        File a = DataTests.file("Android/data/com.tencent.mm/MicroMsg/v/voice2/a.amr", 3000);
        File b = DataTests.file("Android/data/com.tencent.mm/MicroMsg/v/voice2/b.amr", 5000);
        // The paths to delete go in through ScanState; the CLEAN intent itself carries only the
        // type.
        ScanState.getInstance().setPendingKills(Arrays.asList(a.getPath(), b.getPath()));
        List<Intent> cleaned = DataTests.receive(app, INTENT + "CLEAN");

        service.onStartCommand(new Intent(INTENT + "CLEAN").putExtra("clean_type", 11), 0, 1);
        DataTests.waitFor(() -> DataTests.complete(cleaned) != null);

        // Both files are deleted: 3000 + 5000 = 8000 bytes.
        assertEquals(8000, DataTests.complete(cleaned).getLongExtra("clean_size", 0));
        assertFalse(a.exists() || b.exists());
        // The record drops by what was cleaned: 10000 − 8000 = 2000 bytes and 4 − 2 = 2 files.
        assertEquals(2000, find(11).getTotalLength());
        assertEquals(2, find(11).getFileCount());
    }

    @Test
    public void firstMemoryCleanReportsItsSize() throws Exception {
        List<Intent> results = DataTests.receive(app, INTENT + "CLEAN_MEMORY_RESULT");
        start("CLEAN_MEMORY");
        DataTests.waitFor(() -> DataTests.complete(results) != null);
        // Unlike the long clean_size of the other replies, this one is a String, formatted with
        // StorageUtils.formatFileSize.
        assertEquals(StorageUtils.formatFileSize(0), DataTests.complete(results).getStringExtra("clean_size"));
    }

    @Test
    public void largeFileScanRecordsFilesOfTenMegabytes() throws Exception {
        File large = bigMovie();
        // This 1 MB file sits beside the 12 MB one, and only the larger file is expected in the
        // result.
        DataTests.file("Movies/small.mp4", 1024 * 1024);
        List<Intent> results = DataTests.receive(app, INTENT + "LARGE_FILE");
        start("LARGE_FILE");
        DataTests.waitFor(() -> DataTests.complete(results) != null);

        List<FileInfo> files = CleanResultStore.getInstance().drainLargeFiles();
        assertEquals(1, files.size());
        assertEquals(large.getPath(), files.get(0).getPath());
        // The pref stored under key_large_file_num must equal 12 * 1024 * 1024 = 12582912, the
        // size of the single large file.
        assertEquals(12 * 1024 * 1024L, PrefsManager.getInstance().getLong("key_large_file_num", 0));
        // The type 1 record may be written after the broadcast, so the test polls until find(1)
        // returns something.
        DataTests.waitFor(() -> find(1) != null);
        assertEquals(12 * 1024 * 1024L, find(1).getTotalLength());
        assertEquals(1, find(1).getFileCount());
    }

    @Test
    public void largeFilesOfTwoVolumesAreListedOnceOnRecentPlatforms() throws Exception {
        // A second volume (an SD card, which the host cannot mount), and the media provider of
        // recent platforms, which takes no LIMIT in an order.
        java.lang.reflect.Field volumes = StorageManager.class.getDeclaredField("volumes");
        // volumes is a private field, so it has to be opened for reflection before it can be
        // replaced.
        volumes.setAccessible(true);
        List<SDVolume> list = StorageManager.getInstance(app, true).getVolumes(true);
        // The app's cache directory is added as a second SDVolume to the list getVolumes(true)
        // returns, and that list is then written back into the field.
        list.add(new SDVolume(app.getCacheDir().getPath(), false));
        volumes.set(StorageManager.getInstance(app, false), list);
        // StrictMediaProvider is registered under the authority "media", so every media query in
        // this test goes through its LIMIT check.
        Robolectric.setupContentProvider(StrictMediaProvider.class, "media");
        // The service is built again so that it is created after the volume and provider changes.
        service = Robolectric.buildService(MindCleanService.class).create().get();
        File large = bigMovie();
        List<Intent> results = DataTests.receive(app, INTENT + "LARGE_FILE");
        start("LARGE_FILE");
        DataTests.waitFor(() -> DataTests.complete(results) != null);

        List<FileInfo> files = CleanResultStore.getInstance().drainLargeFiles();
        // Exactly one entry is expected: the file is not listed twice across the two volumes, and
        // it is still found without LIMIT.
        assertEquals(1, files.size());
        assertEquals(large.getPath(), files.get(0).getPath());
    }

    public static class StrictMediaProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Upper-casing with Locale.ROOT catches "limit" in any case, whatever the default
            // locale is.
            if (sortOrder != null && sortOrder.toUpperCase(Locale.ROOT).contains("LIMIT")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** A 12 MB movie under external storage. */
    private static File bigMovie() throws IOException {
        // The file is created empty and then grown with setLength to 12582912 bytes, without
        // writing any data.
        File large = DataTests.file("Movies/big.mp4", 0);
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            file.setLength(12 * 1024 * 1024);
        }
        return large;
    }

    private void start(String action) {
        service.onStartCommand(new Intent(INTENT + action), 0, 1);
    }

    /**
     * Returns the first CleanEvent that findByType emits, or null when it completes with no value.
     */
    private static CleanEvent find(int type) {
        TestObserver<CleanEvent> observer = RecordStore.getInstance().findByType(type).test();
        try {
            DataTests.waitFor(observer::isTerminated);
        } catch (InterruptedException e) {
            // The interrupt is wrapped in an unchecked AssertionError, so find can be called
            // inside waitFor lambdas such as the one that waits for find(1).
            throw new AssertionError(e);
        }
        return observer.values().isEmpty() ? null : observer.values().get(0);
    }
}
