/*
 * Scans installed apps for their cache size and deletes app caches through hidden PackageManager
 * methods called by reflection. A process-wide singleton must get init first; init stores the
 * PackageManager, the SDK level and the app's own package name, which later calls read. Below
 * Android O, scanCache builds one summary on an I/O thread from per-package size queries and hands
 * it to the main thread. cleanCache asks the system to delete each listed package's cache and sums
 * the sizes of those it confirms. Both paths fire asynchronous binder observers and then block on
 * CountDownLatch waits of up to 15 seconds, so results gathered after a timeout can be partial.
 */
package so.wisdom.cacheclean;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PackageUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public class CacheCleanManager implements CacheCleaner {
    private boolean initialized = false;
    private int sdkVersion;
    private static final String TAG = "CacheCleanManger";
    private PackageManager packageManager;
    private StorageStatsManager storageStatsManager;
    /**
     * Empty until init; isWhiteListed matches this package in every case, so scans skip this app
     * itself.
     */
    private String packageName = "";
    private PrefsManager prefsManager;

    /**
     * Holder idiom: the JVM creates the instance on the first call, and class initialisation makes
     * that creation thread-safe.
     */
    public static CacheCleanManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private final static CacheCleanManager INSTANCE = new CacheCleanManager();
    }

    private CacheCleanManager() {
    }

    @Override
    public void init(Context context) {
        // Later calls return at once, so the Context from the first call is the one whose
        // PackageManager and package name stay in use.
        if (initialized) return;
        packageName = context.getPackageName();
        sdkVersion = Build.VERSION.SDK_INT;
        packageManager = context.getPackageManager();
        // StorageStatsManager exists only from Android O, so it is fetched only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        // PrefsManager is initialised here as well, so callers only need to call this init.
        PrefsManager.getInstance().init(context);
        prefsManager = PrefsManager.getInstance();
        initialized = true;
    }

    @Override
    public long cleanCache(final ArrayList<GarbageBean> caches) {
        return cleanApplicationCache(caches);
    }

    @Override
    public void scanCache(final CleanCallback callback, final GarbageCallback garbageCallback) {
        // The callable runs on an io thread and its result goes to callback on the main thread; an
        // exception is only logged, so callback is then never called.
        Single.fromCallable(new Callable<AllGarbageBean>() {
            @Override
            public AllGarbageBean call() {
                CleanLog.debug(TAG, "scanCacheNew");
                AllGarbageBean garbage = new AllGarbageBean();
                final ArrayList<GarbageBean> cachesAll = queryAllCaches(garbageCallback);
                if (cachesAll == null) {
                    return garbage;
                }
                garbage.setGarbageList(cachesAll);
                garbage.setGarbageType("缓存垃圾");
                garbage.setCategory(2);
                // Sum of the per-package sizes, e.g. entries of 3 MB and 2 MB give a garbage size
                // of 5 MB.
                long cacheSize = 0;
                for (GarbageBean bean : cachesAll) {
                    cacheSize += bean.getSignalSize();
                }
                garbage.setGarbageSize(cacheSize);
                return garbage;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AllGarbageBean>() {
            @Override
            public void accept(AllGarbageBean garbage) {
                callback.onResult(garbage);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error("cleanCache", throwable.getMessage());
            }
        });
    }

    /**
     * Always a fresh empty list, so isWhiteListed excludes only this app's own package.
     */
    public ArrayList<String> getWhiteList() {
        return new ArrayList<>();
    }
    
    /**
     * Compares case-insensitively; a null package is never whitelisted, and this app's own package
     * always is.
     */
    private boolean isWhiteListed(ArrayList<String> whiteList, String pkg) {
        if (pkg == null) return false;
        if (packageName.equalsIgnoreCase(pkg)) return true;
        boolean ret = false;
        for (String wp : whiteList) {
            if (wp != null && wp.equalsIgnoreCase(pkg)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first bean whose package matches case-insensitively, or null when there is no
     * match or the name is null.
     */
    private GarbageBean findCacheByPackage(ArrayList<GarbageBean> caches, String packageName) {
        if (packageName == null) return null;
        for (final GarbageBean bean : caches) {
            if (packageName.equalsIgnoreCase(bean.getPkgName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns 0 without work when init has not run or caches is null; otherwise it returns the
     * summed sizes of the packages whose deletion the system confirmed.
     */
    public long cleanApplicationCache(final ArrayList<GarbageBean> caches) {
        if (packageManager == null || caches == null) {
            CleanLog.debug(TAG, "cleanApplicationCacheFile caches == null");
            return 0;
        }
        CleanLog.debug(TAG, "cleanApplicationCacheFile size:" + caches.size());
        // One count per bean; each bean is counted down once, either by its observer or by the
        // catch below, so the wait can end before the timeout.
        final CountDownLatch latch = new CountDownLatch(caches.size());
        final ArrayList<GarbageBean> removed = new ArrayList<>();
        for (final GarbageBean bean : caches) {
            String pkgName = bean.getPkgName();
            try {
                // The hidden method is looked up by reflection for every package; if it is absent,
                // the catch handles that package.
                Method method = packageManager.getClass().getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
                method.invoke(packageManager, pkgName, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String pkg, boolean succeed) {
                        // A failed deletion only counts down, so its size is left out of the
                        // total.
                        if (succeed) {
                            GarbageBean cache = findCacheByPackage(caches, pkg);
                            // Observers run on binder threads, so every add to the shared list is
                            // synchronized.
                            synchronized (removed) {
                                removed.add(cache);
                            }
                        }
                        latch.countDown();
                        CleanLog.debug(TAG, "cleanApplicationCacheFile pkg:" + pkg);
                    }
                });
            } catch (Exception | Error e1) {
                // Error is caught as well, so a missing hidden API skips this package instead of
                // ending the loop, and the count-down keeps the latch from waiting for an observer
                // that never comes.
                e1.printStackTrace();
                latch.countDown();
            }
        }
        try {
            // The timeout result is ignored; the total covers whatever confirmations arrived
            // within 15 seconds.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CleanLog.debug(TAG, "cleanApplicationCacheFile await end");
        // For example, with beans of 10 MB and 5 MB where only the first is confirmed, the method
        // returns 10 MB.
        long cacheSize = 0;
        // Observers run on binder threads and may still arrive after the wait timed out.
        synchronized (removed) {
            for (GarbageBean b : removed) {
                cacheSize += b.getSignalSize();
            }
        }
        CleanLog.debug(TAG, "cleanApplicationCacheFile cacheSize:" + cacheSize);
        return cacheSize;
    }

    private ArrayList<GarbageBean> queryAllCaches(final GarbageCallback garbageCallback) {
        CleanLog.debug(TAG, "queryTotal sdk_ver:" + sdkVersion);
        // From Android O on, the scan yields an empty list, so the summary reports no entries and
        // a size of 0.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            return new ArrayList<>();
        } else {
            return queryTotalCache(garbageCallback);
        }
    }

    private ArrayList<GarbageBean> queryTotalCache(final GarbageCallback garbageCallback) {
        CleanLog.debug(TAG, "queryTotalCache");
        final ArrayList<GarbageBean> cleanCaches = new ArrayList<>();
        if (packageManager == null) {
            CleanLog.debug(TAG, "queryTotalCache, pm is null");
            return cleanCaches;
        }
        final ArrayList<String> whiteLists = getWhiteList();
        // Every installed application is listed, including those flagged by
        // GET_UNINSTALLED_PACKAGES.
        final List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
        if (apps == null) {
            return cleanCaches;
        }
        // One count per app; skipped apps count down here, and queried apps count down inside
        // queryPackageCacheSize.
        final CountDownLatch latch = new CountDownLatch(apps.size());
        long tmpSize = 0;
        for (final ApplicationInfo info : apps) {
            final String pkgName = info.packageName;
            try {
                // System apps, updated system apps and whitelisted packages are counted down
                // without a size query.
                if (PackageUtils.isSystemApp(packageManager, pkgName) || isWhiteListed(whiteLists, pkgName)) {
                    latch.countDown();
                } else {
                    // 累计缓存达到 1M 时回调上报一次，然后重新累计
                    tmpSize += queryPackageCacheSize(packageManager, pkgName, cleanCaches, latch);
                    // E.g. sizes of 600 KB and then 500 KB make 1,126,400 bytes, which reaches
                    // 1,048,576 and is reported; a remainder below 1 MB at the end of the loop is
                    // never reported.
                    if (tmpSize >= 1024 * 1024 && garbageCallback != null) {
                        garbageCallback.onTotalSize(tmpSize);
                        tmpSize = 0; //重置
                    }
                }
            } catch (Exception | Error e1) {
                e1.printStackTrace();
                // Keeps the latch count in step when a lookup or the size query throws.
                latch.countDown();
            }
        }
        try {
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Late observers may still add after the wait timed out, so the caller gets a copy.
        synchronized (cleanCaches) {
            CleanLog.debug(TAG, "queryTotalCache cleanCaches:" + cleanCaches.toString());
            return new ArrayList<>(cleanCaches);
        }
    }

    /**
     * Asks the system for one package's stats and waits for them, so packages are queried one
     * after another; it adds a GarbageBean to caches and returns the cache size in bytes, or 0.
     */
    private long queryPackageCacheSize(PackageManager pm, final String pkgName, final ArrayList<GarbageBean> caches, final CountDownLatch latch) {
        CleanLog.debug(TAG, "queryPkgCacheSize:" + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            // An empty name still counts down, so the caller's latch stays in step.
            latch.countDown();
            return 0;
        }
        try {
            final Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // A one-element array lets the anonymous observer hand its value back to this method.
            final long[] cacheSize = {0};
            // The observer is called back asynchronously, so its size is awaited before returning.
            final CountDownLatch sizeLatch = new CountDownLatch(1);
            getPackageSizeInfoMethod.invoke(pm, pkgName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    final GarbageBean cache = new GarbageBean();
                    cache.setPkgName(pkgName);
                    cache.setLevel(1003);
                    cache.setCount(2);
                    // The bean's size is the cache size the system reported for the package.
                    cache.setSignalSize(pStats.cacheSize);
                    cache.setDescription("缓存文件");
                    CleanLog.debug(TAG, "queryPkgCacheSize onGetStatsCompleted:" + pkgName + "," + pStats.cacheSize);
                    cacheSize[0] = pStats.cacheSize;
                    synchronized (caches) {
                        caches.add(cache);
                    }
                    sizeLatch.countDown();
                    latch.countDown();
                }
            });
            // On a timeout this returns 0, but a late observer can still add its bean to caches
            // and count down the outer latch.
            sizeLatch.await(15, TimeUnit.SECONDS);
            return cacheSize[0];
        } catch (Exception | Error e1) {
            e1.printStackTrace();
            // Counts down for a lookup or invoke failure, so the caller's wait does not depend on
            // an observer that was never registered.
            latch.countDown();
        }
        return 0;
    }
}
