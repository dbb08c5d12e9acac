/*
 * Lists videos from the media store's video table, which holds only videos, so no selection is
 * passed; MediaQuery turns each row with a nonzero size into a FileInfo.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中视频文件查询
 *
 */

public class VideoFileQuery extends MediaQuery {

    private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    public VideoFileQuery() {
        super(videoUri, projection);
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String sortOrder = null;
        if (orderByDesc) {
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        }
        // With orderByDesc false both the selection and the sort are null, which returns every
        // video in the provider's default order.
        return super.queryMedia(context, null, null, sortOrder);
    }
}
