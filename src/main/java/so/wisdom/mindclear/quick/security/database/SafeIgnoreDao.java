/*
 * Both operations open the same one-table database through the helper, keyed by package_name, so
 * each key has at most one row. insert writes a SafeInfo's key and type, and query rebuilds a
 * SafeInfo from that row and marks it ignored.
 */
package so.wisdom.mindclear.quick.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The persisted ignore list of the security scan, keyed by SafeInfo.packageName. An ignored key
 * is left out of later scans.
 */
public class SafeIgnoreDao {
    private static final String TABLE = "safe_ignore";

    private final SQLiteOpenHelper helper;

    public SafeIgnoreDao(Context context) {
        helper = new IgnoreDbHelper(context);
    }

    /**
     * Stores the entry's key and type; ignoring the same key again replaces the row.
     */
    public void insert(SafeInfo info) {
        ContentValues values = new ContentValues();
        values.put("package_name", info.packageName);
        values.put("type", info.type);
        // CONFLICT_REPLACE swaps out the existing row, so ignoring a key with type 1 and then with
        // type 2 leaves one row with type 2.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the ignored entry for the key, or null when the key is not ignored.
     */
    public SafeInfo query(String key) {
        // The key is bound as an argument, never pasted into the SQL.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"package_name", "type"},
                "package_name=?", new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SafeInfo info = new SafeInfo();
            // The indexes follow the projection: 0 is package_name and 1 is type.
            info.packageName = cursor.getString(0);
            info.type = cursor.getInt(1);
            // Any stored row means ignored, so the flag is set here rather than read from a
            // column.
            info.ignored = true;
            return info;
        } finally {
            // Runs on both returns, including the early null one.
            cursor.close();
        }
    }

    private static class IgnoreDbHelper extends SQLiteOpenHelper {

        IgnoreDbHelper(Context context) {
            super(context.getApplicationContext(), "safe_ignore.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
