/*
 * Tests DeleteFileTask and FileDeleter against real files under the test's external storage. run()
 * builds a task as the delete dialog does, attaches a listener that collects results, executes the
 * task and waits for its first result. The first test stores a clean record and deletes a folder
 * and a file, then checks that the record dropped by the bytes and paths removed. The second
 * checks that nothing is deleted when ScanState.deleting is false. The third checks FileDeleter's
 * per-call byte counts and the running total in PrefsManager.
 */
package so.wisdom.mindclear.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CleanEvent;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileTaskTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
    }

    @Test
    public void taskDeletesFilesAndFoldersAndLowersTheRecord() throws Exception {
        CleanEvent event = new CleanEvent();
        event.setType(4);
        event.setExtra("com.tencent.mm");
        event.setTotalLength(20000);
        event.setFileCount(5);
        // A record with type 4 and extra com.tencent.mm starts at 20000 bytes and 5 files; it must
        // be stored before the task runs.
        DataTests.waitFor(RecordStore.getInstance().updateRecord(event).test()::isTerminated);
        // folder is the voice2 directory, which holds a.amr of 1000 bytes and b.amr of 2000 bytes.
        File folder = DataTests.file("Android/data/com.tencent.mm/MicroMsg/v/voice2/a.amr", 1000).getParentFile();
        DataTests.file("Android/data/com.tencent.mm/MicroMsg/v/voice2/b.amr", 2000);
        File single = DataTests.file("Pictures/WeiXin/c.jpg", 3000);
        // The directory's own length is measured before deletion, because the task counts it in
        // the bytes removed.
        long folderSize = folder.length();

        // The task deletes only while deleting is true, as it is when the dialog starts it.
        ScanState.getInstance().deleting = true;
        // Two paths are passed: the whole folder and the single 3000-byte file.
        List<Integer> results = run(4, "com.tencent.mm", Arrays.asList(folder.getPath(), single.getPath()));

        // One result of 1 is reported for the whole run.
        assertEquals(Arrays.asList(1), results);
        assertFalse(folder.exists());
        assertFalse(single.exists());
        TestObserver<CleanEvent> found = RecordStore.getInstance().findByTypeAndExtra(4, "com.tencent.mm").test();
        DataTests.waitFor(found::isTerminated);
        // The record drops by 1000 + 2000 + 3000 = 6000 bytes plus the directory's own length.
        assertEquals(20000 - 6000 - folderSize, found.values().get(0).getTotalLength());
        // The file count drops from 5 to 3, by the two paths passed, not by the three files
        // deleted.
        assertEquals(3, found.values().get(0).getFileCount());
    }

    @Test
    public void resultIsReportedWithoutRecordAndNothingGoesUnlessStarted() throws Exception {
        File kept = DataTests.file("Download/kept.zip", 100);
        ScanState.getInstance().deleting = false;
        // With type 16, an empty filter, no stored record and deleting false, the task reports -1
        // and leaves the file in place.
        assertEquals(Arrays.asList(-1), run(16, "", Arrays.asList(kept.getPath())));
        assertTrue(kept.exists());
    }

    @Test
    public void deleterReturnsTheBytesOfEachCall() throws Exception {
        FileDeleter deleter = new FileDeleter(app.getContentResolver(), null);
        long before = PrefsManager.getInstance().getProtectLastCleanSpace();
        // Each call returns only its own bytes, 1000 and then 2000, not a running total.
        assertEquals(1000, deleter.deleteFiles(Arrays.asList(DataTests.file("a.log", 1000).getPath())));
        assertEquals(2000, deleter.deleteFiles(Arrays.asList(DataTests.file("b.log", 2000).getPath())));
        // PrefsManager keeps the running total, which grows by 1000 + 2000 = 3000 across the two
        // calls.
        assertEquals(before + 3000, (long) PrefsManager.getInstance().getProtectLastCleanSpace());
    }

    /** Runs a task as DeleteDialogActivity does and waits for its result. */
    private List<Integer> run(int type, String filter, List<String> paths) throws Exception {
        // results is filled from onResult, and progress updates are ignored.
        final List<Integer> results = new ArrayList<>();
        DeleteFileTask task = new DeleteFileTask(app.getContentResolver(), RecordStore.getInstance(),
                ScanState.getInstance(), type, filter, paths);
        task.setListener(new DeleteFileTask.ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
        task.execute();
        // Returns once the first result arrives, so a second result reported later would not
        // appear in the list.
        DataTests.waitFor(() -> !results.isEmpty());
        return results;
    }
}
