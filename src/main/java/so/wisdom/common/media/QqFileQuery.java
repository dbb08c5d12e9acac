/*
 * Lists files that QQ saved to shared storage by matching known download, image, collection,
 * video, favorite and screenshot folders in the stored path and keeping only listed MIME types.
 * MediaQuery builds the FileInfo list from the matches.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中qq相关文件查询
 *
 */

public class QqFileQuery extends MediaQuery {
    private static final Uri qqFilesUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    //类型为 video image audio ppt word pdf
    private static final String selection = "("
            + MediaStore.Files.FileColumns.DATA + " like '%/tencent/mobileqq/Download/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/QQ_Images/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/QQ_Collection/pic/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/QQ_Collection/audio/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/qqfile_recv/%' "
            // 视频
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/mobileqq/shortvideo/%' "
            // qq收藏
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/qq_favorite/%' "
            //QQ截屏路径
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/QQScreenshot/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/QQ_Screenshot/%')" +
            "  and mime_type IN ('image/png', 'image/jpeg', 'video/mp4',"
            + "'audio/amr', 'audio/aac', 'text/html',"
            + "'application/pdf','application/msword','application/mspowerpoint','application/vnd.ms-powerpoint',"
            + "'application/vnd.openxmlformats-officedocument.presentationml.presentation',"
            + "'text/plain',"
            + "'application/vnd.openxmlformats-officedocument.wordprocessingml.document',"
            // xls
            + "'application/vnd.ms-excel',"
            + "'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet') ";
    private static final String[] selectionArgs = null;

    public QqFileQuery() {
        super(qqFilesUri, projection);
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String sortOrder = null;
        if (orderByDesc) {
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        }
        // In the selection above, the folder patterns are wrapped in parentheses so the trailing
        // AND on mime_type applies to all of them; without the parentheses it would bind only to
        // the last pattern. A row must pass both parts: /sdcard/tencent/QQ_Images/a.gif with type
        // image/gif matches the folder but is left out, because that type is not listed. The
        // leading % lets each folder sit under any storage root, and since there are no ?
        // placeholders the arguments are null.
        return super.queryMedia(context, selection, selectionArgs, sortOrder);
    }
}
