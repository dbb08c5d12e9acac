/*
 * Collects plain files that sit directly inside known download folders on the first storage
 * volume. findDownloadDirs resolves ScanConfig.downloadPaths against that volume's root and keeps
 * each existing folder once. scanDownloadFiles then lists each folder without descending into
 * subfolders and turns visible regular files into FileInfo records.
 */
package so.wisdom.common.media;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;

public class DownloadFolderScanner {
    public ArrayList<FileInfo> scanDownloadFiles(Context context) {
        ArrayList<FileInfo> result = new ArrayList<FileInfo>();
        // An empty list here, for example when no volume is reported, gives an empty result.
        ArrayList<File> roots = findDownloadDirs(context);
        for (int i = 0; i < roots.size(); i++) {
            File root = roots.get(i);
            // listFiles returns null when the path is not a readable directory, which skips that
            // root.
            File[] files = root.listFiles();
            CleanLog.debug(getClass().getSimpleName(), "getPath root:" + root + " = " + (files != null?files.toString():-1));
            if (files != null) {
                for (File file : files) {
                    CleanLog.debug(getClass().getSimpleName(), "getPath file:" + file);
                    if (!file.getName().startsWith(".") && !file.isDirectory()) {
                        //过滤不展示隐藏文件和文件夹
                        FileInfo info = new FileInfo();
                        info.setPath(file.getAbsolutePath());
                        info.setSize(file.length());
                        // In seconds, as the media queries give it and the lists read it.
                        info.setDateModified(file.lastModified() / 1000);
                        result.add(info);
                    }

                }
            }
        }
        CleanLog.debug(getClass().getSimpleName(), "getPath:" + result.size());
        return result;
    }
    
    private ArrayList<File> findDownloadDirs(Context context) {
        ArrayList<File> fileList = new ArrayList<File>();
        // Only the first volume in the list is used; any further volumes are not scanned.
        ArrayList<SDVolume> volumeList = StorageManager.getInstance(context, false).getVolumeList(false);
        SDVolume volume = null;
        if (volumeList.size() > 0) {
            volume = volumeList.get(0);
        }

        if (volume == null) {
            return fileList;
        }
        String path = volume.getPath();
        CleanLog.debug(getClass().getSimpleName(), "checkDownloadPathExists:" + path);
        for (int i = 0; i < ScanConfig.downloadPaths.size(); i++) {
            // The two-argument File constructor places the entry under the volume root even with
            // its leading slash, so '/download' on root '/storage/emulated/0' becomes
            // '/storage/emulated/0/download'.
            File file = new File(path, ScanConfig.downloadPaths.get(i));
            // 同一目录只扫描一次
            if (file.exists() && !fileList.contains(file)) {
                fileList.add(file);
            }
        }
        CleanLog.debug(getClass().getSimpleName(), "checkDownloadPathExists fileList:" + fileList.toString());
        return fileList;
    }
}
