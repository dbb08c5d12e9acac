/*
 * Deletes files and directory trees, counts the bytes freed, and then removes matching entries
 * from the external MediaStore files table. Each path that is deleted, or was already absent, is
 * added to deletedPaths as a quoted, SQL-escaped literal. When deleteFile is called with
 * isLastItem true, that buffer is split and sent to the content resolver in batches of up to 800.
 * Recursion checks the ScanState deleting flag before each child and stops when the flag is false.
 * deleteSingleFile notifies the DeleteListener before it does anything else, whether or not the
 * file is then deleted.
 */
package so.wisdom.mindclear.delete;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.cleanstate.ScanState;

public class FileDeleter {
	
	private static final String TAG = "FileDeleter";
    /**
     * Holds entries such as 'a','b', with a trailing comma. It fills across deleteFile calls until
     * a last-item call flushes and clears it.
     */
    public StringBuffer deletedPaths = new StringBuffer();
	private ContentResolver resolver;
    private DeleteListener listener;
    private ScanState state;
    /**
     * Running total for the life of the instance. freedSize is reset at the start of each
     * deleteFiles call.
     */
    private long totalSize;
    private long freedSize = 0L;
    
    public interface DeleteListener {        
        void onFileDeleted();
    }
    
    public FileDeleter(ContentResolver resolver, DeleteListener listener) {
		this.resolver = resolver;
		state = ScanState.getInstance();
        this.listener = listener;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Sets ScanState.deleting for the whole run, so clearing it elsewhere stops directory
	 * recursion early. Returns, and adds to PrefsManager, the bytes freed by this call only;
	 * totalSize keeps the running total of the instance. A null or empty list returns 0.
	 */
	public long deleteFiles(List<String> list) {
        // A null or empty list only clears the flag and returns 0. Nothing is added to the
        // preferences.
        if (list != null && list.size() > 0) {
            ScanState.getInstance().deleting = true;
            deletedPaths.setLength(0);
            freedSize = 0L;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                String str = list.get(i);
            	if(!deleteFile(new File(str), (i == listSize - 1))) {
    				CleanLog.debug(TAG, "Delete file: " + str + " failed!!!");
    			}
            }
            CleanLog.debug(TAG, "deleteFiles finish:" + totalSize);
            // Only the bytes freed by this call are added to the stored last-clean space.
            PrefsManager.getInstance().addProtectLastCleanSpace(freedSize);
            ScanState.getInstance().deleting = false;
            return freedSize;
        }
        ScanState.getInstance().deleting = false;
        CleanLog.debug(TAG, "deleteFile mSelectFileList is empty");
        return 0;
    }
	
	public boolean deleteFile(File file, boolean isLastItem) {
		boolean result = deleteDir(file);
		if (file != null) {
			// The flush happens only on the last item and only when at least one path has been
			// recorded.
			if (isLastItem && deletedPaths != null && deletedPaths.length() > 0) {
				try {
					// Delete last comma (,)
					deletedPaths.deleteCharAt(deletedPaths.length() - 1);

					int totalItem = 0, max = 800;
					StringBuffer sb = new StringBuffer();
					List<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(deletedPaths.toString().split(",")));

					for (String item : list) {
						sb.append(item + ",");
						totalItem++;
						// 1,700 recorded paths are sent as batches of 800, 800 and then the
						// remaining 100.
						if (totalItem >= max) {
							// Delete at most 800 items per query
							CleanLog.debug(TAG, "deleteFiles from external dataDel:" + sb.length());
							deleteFromExternal(sb);
							sb.setLength(0); // Clear string buffer
							totalItem = 0; // Reset
						}
					}

					if (sb.length() > 0) {
						CleanLog.debug(TAG, "deleteFiles from external Remaining:" + totalItem);
						deleteFromExternal(sb);
					}

					sb.setLength(0);
					// Clearing the buffer stops the next last-item call from sending the same
					// paths again.
					deletedPaths.setLength(0);
				} catch (Exception e) {
					// An exception here is logged, and the result of the file deletion is still
					// returned.
					CleanLog.error(TAG, "Exception: " + e.getMessage());
				}
			}
		}
		return result;
	}
	
	private void deleteFromExternal(StringBuffer conditions) {
		// Drops the comma that follows the last literal in the batch.
		conditions.deleteCharAt(conditions.length() - 1);
		// The IN list matches the DATA column case-insensitively, so a path recorded as /Sdcard/x
		// also matches /sdcard/x.
		String dataDel = MediaStore.MediaColumns.DATA + " in (" + conditions.toString() + ") COLLATE NOCASE";
		CleanLog.debug(TAG, "deleteFiles from external where = " + dataDel);
		int count = resolver.delete(MediaStore.Files.getContentUri("external"), dataDel, null);
		CleanLog.debug(TAG, "deleteFiles from external count = " + count);
	}
	
	/**
	 * Removes the children depth-first and returns false at the first child that fails or when the
	 * flag is cleared. It then deletes the entry itself only while the flag is still set. A null
	 * file returns false.
	 */
	private boolean deleteDir(File file) {
        if (file == null) {
        	 CleanLog.debug(TAG, "deleteDir delete files: parameter error!");
        	 return false;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                try {
                    // listFiles returns null for a directory it cannot read. The resulting
                    // NullPointerException is caught below, and the code still goes on to try
                    // deleting the directory itself.
                    for (File fileItem : file.listFiles()) {
                        if (!state.deleting) {
                        	CleanLog.debug(TAG, "deleteDir delete files: not IS_COUNTING ");
                            return false;
                        }
                        boolean ret;
                        if (fileItem.isDirectory()) {
                            ret = deleteDir(fileItem);
                        } else {
                        	ret = deleteSingleFile(fileItem);
                        }
                        if (!ret) {
                        	CleanLog.debug(TAG, "deleteDir delete files ret:" + ret);
                            return false;
                        }
                    }
                } catch (NullPointerException e) {
                	CleanLog.error(TAG, "deleteDir May be read root file");
                }
            }
            if (state.deleting) {
                return deleteSingleFile(file);
            }
            return false;
        }
        CleanLog.debug(TAG, "deleteDir delete files: the file not exist; " + file.getPath());
        // A missing path counts as success and is recorded, so its MediaStore entry is still
        // removed.
        return deleteSingleFile(file);
    }
	
	private boolean deleteSingleFile(File file) {
        // The listener fires before the null and existence checks, so progress counts missing
        // files and failed deletions as well.
        if (listener != null) {
            listener.onFileDeleted();
        }
        if (file == null) {
        	CleanLog.debug(TAG, "deleteFile delete file: parameter error!");
        	return false;
        }
        if (!file.exists()) {
        	CleanLog.debug(TAG, "deleteFile delete file: file is not exist!");
            recordPath(file);
            return true;
        }
        // The size is read before deleting, because afterward it can no longer be measured.
        long fileSize = FileUtil.getFileSize(file);
        boolean ret = file.delete();
        if (ret) {
            totalSize += fileSize;
            freedSize += fileSize;
            recordPath(file);
        } else {
        	CleanLog.debug(TAG, "deleteFile Delete " + file.getPath() + "failed!");
        }
        return ret;
    }
	
	private void recordPath(File file) {
		String _path = file.getPath();

		// .nomedia files are deleted but left out of the MediaStore cleanup list.
		if (!".nomedia".equalsIgnoreCase(file.getName())) {
			// Doubling the quote keeps the SQL literal valid. For example, it's becomes 'it''s'.
			_path = _path.replace("'", "''"); // Escape single-quote for SQL
			deletedPaths.append("'" + _path + "',");
		}
	}
}
