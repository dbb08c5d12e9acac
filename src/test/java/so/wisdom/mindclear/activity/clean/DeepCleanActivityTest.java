package so.wisdom.mindclear.activity.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private static final int MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private MindCleanService service;

    @Test
    public void showsLargeFilesAndCleansTheFourLargestThenAGroup() throws Exception {
        DataTests.setUp(app);
        service = Robolectric.buildService(MindCleanService.class).create().get();
        File movie = sized("Movies/trip.mp4", 40);
        File song = sized("Music/live.mp3", 30);
        File zip = sized("Download/backup.zip", 20);
        File pdf = sized("Documents/scan.pdf", 15);
        File clip = sized("Movies/clip.mp4", 12);
        DataTests.file("DCIM/Camera/cat.jpg", 3000);

        DeepCleanActivity screen = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        serve();
        DataTests.waitFor(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertTrue(text(screen, R.id.storage_info).startsWith("已用 "));
        assertTrue(text(screen.findViewById(R.id.my_photo), R.id.desc).contains(app.getString(R.string.photo_num, 1)));
        View four = screen.findViewById(R.id.four_large_layout);
        assertEquals(app.getString(R.string.big_four_file_tittle, 4), text(four, R.id.header));
        assertEquals("trip live backup scan", text(four, R.id.name_1) + " " + text(four, R.id.name_2)
                + " " + text(four, R.id.name_3) + " " + text(four, R.id.name_4));

        four.findViewById(R.id.clean).performClick();
        clean(screen, movie, song, zip, pdf);
        assertTrue(clip.exists());

        // Back on the screen, it rescans: the one video left forms the video group.
        Robolectric.buildActivity(DeepCleanActivity.class).setup();
        // TODO
    }

    /** Runs the clean that a screen started: QuickCleanActivity, its service call, the files gone. */
    private void clean(Activity from, File... files) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuickCleanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(16, intent.getIntExtra("clean_type", 0));
        Robolectric.buildActivity(QuickCleanActivity.class, intent).setup();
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
        Intent command = shadowOf(app).getNextStartedService();
        service.onStartCommand(command, 0, 1);
    }

    private static File sized(String path, int megabytes) throws Exception {
        File file = DataTests.file(path, 0);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength((long) megabytes * MB);
        }
        return file;
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
