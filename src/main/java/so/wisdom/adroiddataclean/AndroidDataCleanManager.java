/*
 * Finds each installed app's cache and files directories under external storage's android/data
 * folder and reports them as GarbageBean entries. init must run first: it stores the
 * PackageManager and data root that queryCacheItems reads, and without it a scan returns an empty
 * list. getCacheItems runs the query on the caller's thread. scanCache runs it on an RxJava io
 * thread, sends size increments to the GarbageCallback from that thread, and hands the summed
 * AllGarbageBean to the ScanCallback on the main thread. One shared instance holds this state.
 */
package so.wisdom.adroiddataclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public class AndroidDataCleanManager implements DataCleaner {


    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call rather than when the outer class loads.
     */
    private static final class SingletonHolder {
        private final static AndroidDataCleanManager instance = new AndroidDataCleanManager();
    }


    private AndroidDataCleanManager() {

    }

    public static AndroidDataCleanManager getInstance() {
        return AndroidDataCleanManager.SingletonHolder.instance;
    }

    /**
     * Absolute path ending in "/android/data/", so a package name and a subfolder can be appended
     * directly; set only by the first init.
     */
    private String androidDataRoot;

    private PackageManager packageManager;

    private PrefsManager settings;

    private Context context;


    private boolean initialized = false;

    @Override
    public void init(Context ctx) {
        // context is overwritten on every call, while the block below runs only once, so
        // packageManager and the prefs keep what came from the first Context passed in.
        context = ctx;
        if (!initialized) {
            // Example: with external storage at /storage/emulated/0 this gives
            // /storage/emulated/0/android/data/.
            androidDataRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+"/android/data/";
            packageManager = ctx.getPackageManager();
            // PrefsManager is initialised before its instance is stored, so settings refers to an
            // initialised singleton.
            PrefsManager.getInstance().init(ctx);
            settings = PrefsManager.getInstance();
            initialized = true;
        }
    }

    @Override
    public void scanCache(final ScanCallback scanCallback, final GarbageCallback garbageCallback) {
        // subscribeOn puts this Callable on an io thread, so queryCacheItems, and with it every
        // garbageCallback.onTotalSize call, runs there and not on the main thread.
        Single.fromCallable(new Callable<AllGarbageBean>() {
            @Override
            public AllGarbageBean call() {
                return scanAll();
            }

            public AllGarbageBean scanAll() {
                CleanLog.debug("AndroidDataCleanManger", "scanAndroidDataNew");
                AllGarbageBean allGarbageBean = new AllGarbageBean();
                ArrayList<GarbageBean> tmp = queryCacheItems(garbageCallback);
                if (tmp == null) {
                    return allGarbageBean;
                }
                CleanLog.debug("AndroidDataCleanManger", "scanAndroidDataNew tmp:" + tmp.size());
                allGarbageBean.setGarbageList(tmp);
                allGarbageBean.setGarbageType("缓存垃圾");
                allGarbageBean.setCategory(2);
                // The total is summed from the entries, not from the progress reports, so amounts
                // below the 1 MB reporting threshold are included: entries of 300 and 200 bytes
                // give 500 even though onTotalSize was never called.
                long sum = 0;
                for (GarbageBean garbageBean:tmp){
                    sum += garbageBean.getSignalSize();
                }
                allGarbageBean.setGarbageSize(sum);
                return allGarbageBean;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AllGarbageBean>() {
                    @Override
                    public void accept(AllGarbageBean garbageBean) {
                        handleResult(garbageBean);
                    }

                    public void handleResult(AllGarbageBean garbageBean) {
                        scanCallback.onScanned(garbageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable tr) {
                        handleError(tr);
                    }
                    public void handleError(Throwable tr) {
                        CleanLog.error("cleanCache", tr.getMessage());
                    }
                });
    }


    @Override
    public ArrayList<GarbageBean> getCacheItems() {
        // Passing null turns off progress reporting; directories are measured on the calling
        // thread, and MainActivity calls this from a separate Thread.
        return queryCacheItems(null);
    }

    /**
     * Returns a new empty list on every call; queryCacheItems fetches it again for each package.
     */
    public ArrayList<String> getIgnoredPackages() {
        return new ArrayList<>();
    }

    private String blankName = "";

    /**
     * Case-insensitive membership test: a null name is never treated as ignored, and null entries
     * in list are skipped.
     */
    private boolean containsIgnoreCase(ArrayList<String> list, String object) {
        if (object == null) {
            return false;
        }

        if (blankName.equalsIgnoreCase(object)) {
            return true;
        }

        for (String lo : list) {
            if (lo != null && lo.equalsIgnoreCase(object)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<GarbageBean> queryCacheItems(GarbageCallback garbageCallback) {
        CleanLog.debug("AndroidDataCleanManger", "queryAndroidData");
        ArrayList<GarbageBean> cacheInfos = new ArrayList<>();

        if (packageManager == null) {
            CleanLog.debug("AndroidDataCleanManger", "queryAndroidData, pm is null");
            return cacheInfos;
        }

        // Flag 0 asks for basic PackageInfo, which is enough for packageName.
        List<PackageInfo> appInfos = packageManager.getInstalledPackages(0);
        if (appInfos == null) {
            return cacheInfos;
        }
        long cachsum = 0;
        // Each package is handled inside its own try, so an Exception or Error for one package is
        // printed and the loop moves on to the next.
        for (PackageInfo info : appInfos) {
            try {
                ArrayList<String> ignoredPakages = this.getIgnoredPackages();
                if (this.containsIgnoreCase(ignoredPakages, info.packageName)) {
                    continue;
                }

                // Example: for package com.example.app this gives <root>com.example.app/cache and
                // <root>com.example.app/files.
                File cacheFile = new File(androidDataRoot + info.packageName + "/cache");
                File fileFile = new File(androidDataRoot + info.packageName + "/files");

                if (cacheFile.exists()) {
                    FileStats stats = DirSizer.measure(cacheFile);
                    // A directory is listed only when it holds at least one file and a positive
                    // total size. One package can yield two entries, one for cache and one for
                    // files, each with its own path and size.
                    if(stats.getFileCount()>0 && stats.getTotalSize() > 0){
                        GarbageBean garbageBean = new GarbageBean();
                        garbageBean.setPkgName(info.packageName);
                        garbageBean.setGarbagePath(cacheFile.getAbsolutePath());
                        garbageBean.setSignalSize(stats.getTotalSize());
                        // cachsum counts only the bytes found since the last progress report.
                        cachsum += stats.getTotalSize();
                        garbageBean.setCount(2);
                        garbageBean.setLevel(1004);
                        garbageBean.setDescription("缓存文件");
                        cacheInfos.add(garbageBean);
                    }

                }

                if (fileFile.exists()) {
                    FileStats stats = DirSizer.measure(fileFile);
                    if(stats.getFileCount()>0&&stats.getTotalSize()>0){
                        GarbageBean garbageBean = new GarbageBean();
                        garbageBean.setPkgName(info.packageName);
                        garbageBean.setGarbagePath(fileFile.getAbsolutePath());
                        garbageBean.setSignalSize(stats.getTotalSize());
                        cachsum += stats.getTotalSize();
                        garbageBean.setCount(2);
                        garbageBean.setDescription("缓存文件");
                        garbageBean.setLevel(1004);
                        cacheInfos.add(garbageBean);
                    }
                }

                // report progress once at least 1 MB has been found since the last report
                if(cachsum >=1024*1024 && garbageCallback != null) {
                    garbageCallback.onTotalSize(cachsum);
                    // Resetting makes each onTotalSize value an increment, not a running total.
                    // Packages of 600 KB and 500 KB give one call with 1,126,400 bytes, then
                    // counting restarts at 0; a remainder under 1 MB after the last package is not
                    // reported.
                    cachsum = 0;
                }

            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // Logs each collected entry; the list is returned unchanged.
        Iterator<GarbageBean> it = cacheInfos.iterator();
        while (it.hasNext()){
            GarbageBean lo = it.next();
            CleanLog.debug("AndroidDataCleanManger", "queryAndroidData12 :" + lo.toString());
        }
        return cacheInfos;
    }
}
