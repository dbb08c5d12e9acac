/*
 * Stand-in for the device's media provider (authority "media"), which the Robolectric host does
 * not have. It is not the platform's MediaProvider: on each query it indexes the files and folders
 * under external storage into an in-memory SQLite table (path, size, dates, MIME type, media type,
 * parent, bucket) and answers the projection, selection, arguments and order it is given; delete
 * removes rows. The start command and the tests register it for authority "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _data TEXT UNIQUE, _display_name TEXT, title TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, mime_type TEXT,"
                + " media_type INTEGER, parent INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        index();
        // sortOrder is passed straight to SQLite, so an order with LIMIT works in this stub; the
        // platform's provider from Android 11 on rejects it with IllegalArgumentException, which
        // StrictMediaProvider copies in the tests.
        return db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows are removed in this stub, while the platform's provider also deletes the
        // files behind them; a file still on disk comes back at the next query.
        return db.delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // getType, insert and update do nothing in this stub (null, null, 0), while the platform's
        // provider returns MIME types and writes rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Narrows the caller's selection to the table the URI names (images, audio, video or all
     * files) and to the row id at its end, if any.
     */
    private String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            where.append(FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE);
        } else if (segments.contains("audio")) {
            where.append(FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_AUDIO);
        } else if (segments.contains("video")) {
            where.append(FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where.append(where.length() > 0 ? " AND " : "").append("_id=").append(last);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(where.length() > 0 ? " AND (" + selection + ")" : selection);
        }
        return where.length() > 0 ? where.toString() : null;
    }

    /**
     * Brings the table in line with the disk: new paths are added, known ones refreshed and rows
     * whose file is gone dropped. Row ids of known paths stay as they were.
     */
    private void index() {
        Set<String> seen = new HashSet<>();
        db.beginTransaction();
        try {
            walk(Environment.getExternalStorageDirectory(), 0, seen);
            Cursor cursor = db.query(TABLE, new String[]{"_data"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    if (!seen.contains(cursor.getString(0))) {
                        db.delete(TABLE, "_data=?", new String[]{cursor.getString(0)});
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(File dir, long parentId, Set<String> seen) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            String path = file.getAbsolutePath();
            seen.add(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mime = file.isDirectory() ? null : mimeType(name);
            ContentValues values = new ContentValues();
            values.put("_display_name", name);
            values.put("title", dot > 0 ? name.substring(0, dot) : name);
            values.put("_size", file.isDirectory() ? 0 : file.length());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("mime_type", mime);
            values.put("media_type", mediaType(mime));
            values.put("parent", parentId);
            values.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", dir.getName());
            long id;
            if (db.update(TABLE, values, "_data=?", new String[]{path}) == 0) {
                values.put("_data", path);
                values.put("date_added", System.currentTimeMillis() / 1000);
                id = db.insert(TABLE, null, values);
            } else {
                id = rowId(path);
            }
            if (file.isDirectory()) {
                walk(file, id, seen);
            }
        }
    }

    private long rowId(String path) {
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_data=?", new String[]{path}, null,
                null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String mimeType(String name) {
        if (name.toLowerCase(Locale.ROOT).endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return URLConnection.guessContentTypeFromName(name);
    }

    private static int mediaType(String mime) {
        if (mime == null) {
            return FileColumns.MEDIA_TYPE_NONE;
        } else if (mime.startsWith("image/")) {
            return FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mime.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        } else if (mime.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        }
        return FileColumns.MEDIA_TYPE_NONE;
    }
}
