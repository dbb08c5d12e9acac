/*
 * Every operation goes to the single privacycaches table of privacy_cache.db and ignores the uri's
 * path, so the selection and its arguments alone pick rows. The helper is built in onCreate, and
 * SQLiteOpenHelper opens or creates the file on the first read or write.
 */
package so.wisdom.mindclear.quick.security.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the privacy cache rows that PrivacyDatabaseHelper writes and deletes at
 * content://&lt;package&gt;.provider.privacy/privacycaches. Each row has a type (1 browse history,
 * 2 search, 3 clipboard), a title and a content.
 */
public class PrivacyProvider extends ContentProvider {
    private static final String TABLE = "privacycaches";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new PrivacyDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller must close the returned cursor; grouping and having are always null.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLite returns -1 on a failed insert, which maps to null; otherwise the new _id is
        // appended, so id 7 becomes the uri's last path segment.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the number of rows removed is returned.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    private static class PrivacyDbHelper extends SQLiteOpenHelper {

        PrivacyDbHelper(Context context) {
            // Version 1; raising it would run the empty onUpgrade and leave the table unchanged.
            super(context, "privacy_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created; type is required, while title and content
            // may be null.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " type INTEGER NOT NULL, title TEXT, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
