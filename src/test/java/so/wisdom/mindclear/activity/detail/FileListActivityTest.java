/*
 * Checks that a file list opened from an intent shows each file with its modified date and that a
 * click hands the file to a viewer. The test writes a video and a PDF into one folder and builds
 * the list activity. It waits until both rows are bound, then clicks each row through open(). It
 * then reads the view intent that the activity tried to start. row() finds a bound row by its
 * displayed file name.
 */
package so.wisdom.mindclear.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.DataTests;

/**
 * Opening a file from a list hands it to a viewer: media through its media provider entry, other
 * files through the app's file provider. The list dates downloads as it dates media.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openingAFileSendsItToAViewer() throws Exception {
        DataTests.setUp(app);
        File clip = DataTests.file("Browser/download/clip.mp4", 5000);
        DataTests.file("Browser/download/manual.pdf", 2000);
        // The name_id extra carries R.string.down_m, and the list it picks must hold exactly the
        // two files written under Browser/download.
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class,
                new Intent(app, FileListActivity.class).putExtra("name_id", R.string.down_m)).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // Rows are filled asynchronously, so waitFor keeps idling the main looper until both rows
        // are attached.
        DataTests.waitFor(() -> rows.getChildCount() == 2);
        // The description line of a row shows DateUtils.formatDate of the file's lastModified
        // time.
        assertEquals(DateUtils.formatDate(clip.lastModified()),
                ((TextView) row(rows, "clip.mp4").findViewById(R.id.file_description_name)).getText().toString());

        Intent video = open(list, rows, "clip.mp4");
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        // The video goes out with a content URI under the "media" authority, which DataTests.setUp
        // registers for MediaProvider.
        assertEquals("media", video.getData().getAuthority());
        Thread.sleep(250); // past the double-tap guard
        Intent pdf = open(list, rows, "manual.pdf");
        assertEquals("application/pdf", pdf.getType());
        // The file provider path keeps the file's path relative to external storage, placed under
        // an "external" segment.
        assertEquals(Uri.parse("content://so.wisdom.mindclear.fileProvider/external/Browser/download/manual.pdf"), pdf.getData());
    }

    /**
     * getNextStartedActivity hands back each started intent once, so every call sees only the
     * intent from its own click.
     */
    private static Intent open(FileListActivity list, RecyclerView rows, String name) {
        row(rows, name).findViewById(R.id.detail_layout).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Searches only the attached children of the list and throws AssertionError when no row shows
     * the name.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.file_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
