/*
 * Runs a media-store query against the URI and projection fixed at construction, and converts the
 * rows into FileInfo records. Subclasses supply the selection, arguments and sort order through
 * the four-argument queryMedia. The projection must include the DATA, SIZE and DATE_MODIFIED
 * columns, because each row is read by those names.
 */
package so.wisdom.common.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.model.FileInfo;

/**
 * 从媒体库查询出结果，用于构建抽象查询类型
 *
 */
public abstract class MediaQuery{
	//查询的媒体库URI
	protected Uri contentUri;
	//查询的Projection
	protected String[] columns; 
	
	public MediaQuery(Uri contentUri, String[] columns) {
		this.contentUri = contentUri;
		this.columns = columns;
	}
	
	/**
	 * Used by subclasses that do not override it: orderByDesc is ignored, and the query runs with
	 * no filter and no sort order.
	 */
	public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
		return queryMedia(context, null, null, null);
	}
	
	/**
	 * 查询媒体库数据库
	 * @param selectClause 查询的where语句
	 * @param args  where语句对应的查询参数,和where语句有紧密联系
	 * @param orderClause  定义查询结果的排序语句
	 */
	public ArrayList<FileInfo> queryMedia(Context context, 
			final String selectClause, final String[] args, final String orderClause) {
		ArrayList<FileInfo> results = new ArrayList<FileInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		long start = System.currentTimeMillis();
		try {
			// A null cursor yields an empty list. An exception in the middle of the loop is
			// logged, and the rows collected before it are still returned.
			cursor = contentResolver.query(contentUri, columns,
					selectClause, args, orderClause);
            CleanLog.debug(getClass().getName(), "getPath query time " + (System.currentTimeMillis() - start));
            CleanLog.debug(getClass().getName(), "getPath cursor:" + (cursor!=null? cursor.getCount(): "is null"));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
					long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
					long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
					CleanLog.debug(getClass().getName(), "result:" + size + " = " + path);
					// Rows whose size reads as 0 are left out of the results.
					if (size != 0) {
						FileInfo fileInfo = new FileInfo();
						fileInfo.setDateModified(date);
						fileInfo.setPath(path);
						fileInfo.setSize(size);
						results.add(fileInfo);

					}
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
            CleanLog.error(getClass().getName(), e.toString());
		} finally {
            // Closing in finally releases the cursor on both the normal path and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        CleanLog.debug(getClass().getName(), "getPath size " + results.size());
		CleanLog.debug(getClass().getName(), "getPath end time " + (System.currentTimeMillis() - start));
		return results;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		contentUri = null;
		columns = null;
		
	}
	
}
