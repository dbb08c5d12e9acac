/*
 * Turns database directory records, stored as paths relative to external storage, into
 * GarbageBeans. Each folder is walked recursively and kept only if it holds at least one file and
 * a positive byte total. The cache and ad scans report progress through
 * GarbageCallback.onTotalSize in chunks of at least 1 MiB. The cache scan keeps its chunk in a
 * counter shared across concurrent calls. The short-video scan merges folders of one package into
 * a single bean, and isPackageInstalled serves the caller's cache/residue split.
 */
package so.wisdom.databaseclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;
import so.wisdom.clear.utils.callback.GarbageEntry;

public class GarbageScanner {
    /**
     * Shared by all scanCacheRange calls, including the four concurrent cache workers, so progress
     * from different ranges accumulates in this one counter. Guarded by the class lock.
     */
    private static long pendingSize=0;

    /**
     * Scans indices from start inclusive to end exclusive. A null or empty list returns an empty
     * list. An exception, such as an index past the list, stops the loop and returns what was
     * collected so far.
     */
    public static List<GarbageBean> scanCacheRange(List<GarbageCache> mFilePathInfoCleanList, int start, int end,
                                                   GarbageCallback garbageCallback) {
        ArrayList<GarbageBean> garbageBeanList = new ArrayList<>();
        if (mFilePathInfoCleanList == null || mFilePathInfoCleanList.size() <= 0)
            return garbageBeanList;
        try {
            for (int i = start; i < end; i++) {
                // The stored path is appended directly to the storage root's path, so it must
                // begin with a separator to land inside it.
                File folder = new File(Environment.getExternalStorageDirectory() + mFilePathInfoCleanList.get(i).getFilePath());
                if (folder.isDirectory())///排除非文件夹目录
                {
                    ScanStats size_cnt = measureFolder(folder);
                    GarbageBean garbageBean = new GarbageBean();
                    // A folder with no files, or with only empty files, yields no bean, and the
                    // bean built above is discarded.
                    if (size_cnt.getCount() > 0 && size_cnt.getSize() > 0) {
                        garbageBean.setGarbagePath(folder.getPath());
                        garbageBean.setPkgName(mFilePathInfoCleanList.get(i).getPackageName());
                        garbageBean.setDescription(mFilePathInfoCleanList.get(i).getGarbageName());
                        garbageBean.setSignalSize(size_cnt.getSize());
                        synchronized (GarbageScanner.class) {
                            pendingSize += size_cnt.getSize();
                        }
                        garbageBean.setLabel(mFilePathInfoCleanList.get(i).getAppName());
                        garbageBeanList.add(garbageBean);
                    }
                }
                synchronized (GarbageScanner.class) {
                    // 1 << 20 is 1,048,576 bytes. Example: entries of 614,400 and 512,000 bytes
                    // leave pendingSize at 1,126,400 after the second, which is reported and reset
                    // to 0. A remainder below the threshold stays in pendingSize and joins the
                    // next flush from any range or later call; with a null callback it only grows.
                    if (pendingSize >= (1 << 20) && garbageCallback != null) {
                        garbageCallback.onTotalSize(pendingSize);
                        pendingSize = 0;
                    }
                }
            }
        } catch (Exception e) {
            CleanLog.error("ContentValues", "getListByStartToEnd exception: " + e.getMessage());
        }
        return garbageBeanList;
    }

