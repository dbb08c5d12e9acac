/*
 * Groups every image in the external files table into per-folder ImageDirectory entries.
 * queryImageDirectories runs one media-store query, readImages turns each row into an ImageBean
 * with its folder and file names cut from the path, and groupByParent buckets the beans by
 * parentData. Any exception is caught, and the result then stays an empty list. The cursor is
 * closed in every case.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.model.ImageBean;
import so.wisdom.common.model.ImageDirectory;

/**
 * 媒体库中图片目录查询
 *
 */

public class ImageDirectoryQuery {
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.PARENT,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID};
    String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    String[] selectionArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };
    /**
     * Rows arrive largest first, so each directory's image list and the order of the directories
     * themselves follow descending size; the folder holding the largest image comes first.
     */
    String sortOrder = MediaStore.Files.FileColumns.SIZE + " desc";
    private static final String TAG = "f";

    public List<ImageDirectory> queryImageDirectories(Context context) {
        List<ImageDirectory> imageDirectoryList = new ArrayList<ImageDirectory>();
        Cursor cursor = null;
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
             cursor = context.getContentResolver().query(queryUri,
                    PROJECTION,
                    selection,
                    selectionArgs,
                    sortOrder);
            CleanLog.debug(TAG, "getPath cursor:" + (cursor!=null? cursor.getCount(): -1));
            List<ImageBean> imageBeanList = readImages(cursor);
            // The list is assigned only after both steps finish, so an exception in either leaves
            // it empty rather than half built.
            imageDirectoryList = groupByParent(imageBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        CleanLog.debug(TAG, "getPath imageDirectoryList:" + imageDirectoryList.size());
        return imageDirectoryList;
    }

    /**
     * dictoryNames and imageDirectoryList grow together in the else branch, so the index that
     * indexOf finds for a name is also that directory's position. A new directory takes the
     * parentName and bucket id of the first image seen for it; beans with parentData A, B, A give
     * directories A with 2 images and B with 1.
     */
    private List<ImageDirectory> groupByParent(List<ImageBean> imageBeanList) {
        List<ImageDirectory> imageDirectoryList = new ArrayList<ImageDirectory>();
        List<String> dictoryNames = new ArrayList<String>();
        for (int i= 0; i< imageBeanList.size(); i++) {
            ImageBean imageBean = imageBeanList.get(i);
            if (dictoryNames.contains(imageBean.parentData)) {
                (imageDirectoryList.get(dictoryNames.indexOf(imageBean.parentData))).addImage(imageBean);
            } else {
                dictoryNames.add(imageBean.parentData);
                ArrayList<ImageBean> beanList = new ArrayList<ImageBean>();
                beanList.add(imageBean);
                imageDirectoryList.add(new ImageDirectory(imageBean.parentName, beanList, imageBean.bucketId));
            }

        }
        CleanLog.debug(TAG, "groupDictorysByParentName dictorys:" + imageDirectoryList.toString());
        return imageDirectoryList;
    }

    /**
     * A null cursor gives an empty list. getColumnIndexOrThrow throws if a projected column is
     * missing, and the caller's catch absorbs that.
     */
    private  List<ImageBean> readImages(Cursor cursor) {
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageBean imageBean = new ImageBean();
                imageBean.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

                imageBean.data = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                imageBean.parentId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT));
                imageBean.size = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                // The bean's date prefers DATE_ADDED and falls back to DATE_MODIFIED only when the
                // added value reads as 0.
                imageBean.dateModified = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                if (imageBean.dateModified == 0) {
                    imageBean.dateModified = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                }
                imageBean.bucketId = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                imageBean.parentName = "";
                imageBean.name = "";
                if (imageBean.data != null) {
                    String seper = "";
                    // String.split takes a regular expression, so a backslash separator must be
                    // escaped, while '/' can be used as it is.
                    if (File.separatorChar == '\\') {
                        seper  = "\\\\";
                    } else {
                        seper = File.separator;
                    }
                    String[] folderStr = imageBean.data.split(seper);
                    // For /storage/emulated/0/DCIM/Camera/a.jpg the last two pieces are Camera and
                    // a.jpg, giving parentName Camera and name a.jpg. A path with no separator
                    // yields a single piece, and both names stay empty.
                    if (folderStr != null && folderStr.length >= 2) {
                        imageBean.parentName = folderStr[folderStr.length - 2];
                        imageBean.name = folderStr[folderStr.length - 1];
                    }
                    imageBean.deriveParentData();
                }
                CleanLog.debug(TAG, "getImageBeanFromMedia:" + imageBean.toString());
                imageBeanList.add(imageBean);
            }
        }
        return imageBeanList;
    }
}
