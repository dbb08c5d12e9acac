/*
 * Lists APK package files known to the external media store by matching the end of the stored
 * path, then lets MediaQuery turn each row with a nonzero size into a FileInfo.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中Apk安装包文件查询
 *
 */
public class ApkFileQuery extends MediaQuery {
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};
    private String[] selectionArgs = null;

    public ApkFileQuery() {
        super(filesUri, projection);
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String sortOrder = null;
        if (orderByDesc) {
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        }
        // The path test is the only filter. With orderByDesc false the sort order is null, so rows
        // come in the provider's default order.
        return super.queryMedia(
                context,
                MediaStore.Files.FileColumns.DATA + " like '%.apk' ",
                selectionArgs, sortOrder);
    }
}
