/*
 * Maps a category string-resource id to a media query or folder scan and returns the files found.
 * It also records their count in preferences under a per-category key, so later screens can show
 * counts without rescanning. attachContext must run before any query, because every query receives
 * the stored context. getStoredSize reads the recorded count and getItemsByType refreshes it; the
 * image-folder methods query without recording anything. Unknown ids map to an empty key, and both
 * the save path and the read path skip an empty key.
 */
package so.wisdom.mindclear.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.common.media.ApkFileQuery;
import so.wisdom.common.media.AudioFileQuery;
import so.wisdom.common.media.DocumentFileQuery;
import so.wisdom.common.media.DownloadFolderScanner;
import so.wisdom.common.media.ImageBucketQuery;
import so.wisdom.common.media.ImageDirectoryQuery;
import so.wisdom.common.media.QqFileQuery;
import so.wisdom.common.media.VideoFileQuery;
import so.wisdom.common.media.WeChatFileQuery;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.model.ImageDirectory;
import so.wisdom.mindclear.R;

public class FileManager {
    private Context context;

    public static FileManager getInstance() {
        return ManagerInstanceHolder.instance;
    }

    private static final class ManagerInstanceHolder {
        private static final FileManager instance = new FileManager();
    }

    public void attachContext(Context c) {
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an activity.
        this.context = c.getApplicationContext();
    }

    private FileManager() {
    }

    /**
     * For an id outside the eight cases no query runs; the empty list is returned and nothing is
     * saved, because getPrefKey gives an empty key.
     */
    public List<FileInfo> getItemsByType(int typeId) {
        List<FileInfo> items = new ArrayList<>();
        switch (typeId) {
            case R.string.apk_m:
                items = new ApkFileQuery().queryMedia(context, false);
                break;
            case R.string.doc_m:
                items = new DocumentFileQuery().queryMedia(context, false);
                break;
            case R.string.down_m:
                items = new DownloadFolderScanner().scanDownloadFiles(context);
                break;
            case R.string.music_m:
                items = new AudioFileQuery().queryMedia(context, false);
                break;
            case R.string.photo_m:
                //如果只查看所有照片 不关心文件夹 查询bucket为null
                items = new ImageBucketQuery(null).queryMedia(context, false);
                break;
            case R.string.qq_m:
                items = new QqFileQuery().queryMedia(context, false);
                break;
            case R.string.video_m:
                items = new VideoFileQuery().queryMedia(context, false);
                break;
            case R.string.wechat_m:
                items = new WeChatFileQuery().queryMedia(context, false);
                break;
        }
        // Saves the count even when it is zero, so a category that became empty overwrites its
        // older stored count.
        saveSize(typeId, items.size());

        return items;
    }

    /**
     * Returns 0 both for unknown ids and for categories that have never been scanned.
     */
    public int getStoredSize(int typeId) {
        String prefKey = getPrefKey(typeId);
        if (!TextUtils.isEmpty(prefKey)) {
            return PrefsManager.getInstance().getInt(prefKey, 0);
        }
        return 0;
    }

    public void saveSize(int typeId, int size) {
        String prefKey = getPrefKey(typeId);
        if (!TextUtils.isEmpty(prefKey)) {
            PrefsManager.getInstance().putInt(prefKey, size);
        }
    }

    /**
     * Runs the full query just to count the results, with the same side effect of saving the
     * count.
     */
    public int getItemCount(int typeId) {
        return getItemsByType(typeId).size();
    }

    public List<ImageDirectory> getExtraItems() {
        return new ImageDirectoryQuery().queryImageDirectories(context);
    }

    public List<FileInfo> getImageListByBucket(String bucket) {
        CleanLog.debug(this.getClass().getSimpleName(), "getImageList imagedic_bucket:" + bucket);
        // Unlike the all-photos case, this passes a concrete bucket and true as the query's second
        // argument.
        return new ImageBucketQuery(bucket).queryMedia(context, true);
    }

    /**
     * Each category gets a fixed key; the empty string returned for any other id is what makes
     * saveSize and getStoredSize do nothing.
     */
    public String getPrefKey(int typeId) {
        String title = "";
        switch (typeId) {
            case R.string.apk_m:
                title = "MANAGER_APK";
                break;
            case R.string.doc_m:
                title = "MANAGER_DOC";
                break;
            case R.string.down_m:
                title = "MANAGER_DOWNLOAD";
                break;
            case R.string.music_m:
                title = "MANAGER_MUSIC";
                break;
            case R.string.photo_m:
                title = "MANAGER_PHOTO";
                break;
            case R.string.qq_m:
                title = "MANAGER_QQ";
                break;
            case R.string.video_m:
                title = "MANAGER_VIDEO";
                break;
            case R.string.wechat_m:
                title = "MANAGER_WECHAT";
                break;
        }
        return title;
    }

}
