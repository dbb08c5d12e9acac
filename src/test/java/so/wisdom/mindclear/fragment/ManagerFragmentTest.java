/*
 * Drives the file manager tab through Robolectric on files made by DataTests, and checks
 * HomePresenter against a DiffContract.View that records every diff. The first test clicks a
 * category tile into FileListActivity, checks one row, and confirms a deletion in
 * DeleteDialogActivity. It then hands the dialog's result back so that the list and the tile
 * counts refresh. The helpers findTile, tile, shows and row only search children that a view has
 * already laid out, so the tests poll with DataTests.waitFor until loading ends. The presenter
 * tests call attachView before start, and one test uses a proxy CleanerService that makes a named
 * section fail once.
 */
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
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.receiver.StorageReceiver;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.presenter.DiffContract;
import so.wisdom.mindclear.presenter.HomePresenter;

/**
 * The file manager tab: categories with their counts and the tools; a category's list, whose
 * picked files are deleted through the delete dialog, after which the list and counts refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerFragmentTest {
    /**
     * Every test here starts by passing this same application to DataTests.setUp, before any file
     * is made.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryListDeletesPickedFilesAndCountsRefresh() throws Exception {
        DataTests.setUp(app);
        // The music folder gets two files of 4000 and 6000 bytes and the documents folder gets
        // one, so the music tile should read 2, documents 1 and video 0.
        File song = DataTests.file("Music/rain.mp3", 4000);
        File keep = DataTests.file("Music/wind.mp3", 6000);
        DataTests.file("Documents/report.pdf", 1000);

        // setup() moves the host through create, start and resume, so the fragment added with
        // commitNow builds its view at once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ManagerFragment()).commitNow();
        RecyclerView grid = host.get().findViewById(R.id.list);
        // Counts arrive asynchronously, and tile returns null until the tile is bound, so the test
        // waits on the music count before it reads the other tiles.
        DataTests.waitFor(() -> "2".equals(tile(grid, R.string.music_m)));
        assertEquals("1", tile(grid, R.string.doc_m));
        assertEquals("0", tile(grid, R.string.video_m));
        // shows walks the whole view tree, because the deep-clean text may sit anywhere inside a
        // grid child.
        assertTrue(shows(grid, app.getString(R.string.deep_m)));

        findTile(grid, R.string.music_m).performClick();
        // Robolectric only records activity starts, so the intent is taken from the shadow and a
        // FileListActivity is built from it by hand.
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        DataTests.waitFor(() -> rows.getChildCount() == 2);
        // The header counts both music files and formats their combined size, 4000 + 6000 = 10000
        // bytes.
        assertEquals(app.getString(R.string.find_file, 2, StorageUtils.formatFileSize(10000)),
                ((TextView) list.findViewById(R.id.head)).getText().toString());
        View row = row(rows, "rain.mp3");
        assertEquals(StorageUtils.formatFileSize(4000), ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.file_description_name)).getText().toString().isEmpty());

        // Only rain.mp3 is checked before the clean button is pressed, and that press starts the
        // delete dialog.
        row.findViewById(R.id.file_check).performClick();
        list.findViewById(R.id.clean_text_view).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.delete_confirm).performClick();
        // The deletion can finish after the click, and the dialog finishes once it is done, so
        // files are checked only after isFinishing turns true.
        DataTests.waitFor(dialog::isFinishing);
        assertFalse(song.exists());
        assertTrue(keep.exists());

        // The dialog's result intent is delivered to the list as if the dialog had returned, and
        // the list then reloads to its one remaining row.
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        DataTests.waitFor(() -> rows.getChildCount() == 1);
        // Pausing and resuming the host makes the tab load its counts again, so the music tile
        // drops from 2 to 1.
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
        // Detaching drops the fragment's view and attaching builds it again, so the view is
        // created twice, yet only one StorageReceiver may remain registered.
        host.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(1, storageReceivers());
        // Running the host through its full teardown must leave no StorageReceiver registered.
        host.pause().stop().destroy();
        assertEquals(0, storageReceivers());
    }

    /**
     * Counts only the registered receivers that are StorageReceiver instances and ignores any
     * other receiver the application holds.
     */
    private int storageReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof StorageReceiver) {
                count++;
            }
        }
        return count;
    }

    /** Each section's diff reaches the view with the list it was computed against. */
    @Test
    public void eachDiffComesWithItsOwnList() throws Exception {
        DataTests.setUp(app);
        // Each entry pairs a DiffResult with the list it was sent with.
        List<Object[]> diffs = new ArrayList<>();
        HomePresenter presenter = new HomePresenter(FileDataHelper.create(app));
        presenter.attachView(view(diffs));
        presenter.start();
        // The test waits for five dispatches, one for each section that start loads.
        DataTests.waitFor(() -> diffs.size() == 5);
        // A one-element array serves as a counter the anonymous callback can change: it is the
        // running item count, starting from an empty list, plus inserts and minus removals.
        int[] size = {0};
        for (Object[] diff : diffs) {
            ((DiffUtil.DiffResult) diff[0]).dispatchUpdatesTo(new ListUpdateCallback() {
                @Override public void onInserted(int position, int count) { size[0] += count; }
                @Override public void onRemoved(int position, int count) { size[0] -= count; }
                @Override public void onMoved(int fromPosition, int toPosition) { }
                @Override public void onChanged(int position, int count, Object payload) { }
            });
            // After each dispatch, the running count must equal the size of the list sent with
            // that diff. For example, if the first diff inserts 3 and its list has 3 items, the
            // next diff is counted from 3.
            assertEquals(((List<?>) diff[1]).size(), size[0]);
        }
    }

    /** A section that fails to load ends the chain, and the next start loads the list again. */
    @Test
    public void aFailedSectionLoadsAgainOnTheNextStart() throws Exception {
        DataTests.setUp(app);
        CleanerService data = FileDataHelper.create(app);
        // Each of the three section loaders fails in turn, with a fresh call log, proxy and
        // presenter.
        for (String failing : new String[]{"loadCategories", "loadCleanOptions", "loadDefaultCategories"}) {
            List<String> calls = new CopyOnWriteArrayList<>();
            // The counter starts at 1, so only the first call to the failing method returns an
            // error, and every later call goes to the real data.
            int[] failures = {1};
            CleanerService once = (CleanerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{CleanerService.class}, (proxy, method, args) -> {
                        calls.add(method.getName());
                        // Because of the &&, the decrement runs only when the name matches, so
                        // calls to other methods never use up the one failure.
                        return method.getName().equals(failing) && failures[0]-- > 0
                                ? Single.error(new IOException("read failed")) : method.invoke(data, args);
                    });
            HomePresenter presenter = new HomePresenter(once);
            presenter.attachView(view(new ArrayList<>()));
            presenter.start();
            // The test waits until the failing loader has been called once, which is where that
            // start's chain ends.
            DataTests.waitFor(() -> calls.contains(failing));
            // A second start must call the same loader again, bringing its count in the log to
            // two.
            presenter.start();
            DataTests.waitFor(() -> Collections.frequency(calls, failing) == 2);
        }
    }

    /** Keeps each diff with the list it is dispatched with. */
    private static DiffContract.View view(List<Object[]> diffs) {
        // onDiffDone is ignored, since only the dispatched pairs are checked.
        return new DiffContract.View() {
            @Override public void dispatchDiff(DiffUtil.DiffResult diffResult, List<?> list) {
                diffs.add(new Object[]{diffResult, list});
            }
            @Override public void onDiffDone() { }
        };
    }

    /**
     * A tile matches when its name text equals the string and it also has a size view, so a child
     * that shows the same name without a count is skipped. Returns null when no laid-out child
     * matches.
     */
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

    /**
     * Recursive depth-first search; since && binds tighter than ||, each branch checks the child's
     * type before casting it.
     */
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

    /**
     * Throws instead of returning null, so a missing row fails at once with its name. Every child
     * is assumed to have a file_name TextView.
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
