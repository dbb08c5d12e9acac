/*
 * Keeps a process-wide cache of details parsed from APK files on storage (label, icon, version,
 * package name, size) and compares them with the packages installed on the device. getInstance
 * builds the single instance and takes a first snapshot of installed packages. scanApkFiles
 * refreshes that snapshot, empties the cache and refills it from a media query. The lookup methods
 * check the cache by path first and, on a miss, parse the archive through PackageManager.
 * createApkInfo appends every parsed result to the same list, so lookups grow the cache too.
 */
package so.wisdom.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.media.ApkFileQuery;
import so.wisdom.common.model.ApkInfo;
import so.wisdom.common.model.FileInfo;

public class ApkInfoManager {
    /**
     * Set once getInstance has built the instance; later calls return that instance and their
     * context argument is not used.
     */
    private static boolean intialized = false;
    public static ApkInfoManager instance;
    /**
     * Parsed APKs in insertion order, searched by path; scanApkFiles clears it and createApkInfo
     * appends on every successful parse, so a path can appear more than once and the first match
     * wins.
     */
    private List<ApkInfo> apkInfoList = new ArrayList<ApkInfo>();
    /**
     * Lets scanApkFiles detect that a scan on this instance is already under way.
     */
    private boolean loading = false;
    /**
     * Assigned by getInstance after construction, not by the constructor.
     */
    private PackageManager packageManager;
    private Context context;
    /**
     * Snapshot read by getApkInstallState; it changes only when refreshInstalledPackages runs, so
     * installs after the last refresh are not seen.
     */
    private List<PackageInfo> installedPackages;

    private ApkInfoManager(Context context) {
        this.context = context;
    }

    public static ApkInfoManager getInstance(Context context) {
        CleanLog.info("getInstance", "isInit:" + intialized);
        if (!intialized) {
            synchronized (ApkInfoManager.class) {
                // The context given on this first call is the one kept for the media query in
                // scanApkFiles.
                instance = new ApkInfoManager(context);
                instance.packageManager = context.getPackageManager();
                instance.installedPackages = instance.packageManager.getInstalledPackages(0);// 0代表是获取version信息
                intialized = true;
                CleanLog.info("getInstance ", " get ApkInfo");
            }
        }
        CleanLog.info("getInstance ", " end get ApkInfo ");
        return instance;
    }

    public static boolean isApkFile(File file) {
        // Matches the .apk suffix in any case, e.g. GAME.APK, and only for an existing regular
        // file, so a directory named x.apk fails.
        return file.exists() && file.isFile() && file.getName().toLowerCase().endsWith(".apk");
    }

    private boolean isInvalidFile(File file) {
        // Public lookups treat a file reported by FileUtil.isEmptyFile as having nothing to parse
        // and return a fallback without calling PackageManager.
        return FileUtil.isEmptyFile(file);
    }

    public void refreshInstalledPackages() {
        // Writes through the singleton field; the constructor is only called from getInstance,
        // which sets that field, so this updates the same object it is called on.
        if (instance != null) {
            instance.installedPackages = instance.packageManager.getInstalledPackages(0);// 0代表是获取version信息
            CleanLog.info("ApkInfo ", " replayInstalledPackages get ApkInfo");
        }
    }

    public void scanApkFiles() {
        CleanLog.info("ApkInfo ", " intAllApkFileInfo");
        // A call made while a scan is running returns at once without waiting for it.
        if (loading) {
            CleanLog.debug("ApkInfo", "isLoading");
            return;
        }
        loading = true;
        // The snapshot is refreshed and the cache emptied before loading, so afterwards the list
        // holds only files the query returned, plus whatever later lookups add.
        refreshInstalledPackages();
        apkInfoList.clear();
        ArrayList<FileInfo> allFileInfo = new ApkFileQuery().queryMedia(context,false);
        // A null or empty query result leaves the cache empty.
        if (allFileInfo != null && allFileInfo.size() > 0) {
            loadApkInfos(allFileInfo);
        }
        loading = false;
    }

