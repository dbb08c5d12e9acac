/*
 * Lists the images of one media-store bucket, or every image when the bucket id is null, newest
 * modification first, using MediaQuery to read path, size and date.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.model.FileInfo;

/**
 * 根据bucketId查询媒体库中图片文件
 *
 */
public class ImageBucketQuery extends MediaQuery{
    private static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * These Files column constants have the same column names as the image table's, so the base
     * class can read them from the images URI.
     */
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    private String bucketId = null;


    public ImageBucketQuery(String bucketId) {
        super(imagesUri, projection);
        this.bucketId = bucketId;
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String selectClause = null;
        String[] selectValues = null;
        if (bucketId != null) {
            selectClause = MediaStore.Images.Media.BUCKET_ID + "=? COLLATE NOCASE";
            selectValues = new String[] { bucketId };
        }
        CleanLog.debug(getClass().getName(), "getPath imagebucket_id:" + bucketId);
        // The sort is fixed descending, so orderByDesc has no effect here.
        return super.queryMedia(context, selectClause, selectValues, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc, "
                + MediaStore.Images.Media._ID + "  desc ");
    }

}
