/*
 * Drives the photo screens end to end: the album list, one album's grid, the delete dialog, and
 * the refreshed album list. Four image files are written, and only IMG_1 is a decodable picture,
 * so the covers and thumbnails waited on must come from it. Robolectric does not really start
 * activities. Each started intent is therefore read back and built by hand, and the dialog's
 * result is handed back to the grid. pause().resume() makes the album screen reload from storage
 * after files change.
 */
package so.wisdom.mindclear.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.data.DataTests;

/**
 * Photos: the albums with their counts and covers, an album's grid of pictures, its picked
 * photos deleted through the delete dialog, and no album left once every photo is gone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFolderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void albumGridDeletesPickedPhotos() throws Exception {
        DataTests.setUp(app);
        // The other images are zero-filled bytes, so any picture that appears in a cover or
        // thumbnail must come from this file.
        File first = DataTests.picture("DCIM/Camera/IMG_1.jpg", 3000);
        File second = DataTests.file("DCIM/Camera/IMG_2.jpg", 3000);
        File third = DataTests.file("DCIM/Camera/IMG_3.jpg", 3000);
        File shot = DataTests.file("Pictures/Screenshots/shot.png", 2000);

        ActivityController<PhotoFolderActivity> folders = Robolectric.buildActivity(PhotoFolderActivity.class).setup();
        RecyclerView albums = folders.get().findViewById(R.id.list);
        // Camera holds three files and Screenshots holds one, so exactly two albums appear.
        DataTests.waitFor(() -> albums.getChildCount() == 2);
        View camera = album(albums, "Camera");
        assertEquals(app.getString(R.string.photo_size, 3), text(camera, R.id.count));
        assertEquals(app.getString(R.string.photo_size, 1), text(album(albums, "Screenshots"), R.id.count));
        DataTests.waitFor(() -> DataTests.showsPicture(camera));

        // The intent the album list tries to start is used to build the grid activity.
        camera.performClick();
        Intent open = shadowOf(folders.get()).getNextStartedActivity();
        PhotoListActivity grid = Robolectric.buildActivity(PhotoListActivity.class, open).setup().get();
        assertEquals("Camera", ((TextView) grid.findViewById(R.id.tittle)).getText().toString());
        RecyclerView photos = grid.findViewById(R.id.list);
        DataTests.waitFor(() -> photos.getChildCount() == 3);
        DataTests.waitFor(() -> DataTests.showsPicture(photos));
        // The rows at positions 0 and 1 are not tied to particular files, so the check below
        // counts the survivors instead of naming them.
        photos.getChildAt(0).findViewById(R.id.select).performClick();
        photos.getChildAt(1).findViewById(R.id.select).performClick();
        grid.findViewById(R.id.clean_text_view).performClick();
        Intent ask = shadowOf(grid).getNextStartedActivity();
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.delete_confirm).performClick();
        // The files are deleted while the dialog works, and the dialog finishes when it is done;
        // of three files, one should remain.
        DataTests.waitFor(dialog::isFinishing);
        assertEquals(1, (first.exists() ? 1 : 0) + (second.exists() ? 1 : 0) + (third.exists() ? 1 : 0));

        // The dialog's result intent is passed back by hand. The grid then drops the deleted rows,
        // going from 3 to 1.
        shadowOf(grid).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        DataTests.waitFor(() -> photos.getChildCount() == 1);
        // Resuming the album screen reloads it, so the Camera count falls from 3 to 1.
        folders.pause().resume();
        DataTests.waitFor(() -> app.getString(R.string.photo_size, 1).equals(text(album(albums, "Camera"), R.id.count)));

        // The last photos go: no album stays listed above the empty view.
        for (File photo : new File[] {first, second, third, shot}) {
            // The files are removed directly rather than through the app, so only the reload can
            // notice that they are gone.
            photo.delete();
        }
        folders.pause().resume();
        DataTests.waitFor(() -> folders.get().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // Both checks are needed, because an empty view shown over stale albums would still leave
        // adapter items behind.
        assertEquals(0, albums.getAdapter().getItemCount());
    }

    /**
     * Matches an attached album row by its tittle text and throws AssertionError when no row
     * matches.
     */
    private static View album(RecyclerView albums, String name) {
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (name.equals(text(albums.getChildAt(i), R.id.tittle))) {
                return albums.getChildAt(i);
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
