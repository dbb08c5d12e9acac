/*
 * Lists files that WeChat received or saved, found in the external files table by folder path and
 * MIME type and returned through MediaQuery's FileInfo loop.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中微信相关文件查询
 *
 */
public class WeChatFileQuery extends MediaQuery {
    private static final Uri wechatFilesUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    //类型为 video image audio ppt word pdf
    /*
    微信接收文件的路径：
    Android/data/com.tencent.mm/MicroMsg/Download/
    内置存储器/tencent/MicroMsg/Download/
    外置存储器/tencent/MicroMsg/Download/

    微信保存的图片路径：
    内置存储器/tencent/MicroMsg/WeiXin/
    外置存储器/tencent/MicroMsg/WeiXin/
    内置存储器/Pictures/WeiXin/
    外置存储器/Pictures/WeiXin/
    内置存储器/download/WeiXin/
    外置存储器/download/WeiXin/

    微信视频路径：
    内置存储器/tencent/MicroMsg/.* /video
    外置存储器/tencent/MicroMsg/.* /video
    */
    private static final String selection = "("
            + MediaStore.Files.FileColumns.DATA + " like '%android/data/com.tencent.mm/micromsg/Download/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/micromsg/Download/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/micromsg/WeiXin/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/download/WeiXin/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/Pictures/WeiXin/%' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%/tencent/micromsg/%/video%')" +
            "  and mime_type IN ('image/png', 'image/jpeg', 'video/mp4',"
            + "'audio/amr', 'audio/aac', 'text/html',"
            + "'application/pdf','application/zip','application/msword','application/mspowerpoint',"
            + "'application/vnd.ms-powerpoint',"
            + "'application/vnd.openxmlformats-officedocument.presentationml.presentation',"
            + "'text/plain',"
            + "'application/vnd.openxmlformats-officedocument.wordprocessingml.document',"
            + "'application/vnd.ms-excel',"
            + "'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet') "
            //docx pptx xlsx
            + " or " + MediaStore.Files.FileColumns.DATA + " like '%data/com.tencent.mm/micromsg/Download/%.docx' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%data/com.tencent.mm/micromsg/Download/%.pptx' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%data/com.tencent.mm/micromsg/Download/%.xlsx'";
    private static final String[] selectionArgs = null;

    public WeChatFileQuery() {
        super(wechatFilesUri, projection);
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String sortOrder = null;
        if (orderByDesc) {
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        }
        // In SQL, AND binds tighter than OR, so the selection above reads as (folder patterns AND
        // mime_type in the list) OR any of the three trailing Office patterns. Those trailing
        // patterns therefore match .docx, .pptx and .xlsx files under
        // data/com.tencent.mm/micromsg/Download/ whatever their stored MIME type. The pattern
        // '%/tencent/micromsg/%/video%' accepts any folder depth between micromsg and video. With
        // SQLite's default LIKE, which ignores ASCII case, the lowercase micromsg also matches a
        // MicroMsg folder. There are no ? placeholders, so the arguments are null.
        return super.queryMedia(context, selection, selectionArgs, sortOrder);
    }
}
