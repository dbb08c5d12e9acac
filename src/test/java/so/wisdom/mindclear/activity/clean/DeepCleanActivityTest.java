/*
 * Robolectric tests for DeepCleanActivity, run against a real MindCleanService built by the first
 * test. Screens send their work as started-service intents, and serve() takes each one off the
 * application's queue and runs it on that service. Every screen step that sends a command must
 * therefore be followed by serve(), in the order the commands were sent. clean() chains the
 * hand-off to QuickCleanActivity, its service command and a wait until the cleaned files are gone
 * from disk.
 */
package so.wisdom.mindclear.activity.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.service.MindCleanService;

/**
 * Deep clean on a phone with large files: the screen shows storage, photos and the large files the
 * service finds; the four largest and a group's picked files are cleaned through QuickClean.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {
    /**
     * One mebibyte, used to turn the megabyte sizes in sized() and in the second test into bytes.
     */
    private static final int MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only in the first test; serve() and clean() call it, so they need it built first.
     */
    private MindCleanService service;

    @Test
    public void showsLargeFilesAndCleansTheFourLargestThenAGroup() throws Exception {
        DataTests.setUp(app);
        service = Robolectric.buildService(MindCleanService.class).create().get();
        File clip = sized("Movies/clip.mp4", 12);
        File zip = sized("Download/backup.zip", 20);
        File movie = sized("Movies/trip.mp4", 40);
        File pdf = sized("Documents/scan.pdf", 15);
        File song = sized("Music/live.mp3", 30);
        DataTests.file("DCIM/Camera/cat.jpg", 3000);
        DataTests.file("Android/data/com.tencent.mm/MicroMsg/0a1b/voice2/ef/msg_1.amr", 5000);
        // Starts collecting what is delivered for the scan action before the command is sent.
        // Waiting on its completion ensures the service's scan ended before the screen opens.
        List<Intent> weChat = DataTests.receive(app, "so.wisdom.mindclear.intent.SCAN_WECHAT");
        service.onStartCommand(new Intent("so.wisdom.mindclear.intent.SCAN_WECHAT"), 0, 1);
        DataTests.waitFor(() -> DataTests.complete(weChat) != null);

        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        // The screen's own scan request is the next started service, and running it fills the
        // cards waited on below.
        serve();
        DataTests.waitFor(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertTrue(text(screen, R.id.storage_info).startsWith("已用 "));
        assertTrue(text(screen.findViewById(R.id.my_photo), R.id.desc).contains(app.getString(R.string.photo_num, 1)));
        assertTrue(text(screen.findViewById(R.id.wechat_function), R.id.desc).contains(StorageUtils.formatFileSize(5000)));
        View four = screen.findViewById(R.id.four_large_layout);
        assertEquals(app.getString(R.string.big_four_file_tittle, 4), text(four, R.id.header));
        // The files sorted by size are trip 40 MB, live 30, backup 20 and scan 15. clip, at 12 MB,
        // is fifth and so is left out of the four.
        assertEquals("trip live backup scan", text(four, R.id.name_1) + " " + text(four, R.id.name_2)
                + " " + text(four, R.id.name_3) + " " + text(four, R.id.name_4));

        four.findViewById(R.id.clean).performClick();
        // The order of the files does not matter, because clean() only waits until none of them
        // exists; clip was not among the four and must survive.
        clean(controller.get(), movie, song, zip, pdf);
        assertTrue(clip.exists());

        // Back on the screen, it scans again: the one video left forms the video group, whose
        // list cleans the file picked in it.
        controller.pause().resume();
        serve();
        DataTests.waitFor(() -> text(four, R.id.header).equals(app.getString(R.string.big_four_file_tittle, 1)));
        screen.findViewById(R.id.video_layout).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(app.getString(R.string.video), open.getStringExtra("title"));
        DeepItemListActivity list = Robolectric.buildActivity(DeepItemListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getChildCount());
        // Ticks the single video row so the clean button acts on it.
        rows.getChildAt(0).findViewById(R.id.file_check).performClick();
        list.findViewById(R.id.clean_text_view).performClick();
        clean(list, clip);
    }

    /**
     * Files of two volumes arrive one volume after the other; the cards show the largest first.
     * A screen closed before its loads deliver is left as it was.
     */
    @Test
    public void showsLargestFirstAndIgnoresLoadsAfterClosing() throws Exception {
        DataTests.setUp(app);
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class).setup();
        List<FileInfo> files = new ArrayList<>();
        // Each entry is name:size in MB. Sorted by size the order is c 50, e 40, a 30, b 20, and d
        // at 10 falls off the four.
        for (String name : new String[] {"a:30", "b:20", "c:50", "d:10", "e:40"}) {
            FileInfo file = new FileInfo();
            file.setPath("/sdcard/" + name.split(":")[0]);
            file.setFileName(name.split(":")[0]);
            file.setSize(Long.parseLong(name.split(":")[1]) * MB);
            files.add(file);
        }
        // Hands the list straight to the activity, with no service involved.
        controller.get().onFilesScanned(files);
        View four = controller.get().findViewById(R.id.four_large_layout);
        assertEquals("c e a b", text(four, R.id.name_1) + " " + text(four, R.id.name_2)
                + " " + text(four, R.id.name_3) + " " + text(four, R.id.name_4));
        controller.destroy();

        // The TestScheduler replaces the io scheduler, so the second screen's loads stay queued.
        // triggerActions runs them only after that screen is destroyed.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            controller = Robolectric.buildActivity(DeepCleanActivity.class).setup();
            View weChat = controller.get().findViewById(R.id.wechat_function);
            controller.pause().stop().destroy();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            // The card keeps its visibility from setup, so the late delivery changed nothing on
            // the destroyed screen.
            assertEquals(View.VISIBLE, weChat.getVisibility());
        } finally {
            // Resetting in finally keeps the replaced io scheduler from leaking into other tests
            // even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    /** Runs the clean that a screen started: QuickCleanActivity, its service call, the files gone. */
    private void clean(Activity from, File... files) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuickCleanActivity.class.getName(), intent.getComponent().getClassName());
        // Both cleans in this class hand over clean_type 16. The default of 0 makes a missing
        // extra fail too.
        assertEquals(16, intent.getIntExtra("clean_type", 0));
        Robolectric.buildActivity(QuickCleanActivity.class, intent).setup();
        // QuickCleanActivity's setup queued the clean command, which is run here on the test's
        // service.
        serve();
        DataTests.waitFor(() -> {
            for (File file : files) {
                if (file.exists()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Hands the service the command that a screen sent it. */
    private void serve() {
        // Takes the oldest started-service intent not yet taken, so each call pairs with the next
        // command a screen sent.
        Intent command = shadowOf(app).getNextStartedService();
        service.onStartCommand(command, 0, 1);
    }

    private static File sized(String path, int megabytes) throws Exception {
        // The file is created empty and then extended with setLength, so large sizes need no
        // writing. For example, 40 MB sets the length to 41943040 bytes.
        File file = DataTests.file(path, 0);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength((long) megabytes * MB);
        }
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
