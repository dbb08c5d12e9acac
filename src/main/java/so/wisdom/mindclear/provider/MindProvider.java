/*
 * Serves stored clean events to other apps through a read-only content provider. onCreate builds
 * the entity store through the RecordStore singleton and keeps that singleton as the RecordSource.
 * query then serves two paths. "/events" copies every record into a MatrixCursor after
 * prepareEvent blanks name, prompt and text and tags the link with the caller's package.
 * "/events/raw" returns the store's own cursor. Other or empty paths, and any thrown Exception or
 * Error, yield null; insert, delete and update change nothing.
 */
package so.wisdom.mindclear.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import io.requery.sql.EntityDataStore;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.data.RecordSource;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CleanEvent;

public class MindProvider extends ContentProvider {
    private static final String TAG = "MindProvider";

    private RecordSource eventStore;

    @Override
    public boolean onCreate() {
        // The store is created and registered on the singleton before eventStore is taken from it,
        // so later queries read the store set here.
        EntityDataStore<Object> entityDataStore = RecordStore.getInstance().createEntityStore(getContext());
        RecordStore.getInstance().setEntityStore(entityDataStore);
        eventStore = RecordStore.getInstance();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        CleanLog.debug(TAG, "query: " + uri + " , " + getCallingPackage());
        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return null;
            }

            if (path.equals("/events")) {
                // The records are copied into a new list, so the loop walks its own list of
                // references.
                List<CleanEvent> cleanEvents = new ArrayList<>(eventStore.getAllRecords());

                // Each column name is matched to its getter by index in the row built below; a new
                // column needs a name here and an add call at the same position.
                String[] columns = {"_id", "type", "data", "weight", "name", "text", "prompt", "appName", "link", "extra", "fileCount", "totalLength"};
                MatrixCursor matrixCursor = new MatrixCursor(columns);

                for (CleanEvent record : cleanEvents) {
                    // prepareEvent changes the record object in place before its values are read
                    // into the row.
                    prepareEvent(record);
                    matrixCursor.newRow()
                            .add(columns[0], record.getId())
                            .add(columns[1], record.getType())
                            .add(columns[2], record.getData())
                            .add(columns[3], record.getWeight())
                            .add(columns[4], record.getName())
                            .add(columns[5], record.getText())
                            .add(columns[6], record.getPrompt())
                            .add(columns[7], record.getAppName())
                            .add(columns[8], record.getLink())
                            .add(columns[9], record.getExtra())
                            .add(columns[10], record.getFileCount())
                            .add(columns[11], record.getTotalLength());
                }

                return matrixCursor;
            }

            if (path.equals("/events/raw")) {
                // This path skips prepareEvent, so name, prompt, text and link come back as
                // stored, without the refer tag.
                return eventStore.queryAll().unwrap(Cursor.class);
            }
        } catch (Exception error) {
            // Both Exception and Error are caught here, so a failed query returns null to the
            // caller instead of propagating.
            error.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return null;
    }

    private void prepareEvent(CleanEvent event) {
        final Context context = getContext();
        // Without a context the record is left untouched and its stored values go into the row.
        if (context != null) {
            event.getType();
            event.setName("");
            event.setPrompt("");
            event.setText("");
            // An event without a link keeps none.
            if (event.getLink() != null) {
                event.setLink(buildReferUri(event.getLink(), getCallingPackage()));
            }
        }
    }

    /**
     * Adds a "refer" query parameter holding the calling package. prepareEvent passes no null link.
     */
    private String buildReferUri(String link, String refer) {
        // The link's existing query is kept and refer is appended after it; for example, a link
        // with query x=1 becomes x=1&refer= followed by the calling package.
        Uri uri = Uri.parse(link);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("refer", refer);
        return builder.toString();
    }

    @Override
    public String getType(Uri uri) {
        // The same item type is returned for every uri, including paths that query does not serve.
        return "vnd.android.cursor.item/so.wisdom.mindclear.cleaner.event";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
