package so.wisdom.mindclear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.activity.detail.FileListActivity;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.receiver.StorageReceiver;

/**
 * The file manager tab: categories with their counts and the tools; a category's list, whose
 * picked files are deleted through the delete dialog, after which the list and counts refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryListDeletesPickedFilesAndCountsRefresh() throws Exception {
        DataTests.setUp(app);
        File song = DataTests.file("Music/rain.mp3", 4000);
        File keep = DataTests.file("Music/wind.mp3", 6000);
        DataTests.file("Documents/report.pdf", 1000);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ManagerFragment()).commitNow();
        RecyclerView grid = host.get().findViewById(R.id.list);
        DataTests.waitFor(() -> "2".equals(tile(grid, R.string.music_m)));
        assertEquals("1", tile(grid, R.string.doc_m));
        assertEquals("0", tile(grid, R.string.video_m));
        assertTrue(shows(grid, app.getString(R.string.deep_m)));

        findTile(grid, R.string.music_m).performClick();
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        DataTests.waitFor(() -> rows.getChildCount() == 2);
        assertEquals(app.getString(R.string.find_file, 2, StorageUtils.formatFileSize(10000)),
                ((TextView) list.findViewById(R.id.head)).getText().toString());
        View row = row(rows, "rain.mp3");
        assertEquals(StorageUtils.formatFileSize(4000), ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.file_description_name)).getText().toString().isEmpty());

        row.findViewById(R.id.file_check).performClick();
        list.findViewById(R.id.clean_text_view).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.delete_confirm).performClick();
        DataTests.waitFor(dialog::isFinishing);
        assertFalse(song.exists());
        assertTrue(keep.exists());

        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        DataTests.waitFor(() -> rows.getChildCount() == 1);
        host.pause().resume();
        DataTests.waitFor(() -> "1".equals(tile(grid, R.string.music_m)));
    }

    /** A view made again after the back stack keeps one storage receiver, released at destroy. */
    @Test
    public void remadeViewKeepsOneStorageReceiver() throws Exception {
        DataTests.setUp(app);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ManagerFragment fragment = new ManagerFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(1, storageReceivers());
        host.pause().stop().destroy();
        assertEquals(0, storageReceivers());
    }

    private int storageReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof StorageReceiver) {
                count++;
            }
        }
        return count;
    }

    private static View findTile(RecyclerView grid, int nameId) {
        String name = grid.getContext().getString(nameId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())
                    && grid.getChildAt(i).findViewById(R.id.size) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The count a category tile shows, or null while it is not there. */
    private static String tile(RecyclerView grid, int nameId) {
        View tile = findTile(grid, nameId);
        return tile == null ? null : ((TextView) tile.findViewById(R.id.size)).getText().toString();
    }

    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && shows((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.file_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