    public List<ApkInfo> getApkInfoList() {
        // Returns the live list itself, so a caller sees later scans clear and refill it.
        return apkInfoList;
    }

    /**
     * 根据apk路径获取apk的名称
     */
    public String getApkName(File file) {
        // Fallbacks in order: the file name for an invalid file, the cached label on a hit, the
        // parsed label on a miss, and the file name again when the archive cannot be parsed.
        if (isInvalidFile(file)) {
            return file.getName();
        }
        String apkPath = file.getPath();

        ApkInfo apkInfo = findCachedApkInfo(apkPath);
        if (apkInfo != null) {
            return apkInfo.getApkName();
        } else {
            PackageInfo apkInfoPackage = null;
            try {
                apkInfoPackage = packageManager.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also appends the parsed entry to the cache, so the next call for this path is a hit.
            apkInfo = createApkInfo(apkInfoPackage, apkPath);
            if (apkInfo != null) {
                return apkInfo.getApkName();
            } else {
                return file.getName();
            }

        }
    }

    /**
     * 根据apk路径获取apk的名称
     */
    public String getCachedApkName(File file) {
        // Unlike getApkName this never parses: a cache miss returns null, while an invalid file
        // still returns its name.
        if (isInvalidFile(file)) {
            return file.getName();
        }
        ApkInfo apkInfo = findCachedApkInfo(file.getPath());
        if (apkInfo != null) {
            return apkInfo.getApkName();
        }

        return null;
    }

    public String getVersionName(File file) {
        if (isInvalidFile(file)) {
            // An empty string stands for both an invalid and an unparseable file.
            return "";
        }

        String path = file.getPath();
        ApkInfo apkInfo = findCachedApkInfo(path);
        if (apkInfo != null) {
            return apkInfo.getVersionName();
        } else {
            try {
                apkInfo = createApkInfo(packageManager.getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES), path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (apkInfo != null) {
                return apkInfo.getVersionName();
            }
        }
        return "";
    }

    /**
     * 查询cache里面存储的图标信息
     */
    public Drawable getCachedApkIcon(File file) {
        // Cache only, with no parsing: null on a miss or for an invalid file.
        if (isInvalidFile(file)) {
            return null;
        }

        ApkInfo apkInfo = findCachedApkInfo(file.getPath());
        if (apkInfo != null) {
            return apkInfo.getIcon();
        }
        return null;
    }

    /**
     * 根据apk路径得到apk的图标
     */
    public Drawable getApkIcon(File file) {
        if (isInvalidFile(file)) {
            return null;
        }

        String path = file.getPath();
        // Same steps as getApkName, but every fallback is null instead of the file name.
        ApkInfo apkInfo = findCachedApkInfo(path);
        if (apkInfo != null) {
            return apkInfo.getIcon();
        } else {
            CleanLog.info("getDrawable ", " getDrawable = null ");
            try {
                apkInfo = createApkInfo(packageManager.getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES), path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (apkInfo != null) {
                return apkInfo.getIcon();
            }
        }
        return null;
    }

    // 0 未知状态
    // 2 已经安装
    // 1 老版本
    // 3 新版本
    public int getApkInstallState(String path) {
        if (path == null || isInvalidFile(new File(path))) {
            return 0;
        }
        ApkInfo apkInfo = findCachedApkInfo(path);
        // The archive is parsed when its path is not cached or when there is no installed
        // snapshot; in the second case the check below returns 0.
        if (apkInfo == null || installedPackages == null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (packageInfo == null || installedPackages == null) {
                    return 0;
                }
                // Never null here because packageInfo is non-null; the parsed entry is also added
                // to the cache.
                ApkInfo pkInfo = createApkInfo(packageInfo, path);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo pi = installedPackages.get(i);
                    // Package names match ignoring case and the first installed match decides.
                    // Example: installed versionCode 120 against archive 118 gives 1 (archive
                    // older); 120 against 125 gives 3.
                    if (pi.packageName.equalsIgnoreCase(pkInfo.getPackageName())) {
                        int installCode = pi.versionCode;
                        int apkCode = pkInfo.getVersionCode();
                        CleanLog.debug("getState", "installCode:" + installCode + " apkCode:" + apkCode);
                        if (installCode == apkCode) {
                            CleanLog.debug("ApkInfo", "install " + path);
                            return 2;
                        } else if (installCode > apkCode) {
                            CleanLog.debug("ApkInfo", "it is an old apk " + path);
                            return 1;
                        } else {
                            CleanLog.debug("ApkInfo", "it is an new apk " + path);
                            return 3;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cache hit with a snapshot present: the same comparison without parsing.
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pi = installedPackages.get(i);
                if (pi.packageName.equalsIgnoreCase(apkInfo.getPackageName())) {
                    int installCode = pi.versionCode;
                    int apkCode = apkInfo.getVersionCode();
                    CleanLog.debug("getState", "installCode:" + installCode + " apkCode:" + apkCode);
                    if (installCode == apkCode) {
                        CleanLog.debug("ApkInfo", "install " + path);
                        return 2;
                    } else if (installCode > apkCode) {
                        CleanLog.debug("ApkInfo", "it is an old apk " + path);
                        return 1;
                    } else {
                        CleanLog.debug("ApkInfo", "it is an new apk " + path);
                        return 3;
                    }
                }
            }

        }
        // Reached when no installed package has the archive's package name, or after a caught
        // failure.
        return 0;
    }

    void loadApkInfos(ArrayList<FileInfo> apkList) {
        // Each file is parsed inside its own try, so one bad archive does not stop the loop;
        // results reach callers only through the cache.
        for (FileInfo fileInfo : apkList) {
            if (fileInfo == null || isInvalidFile(new File(fileInfo.getPath()))) {
                continue;
            } else {
                try {
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(fileInfo.getPath(), PackageManager.GET_ACTIVITIES);
                    createApkInfo(packageInfo, fileInfo.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Synchronized on this instance, so appends to apkInfoList made through this method run one at
     * a time.
     */
    private synchronized ApkInfo createApkInfo(PackageInfo packageInfo, String apkPath) {

        if (packageInfo != null) {
            File file = new File(apkPath);
            ApkInfo apkInfo = new ApkInfo();

            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing both source dirs at the archive lets getApplicationLabel and loadIcon read
            // the archive's own resources, which a package that is not installed otherwise lacks.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;

            // A label or icon failure is logged, and the entry is still built with version, path,
            // package name and size.
            try {
                apkInfo.setApkName(packageManager.getApplicationLabel(appInfo).toString());
                apkInfo.setIcon(appInfo.loadIcon(packageManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            apkInfo.setVersionName(packageInfo.versionName);
            apkInfo.setVersionCode(packageInfo.versionCode);
            apkInfo.setApkPath(apkPath);
            apkInfo.setPackageName(appInfo.packageName);
            apkInfo.setSize(FileUtil.getFileSize(file));

            // Appended without checking for an existing entry with the same path.
            apkInfoList.add(apkInfo);
            CleanLog.debug("interApkInfo ", "apkinfo = " + apkInfo.toString());
            return apkInfo;

        } else {
            return null;
        }
    }

    private ApkInfo findCachedApkInfo(String path) {
        try {
            // Linear scan comparing paths ignoring case; a null path never matches, and an
            // exception during the scan is logged and treated as a miss.
            for (int i = 0, size = apkInfoList.size(); i < size; i++) {
                ApkInfo tempApk = apkInfoList.get(i);
                if (path != null && tempApk != null && path.equalsIgnoreCase(
                        tempApk.getApkPath())) {
                    CleanLog.info("findApkinfoFromlist ", "get mListApkInfoDec path = " + path);
                    return tempApk;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CleanLog.info("findApkinfoFromlist ", "mListApkInfoDec path = " + path + " is return null");
        return null;
    }
}