    /**
     * Works like scanCacheRange over the whole list, but its progress counter is local. Each call
     * reports its own 1 MiB chunks, and a final remainder under 1 MiB is never reported. Beans get
     * level 1012 and count 3.
     */
    public static ArrayList<GarbageBean> scanAds(List<GarbageAD> mGarbageADList, GarbageCallback callback) {
        ArrayList<GarbageBean> garbageBeanList = new ArrayList<>();
        if (mGarbageADList == null || mGarbageADList.size() <= 0)
            return garbageBeanList;
        long adSize = 0;
        try {
            for (int i = 0; i < mGarbageADList.size(); i++) {
                File folder = new File(Environment.getExternalStorageDirectory() + mGarbageADList.get(i).getFilePath());
                if (folder.isDirectory())///排除非文件夹目录
                {
                    ScanStats size_cnt = measureFolder(folder);
                    GarbageBean garbageBean = new GarbageBean();
                    if (size_cnt.getCount() > 0 && size_cnt.getSize() > 0) {
                        garbageBean.setGarbagePath(folder.getPath());
                        garbageBean.setPkgName(mGarbageADList.get(i).getPackageName());
                        garbageBean.setSignalSize(size_cnt.getSize());
                        adSize += size_cnt.getSize();
                        garbageBean.setDescription(mGarbageADList.get(i).getGarbageName());
                        garbageBean.setLevel(1012);
                        garbageBean.setCount(3);
                        garbageBean.setLabel(mGarbageADList.get(i).getAppName());
                        garbageBeanList.add(garbageBean);
                    }
                }
                if (adSize >= (1 << 20) && callback != null) {
                    callback.onTotalSize(adSize);
                    adSize = 0;
                }
            }
        } catch (Exception e) {
            CleanLog.error("ContentValues", "getListByStartToEnd exception: " + e.getMessage());
        }
        return garbageBeanList;
    }

    /**
     * Measures each folder without progress callbacks and keeps one bean per package. Example:
     * package P with folder A of 2 MB, then folder B of 3 MB, yields one 5 MB bean with children A
     * then B and path A. B's own bean only carries the new children list and is then dropped.
     */
    public static ArrayList<GarbageBean> scanShortVideos(List<GarbageShortVideo> list) {
        ArrayList<GarbageBean> garbageBeanList = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return garbageBeanList;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                File folder = new File(Environment.getExternalStorageDirectory() + list.get(i).getPath());
                if (folder.isDirectory())///排除非文件夹目录
                {
                    ScanStats size_cnt = measureFolder(folder);
                    GarbageBean garbageBean = new GarbageBean();
                    if (size_cnt.getCount() > 0 && size_cnt.getSize() > 0) {
                        // 合并同一包名的目录
                        GarbageBean sumGarbage = null;
                        List<GarbageEntry> garbageEntries = new ArrayList<>();
                        for (GarbageBean item : garbageBeanList) {
                            // A bean with an empty package name is never a merge target, so each
                            // such folder keeps its own bean.
                            if (!TextUtils.isEmpty(item.getPkgName()) && item.getPkgName().equals(list.get(i).getPackageName())) {
                                garbageEntries.addAll(item.getChildren());
                                sumGarbage = item;
                                break;
                            }
                        }
                        garbageBean.setGarbagePath(folder.getPath());
                        GarbageEntry garbageInfo = new GarbageEntry();
                        garbageInfo.setPath(folder.getPath());
                        garbageEntries.add(garbageInfo);
                        garbageBean.setChildren(garbageEntries);
                        garbageBean.setPkgName(list.get(i).getPackageName());
                        garbageBean.setLevel(1013);
                        garbageBean.setCount(6);
                        garbageBean.setLabel(list.get(i).getAppName());

                        if (sumGarbage != null) {
                            sumGarbage.setSignalSize(size_cnt.getSize() + sumGarbage.getSignalSize());
                            sumGarbage.setChildren(garbageBean.getChildren());
                        } else {
                            garbageBean.setSignalSize(size_cnt.getSize());
                            garbageBeanList.add(garbageBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CleanLog.error("ContentValues", "getListByStartToEnd exception: " + e.getMessage());
        }
        return garbageBeanList;
    }

    /**
     * Counts every entry that is not a directory and sums those lengths across all nested levels;
     * subdirectories add nothing themselves.
     */
    public static ScanStats measureFolder(File folder) {
        ScanStats scanStats = new ScanStats();
        accumulateSize(scanStats, folder);
        return scanStats;
    }

    /**
     * A null context, or any exception from getPackageInfo such as an unknown package, is reported
     * as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null)
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static void accumulateSize(ScanStats scanStats, File folder) {
        // listFiles returns null when the path is not a readable directory, so such a folder adds
        // zero files and bytes.
        File[] fileList = folder.listFiles();
        if (fileList != null)
            for (int i = 0; i < fileList.length; ++i) {
                File file = fileList[i];
                if (file.isDirectory()) {
                    accumulateSize(scanStats, file);
                } else {
                    scanStats.setCount(scanStats.getCount() + 1);
                    scanStats.setSize(scanStats.getSize() + file.length());
                }
            }
    }
}
