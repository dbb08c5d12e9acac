/*
 * Fetches audio-type rows from the external files table whose path lies outside Android/data, and
 * reuses MediaQuery to build the FileInfo list.
 */
package so.wisdom.common.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import so.wisdom.common.model.FileInfo;

/**
 * 媒体库中音频文件查询
 *
 */
public class AudioFileQuery extends MediaQuery{
	private static final Uri audioUri = MediaStore.Files.getContentUri("external");
	private static final String[] projection = {MediaStore.Files.FileColumns.DATA,
		MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};
	
    //排除sdcard路径Android/data/下的媒体库记录
    private final String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = "
                                   + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                                   + " and " + MediaStore.Files.FileColumns.DATA
                                   + " not like '%Android/data%' ";
	
	public AudioFileQuery() {
		super(audioUri, projection);
	}
	
	@Override
	public ArrayList<FileInfo> queryMedia(Context context, boolean orderByDesc) {
		String sortOrder = null;
        if (orderByDesc) {
            // Newest-added first, with _ID breaking ties between rows added in the same second;
            // each FileInfo still carries DATE_MODIFIED.
            sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " desc, "
                    + MediaStore.Audio.Media._ID + "  desc ";
        }

		// The selection has no ? placeholders, so the argument array is null.
		return super.queryMedia(context, selection, null, sortOrder);
	}
}
