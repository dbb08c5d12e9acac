/*
 * Finds office, text, PDF and HTML documents in the external files table by path extension alone,
 * and returns them through MediaQuery's shared cursor-to-FileInfo loop.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中文档文件查询
 *
 */

public class DocumentFileQuery extends MediaQuery {
    private static final Uri documentsUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    //类型为.doc .docx .txt .pdf .ppt .pptx .xlsx .htm .html .xls
    private static final String selection = MediaStore.Files.FileColumns.DATA + " like '%.doc' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.docx' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.txt' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.pdf' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.ppt' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.pptx' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.xlsx' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.htm' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.html' "
            + "or " + MediaStore.Files.FileColumns.DATA + " like '%.xls' ";

    public DocumentFileQuery() {
        super(documentsUri, projection);
    }

    @Override
    public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
        String sortOrder = null;
        if (orderByDesc) {
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        }
        // The selection is a bare OR chain of patterns anchored at the end of the path, so '%.doc'
        // does not match 'report.docx'; that is why short and long extensions are both listed, and
        // /sdcard/a.docx matches only '%.docx'. Any extra condition added to this chain would need
        // parentheses around the whole chain to apply to every pattern.
        return super.queryMedia(context, selection, null, sortOrder);
    }
}
