/*
 * Writes and clears privacy cache rows through the ContentResolver at the URI from
 * AppContextHolder, using an integer type column to tell record kinds apart: 1 for titled entries
 * from a map, 2 for search strings and 3 for clip strings. Each insert method adds one row per
 * element. Each delete method removes every row of its one type with a parameterized selection.
 * All six methods are static, keep no state and catch any exception, reporting it through CleanLog
 * instead of passing it to the caller.
 */
package so.wisdom.mindclear.quick.security.database;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.quick.security.AppContextHolder;

public class PrivacyDatabaseHelper {

    /**
     * Each map key becomes the title and its value the content, so a map with two entries yields
     * two type 1 rows, and an empty map inserts nothing.
     */
    public static void insertHistory(Context context, Map<String, String> entries) {
        // One try covers the whole loop, so an exception on the third row leaves the first two
        // inserted and skips the rest; a null map fails the same way before any insert.
        try {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("type", 1);
                values.put("title", entry.getKey());
                values.put("content", entry.getValue());

                context.getContentResolver()
                        .insert(AppContextHolder.getInstance().getPrivacyCacheUri(), values);
            }
        } catch (Exception e) {
            CleanLog.error("", "insertHistoryData failed.");
        }
    }

    public static void insertSearch(Context context, List<String> searchItems) {
        try {
            for (String content : searchItems) {
                ContentValues values = new ContentValues();
                values.put("type", 2);
                values.put("content", content);

                context.getContentResolver()
                        .insert(AppContextHolder.getInstance().getPrivacyCacheUri(), values);
            }
        } catch (Exception e) {
            CleanLog.error("PrivacyDatabaseHelper", "insertSearchData failed.");
        }
    }

    public static void insertClip(Context context, List<String> clipItems) {
        try {
            for (String content : clipItems) {
                ContentValues values = new ContentValues();
                values.put("type", 3);
                values.put("content", content);
                // Unlike search rows, clip rows set title explicitly to an empty string.
                values.put("title", "");

                context.getContentResolver()
                        .insert(AppContextHolder.getInstance().getPrivacyCacheUri(), values);
            }
        } catch (Exception e) {
            CleanLog.error("PrivacyDatabaseHelper", "insertClipData failed.");
        }
    }

    public static void deleteHistory(Context context) {
        try {
            context.getContentResolver().delete(AppContextHolder.getInstance().getPrivacyCacheUri()
                    , "type=?"
                    , new String[]{String.valueOf(1)});
        } catch (Exception e) {
            CleanLog.error("PrivacyDatabaseHelper", "deleteHistoryData failed.");
        }
    }

    public static void deleteSearch(Context context) {
        try {
            context.getContentResolver().delete(AppContextHolder.getInstance().getPrivacyCacheUri()
                    , "type=?"
                    , new String[]{String.valueOf(2)});
        } catch (Exception e) {
            CleanLog.error("PrivacyDatabaseHelper", "deleteSearchData failed.");
        }
    }

    public static void deleteClip(Context context) {
        try {
            context.getContentResolver().delete(AppContextHolder.getInstance().getPrivacyCacheUri()
                    , "type=?"
                    , new String[]{String.valueOf(3)});
        } catch (Exception e) {
            CleanLog.error("PrivacyDatabaseHelper", "deleteClipData failed.");
        }
    }

}
