/*
 * Runs a junk scan across several cleaner engines, merges their results by category, and serves
 * the app's file, app and cleaning requests as RxJava Singles. setScanListener stores a
 * GarbageCallback and runs startRealScan on a pool thread. Each engine callback and the two Rx
 * scans post a bean through sendResult to one HandlerThread, whose handler sets a done flag and
 * merges the bean into garbageResults or cacheResults. When all four garbage flags are set,
 * combineCacheGarbage regroups items by package and posts message 109, which together with the apk
 * and database flags leads to onScanComplete. init must run first, since it creates the engines
 * and storage fields that every other method uses.
 */
package so.wisdom.mindclear.data;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PackageUtils;
import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.clear.utils.ThreadPoolManager;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;
import so.wisdom.clear.utils.callback.GarbageEntry;
import so.wisdom.clear.utils.callback.GarbageMarker;
import so.wisdom.adroiddataclean.AndroidDataCleanManager;
import so.wisdom.adroiddataclean.DataCleaner;
import so.wisdom.adroiddataclean.ScanCallback;
import so.wisdom.cacheclean.CacheCleanManager;
import so.wisdom.cacheclean.CacheCleaner;
import so.wisdom.cacheclean.CleanCallback;
import so.wisdom.databaseclean.AdResultCallback;
import so.wisdom.databaseclean.CacheResultCallback;
import so.wisdom.databaseclean.CleanScanner;
import so.wisdom.databaseclean.DatabaseCleanManager;
import so.wisdom.memoryscan.CleanMemoryManager;
import so.wisdom.memoryscan.MemoryCleaner;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.CacheManager;
import so.wisdom.common.cache.FileScanner;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.ApkInfo;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.model.ImageDirectory;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.common.utils.ApkInfoManager;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.delete.DeleteFileTask;
import so.wisdom.mindclear.delete.FileDeleter;

/**
 * Scan state lives in instance fields, and startRealScan resets it at the start of each scan, so
 * scans that overlap on one instance share the same result lists and done flags.
 */
public class FileDataHelper implements CleanerService{
    private Context context;
    private ContentResolver resolver;
    private ActivityManager activityManager;
    /**
     * Gets progress, category and completion events; every call to it in this class is guarded by
     * a null check.
     */
    private GarbageCallback listener;
    private DeleteFileTask lastTask = null;
    /**
     * Holds the last result of scanLargeFiles. The same list instance is returned on every call,
     * so callers hold a reference that a later scan clears and refills.
     */
    private List<FileInfo> largeFiles = new ArrayList<>();
    private SDVolume volume;
    /**
     * Each startRealScan replaces this with a handler on a fresh HandlerThread, so the merge
     * methods run one message at a time on that thread rather than on the engines' threads.
     */
    private Handler handler;
    /**
     * Volume paths that scanLargeFiles queries one after another.
     */
    private List<String> scanRoots;
    /**
     * Beans from messages 104, 107, 108 and 109, kept at one entry per category by combineSameType
     * and handed to onScanComplete.
     */
    private List<Object> cacheResults = new ArrayList<>();
    /**
     * Beans from messages 102, 103, 105 and 106. Only its first entry is regrouped by
     * combineCacheGarbage.
     */
    private List<Object> garbageResults = new ArrayList<>();
    private MemoryCleaner memoryScanner;
    private CacheCleaner cacheCleaner;
    private DataCleaner appDataCleaner;
    private CleanScanner databaseCleaner;
    private ApkInfoManager apkHelper;
    private FileDeleter cleaner;
    /**
     * Each done flag is set by the handler when its message id arrives. The first four gate
     * combineCacheGarbage, and apkDone, databaseExtraDone, databaseResultDone and cacheGarbageDone
     * gate onScanComplete.
     */
    private boolean cacheScanDone = false;
    private boolean redundancyDone = false;
    private boolean apkDone = false;
    private boolean appDataDone = false;
    private boolean databaseDone = false;
    private boolean databaseExtraDone = false;
    private boolean databaseResultDone = false;
    private boolean cacheGarbageDone = false;
    /**
     * Set only while startRealScan registers its scans; it is cleared before any asynchronous
     * result arrives.
     */
    private boolean scanning = false;
    /**
     * Guards scanLargeFiles so a second call during a scan gets the current list instead of
     * starting another walk.
     */
    private boolean largeScanning = false;

    /**
     * Builds an instance and runs init on it, returning it through the CleanerService interface.
     */
    public static CleanerService create(Context context) {
        return new FileDataHelper().init(context);
    }

    /**
     * volume is the first storage volume, or null when there is none. scanRoots are the volume
     * paths used by scanLargeFiles.
     */
    public FileDataHelper init(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<SDVolume> volumes = StorageManager.getInstance(context, false)
                .getVolumes(false);
        volume = volumes.size() > 0 ? volumes.get(0) : null;
        // Each engine is a shared instance that needs the context before its scan or clean methods
        // are used.
        memoryScanner = CleanMemoryManager.getInstance();
        memoryScanner.init(context);
        cacheCleaner =CacheCleanManager.getInstance();
        cacheCleaner.init(context);
        appDataCleaner =AndroidDataCleanManager.getInstance();
        appDataCleaner.init(context);
        databaseCleaner = DatabaseCleanManager.getInstance();
        apkHelper = ApkInfoManager.getInstance(context);
        cleaner = new FileDeleter(resolver,null);
        scanRoots = StorageManager.getInstance(context, false)
                .getVolumePaths(true);
        return this;
    }

    /**
     * The listener is stored before the scan starts because every callback reads the field. A
     * later call therefore replaces the listener for any scan still in flight.
     */
    @Override
    public void setScanListener( GarbageCallback listener) {
        this.listener = listener;
        ThreadPoolManager.getInstance().execute("getCacheFile_threadPool", new Runnable() {
            @Override
            public void run() {
                startRealScan();
            }
        });

    }

    /**
     * Receives the result of the reflected getPackageSizeInfo call. It fills the sizes of one
     * AppInfo and counts down pendingCount, which fillPackageSizes waits on.
     */
    private static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        Context context;
        AppInfo app;

        PackageSizeObserver(Context context, AppInfo app) {
            this.context = context;
            this.app = app;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            CleanLog.debug(getClass().getSimpleName(), "onGetStatsCompleted, success ? " + succeeded);
            // dataSize holds data plus cache, matching fillStorageStats. A zero size gives an
            // empty string.
            app.codeSize = pStats.codeSize > 0 ?
                    Formatter.formatShortFileSize(context, pStats.codeSize) : "";
            long cache = pStats.cacheSize + pStats.dataSize;
            app.dataSize = cache > 0 ? Formatter.formatShortFileSize(context, cache) : "";
            // This must run exactly once per request, or the wait loop in fillPackageSizes never
            // sees zero.
            pendingCount.decrementAndGet();
        }
    }

    /**
     * Starts six asynchronous scans: cache, app data, database (cache and residue), ads,
     * redundancy and apk. Their results come back as messages 102 to 108, and 109 is posted
     * internally once the garbage group is complete.
     */
    private void startRealScan(){
        // The dedicated looper serialises all merging, so the lists and flags below are only
        // touched by one message at a time.
        HandlerThread ht = new HandlerThread("HandlerThread_realScan");
        ht.start();
        cacheResults.clear();
        // A new scan starts from nothing: the results and done flags of an earlier one are dropped.
        garbageResults.clear();
        cacheScanDone = redundancyDone = apkDone = appDataDone = false;
        databaseDone = databaseExtraDone = databaseResultDone = cacheGarbageDone = false;
        // Ids 102, 103, 105 and 106 feed garbageResults through combineCacheGarbage. Ids 104, 107,
        // 108 and 109 feed cacheResults through handleResult.
        handler = new Handler(ht.getLooper()){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 102:
                        cacheScanDone = true;
                        combineCacheGarbage(msg.obj);
                        break;
                    case 103:
                        redundancyDone = true;
                        combineCacheGarbage(msg.obj);
                        break;
                    case 104:
                        apkDone = true;
                        handleResult(msg.obj,true);
                        break;
                    case 105:
                        appDataDone = true;
                        combineCacheGarbage(msg.obj);
                        break;
                    case 106:
                        databaseDone = true;
                        combineCacheGarbage(msg.obj);
                        break;
                    case 107:
                        databaseExtraDone = true;
                        handleResult(msg.obj,true);
                        break;
                    case 108:
                        // The ad bean goes to onCategoryUpdate before it is merged, so the
                        // listener sees it even if other scans are still running.
                        if(listener !=null){
                            listener.onCategoryUpdate((AllGarbageBean)msg.obj);
                        }
                        databaseResultDone = true;
                        handleResult(msg.obj,true);
                        break;
                    case 109:
                        cacheGarbageDone = true;
                        handleResult(msg.obj,true);
                        break;
                }

            }
        };
        CleanLog.debug("FileDataHelper", "getCacheFile call isScanningCache:" + scanning);
        // If an earlier call is still registering scans, the current listener is first sent an
        // empty completion.
        if(scanning && listener !=null){
            listener.onScanComplete(new ArrayList<>());
        }
        scanning = true;
        CleanCallback callback = new CleanCallback() {
            @Override
            public void onResult(AllGarbageBean allGarbageBean) {
                sendResult(allGarbageBean,102);
            }
        };
        // The listener is also passed to each engine, so engines can report progress to it
        // directly, alongside the merged results sent here.
        cacheCleaner.scanCache(callback,listener);
        ScanCallback callback1 = new ScanCallback() {
            @Override
            public void onScanned(AllGarbageBean allGarbageBean) {
                sendResult(allGarbageBean,105);
            }
        };
        appDataCleaner.scanCache(callback1,listener);
        CacheResultCallback callback2 =new CacheResultCallback() {
            @Override
            public void onCacheResult(AllGarbageBean allGarbageBean) {
                sendResult(allGarbageBean,106);
            }

            @Override
            public void onResidueResult(AllGarbageBean allGarbageBean) {
                // A residue result is announced with onCategoryStart before it is queued as
                // message 107.
                if (listener != null) {
                    listener.onCategoryStart(allGarbageBean);
                }
                sendResult(allGarbageBean,107);
            }
        };
        databaseCleaner.scanCache(callback2,listener);
        AdResultCallback callback3 = new AdResultCallback() {
            @Override
            public void onAdResult(AllGarbageBean allGarbageBean) {
                sendResult(allGarbageBean,108);
            }
        };
        databaseCleaner.scanAd(callback3,listener);
        // The Single observes on the main thread, so this consumer runs there and sendResult then
        // hands the bean to the handler thread. On error only a log is written: no 103 arrives,
        // redundancyDone stays false and combineCacheGarbage never reaches its final step.
        getRedundancyFiles(listener).subscribe(new Consumer<AllGarbageBean>() {
            @Override
            public void accept(AllGarbageBean allGarbageBean) throws Exception {
                sendResult(allGarbageBean,103);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                CleanLog.error("scan redundancy files",throwable.getMessage());
            }
        });
        // On success the apk bean goes to onCategoryEnd and then becomes message 104. On error
        // apkDone stays false, so onScanComplete is not reached for this scan.
        getCleanApk(listener).subscribe(new Consumer<AllGarbageBean>() {
            @Override
            public void accept(AllGarbageBean allGarbageBean) throws Exception {
                if (listener != null) {
                    listener.onCategoryEnd(allGarbageBean);
                }
                sendResult(allGarbageBean,104);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                CleanLog.error("scan redundancy files",throwable.getMessage());
            }
        });
        CleanLog.debug("FileDataHelper", "getCacheFile call end:");
        scanning = false;
    }

    /**
     * Posts a bean to the scan's handler under the given id. It relies on handler already being
     * created, which startRealScan does before starting any scan.
     */
    private void sendResult(AllGarbageBean allGarbageBean,int msgid){
        Message message = handler.obtainMessage();
        message.obj = allGarbageBean;
        message.what = msgid;
        handler.sendMessage(message);
    }

    /**
     * Merges a bean into the entry of the same category in src, or appends it if there is none.
     * Only the first matching entry is updated. Example: src holds category 2 with size 100 and 3
     * items; an incoming category 2 bean of size 50 with 2 items turns that entry into size 150
     * with 5 items, and the incoming object is not added. A category 5 bean would be appended as a
     * new entry.
     */
    private void combineSameType(Object obj ,List<Object> src){
        AllGarbageBean bean = (AllGarbageBean) obj;
        int type = bean.getCategory();
        long size = bean.getGarbageSize();
        CleanLog.debug("FileDataHelper", "combineSameType type:" + type +" , "+size);
        ArrayList<GarbageBean> list = bean.getGarbageList();
        boolean added = true;
        for(Object obj1:src){
            AllGarbageBean temp = (AllGarbageBean) obj1;
            if(type == temp.getCategory()){
                added = false;
                temp.setGarbageSize(temp.getGarbageSize()+size);
                temp.getGarbageList().addAll(list);
                break;
            }
        }
        if(added){
            src.add(obj);
        }

    }

    /**
     * Every call in this class passes b as true. The first non-null result is stored as is. Later
     * ones are merged only if they are AllGarbageBean.
     */
    private void handleResult(Object obj, boolean b) {
        if(b){
            if(cacheResults.size()==0 && obj !=null){
                cacheResults.add(obj);
            }else if(obj != null && obj instanceof AllGarbageBean ){
                combineSameType(obj,cacheResults);
            }

        }
        // The four flags are set in whatever order their messages arrive, so onScanComplete fires
        // when the last of them is handled.
        if(apkDone && databaseExtraDone && databaseResultDone && cacheGarbageDone){
            if(listener!= null){
                listener.onScanComplete(cacheResults);
            }
        }
    }
    /**
     * These are exactly the levels that collectPaths gives to its four redundancy groups.
     */
    private boolean isRedundancyType(int type){
        switch (type){
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                return true;
        }
        return false;
    }

    /**
     * Groups one item into disList by package name, compared case-insensitively. All redundancy
     * levels share the package "com.redundancy", and an empty or "unknown" package becomes
     * "others". The first bean of a package becomes the group head; later ones add their size and
     * a path/description entry to it. Example: beans "a" (10) and "A" (5) give one head of size 15
     * with 2 children. The bean's own package name is overwritten in place.
     */
    private void combineRedundancy(GarbageBean bean, ArrayList<GarbageBean> disList) {
        String pkg = bean.getPkgName();
        int type = bean.getLevel();
        long size = bean.getSignalSize();
        if(isRedundancyType(type)){
            pkg = "com.redundancy";
        }else if(TextUtils.isEmpty(pkg) || "unknown".equals(pkg)){
            pkg = "others";
        }
        bean.setPkgName(pkg);
        GarbageEntry entry = new GarbageEntry();
        entry.setPath(bean.getGarbagePath());
        entry.setName(bean.getDescription());
        boolean added = true;
        for(GarbageBean item1:disList){
            if(pkg.equalsIgnoreCase(item1.getPkgName())){
                added = false;
                item1.setSignalSize(item1.getSignalSize()+size);
                item1.getChildren().add(entry);
                break;
            }
        }
        if(disList.size()==0 ||  added){
            bean.getChildren().add(entry);
            disList.add(bean);
        }
    }

    /**
     * Merges one garbage result. Once the cache, app data, database and redundancy results have
     * all arrived and a listener is set, it builds a display bean and posts it as message 109.
     * Without a listener nothing is posted, so cacheGarbageDone is never set.
     */
    private void combineCacheGarbage(Object obj) {
        CleanLog.debug("FileDataHelper", "combineCacheGarbage");
        if(garbageResults.size()==0 && obj !=null){
            garbageResults.add(obj);
        }else if(obj !=null && obj instanceof AllGarbageBean){
            combineSameType(obj,garbageResults);
        }
        CleanLog.debug("FileDataHelper", "combineCacheGarbage flag:"+cacheScanDone +" , "+appDataDone+" , "+databaseDone+" , "+redundancyDone+" , "+listener);
        if(cacheScanDone && appDataDone && databaseDone && redundancyDone && listener!= null){
            if(garbageResults.size() > 0 && garbageResults.get(0) != null && garbageResults.get(0) instanceof AllGarbageBean){
                CleanLog.error("FileDataHelper","current thread name : "+Thread.currentThread().getName());
                Object temp = garbageResults.get(0);
                // The display bean copies the header fields and total size of the first entry,
                // while its list is rebuilt by package through combineRedundancy, skipping null
                // items.
                AllGarbageBean disBean = new AllGarbageBean();
                AllGarbageBean cur = (AllGarbageBean) temp;
                disBean.setGarbageType(cur.getGarbageType());
                disBean.setCategory(cur.getCategory());
                disBean.setSelected(cur.isSelected());
                disBean.setExpanded(cur.isExpanded());
                disBean.setGarbageSize(cur.getGarbageSize());
                for(GarbageBean bean:cur.getGarbageList()){
                    if(bean == null){
                        continue;
                    }
                    combineRedundancy(bean,disBean.getGarbageList());
                }
                // Message 109 is queued behind the current one on the same looper, so
                // onCategoryFound below runs before cacheGarbageDone is set.
                sendResult(disBean,109);
                listener.onCategoryFound(disBean);
            }else{
                // An empty bean is still posted so that cacheGarbageDone gets set and
                // onScanComplete can fire. The listener receives the raw incoming object instead.
                sendResult(new AllGarbageBean(),109);
                listener.onCategoryFound((AllGarbageBean)obj);
            }

        }
    }

    @Override
    public Single<List<Object>> loadAll() {
        return null;
    }

    /**
     * Builds the category list on the io scheduler and delivers it on the main thread, like every
     * Single-returning method below.
     */
    @Override
    public Single<List<ManagerBean>> loadCategories() {
        return Single.fromCallable(new Callable<List<ManagerBean>>() {
            @Override
            public List<ManagerBean> call() throws Exception {
                return new ManagerBean.ManagerBeanFactory().buildList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like loadCategories, but each bean's size is replaced with FileManager's item count for its
     * nameId.
     */
    @Override
    public Single<List<ManagerBean>> loadDefaultCategories() {
        return Single.fromCallable(new Callable<List<ManagerBean>>() {
            @Override
            public List<ManagerBean> call() throws Exception {
                List<ManagerBean> beans = new ManagerBean.ManagerBeanFactory().buildList();
                for (ManagerBean bean : beans) {
                    bean.size = FileManager.getInstance().getItemCount(bean.nameId);
                }
                return beans;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void selectCategory(int nameId) {
    }

    /**
     * Delegates to FileManager for the items of the given type.
     */
    @Override
    public Single<List<FileInfo>> loadJunkItems(final int type) {
        return Single.fromCallable(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() throws Exception {
                return FileManager.getInstance().getItemsByType(type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the tool option list from its factory.
     */
    @Override
    public Single<List<ToolsBean>> loadCleanOptions() {
        return Single.fromCallable(new Callable<List<ToolsBean>>() {
            @Override
            public List<ToolsBean> call() throws Exception {
                return new ToolsBean.ToolsBeanFactory().buildList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists installed apps, skipping uids below FIRST_APPLICATION_UID, this app itself, system and
     * updated system apps, whitelisted packages, input methods and launchers. Each kept app gets
     * its label, icon and the requested type, then sizes are filled by the platform-dependent path
     * below.
     */
    @Override
    public Single<List<AppInfo>> loadAppItems(final int type) {
        return Single.fromCallable(new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() throws Exception {
                List<AppInfo> appInfos = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> appsInfo = PackageUtils.getInstalledPackages(pm);
                final String packageName = context.getPackageName();
                final List<String> inputMethods = PackageUtils.getInputMethodPackages(context);
                final List<String> launcher = PackageUtils.getLauncherPackages(context);

                for (int i = 0, size = appsInfo.size(); i < size; i++) {
                    PackageInfo info = appsInfo.get(i);
                    if (info.applicationInfo.uid < Process.FIRST_APPLICATION_UID ||
                            info.packageName.equals(packageName)) {
                        continue;
                    }
                    if ((info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        continue;
                    }
                    if (ClearConstants.isInWhiteList(context, info.packageName)) {
                        continue;
                    }
                    if (inputMethods.contains(info.packageName) ||
                            launcher.contains(info.packageName)) {
                        continue;
                    }
                    AppInfo app = new AppInfo();
                    app.appName = info.applicationInfo.loadLabel(pm).toString();
                    app.packageName = info.packageName;
                    app.icon = info.applicationInfo.loadIcon(pm);
                    app.type = type;
                    appInfos.add(app);
                }

                // From Android O the public StorageStats API is used. Older platforms fall back to
                // the reflected getPackageSizeInfo with its asynchronous callbacks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fillStorageStats(context, appInfos);
                } else {
                    fillPackageSizes(context, appInfos);
                }
                // Clearing the static method forces the next older-platform call to look it up
                // again through loadPackageSizeMethod.
                packageSizeMethod = null;
                return appInfos;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Without usage stats permission this returns at once and every size stays unset. The first
     * exception stops the loop, so the apps after it also keep unset sizes.
     */
    private void fillStorageStats(Context context, List<AppInfo> appInfos) {
        if (!PermissionUtils.hasUsageStatsPermission(context)) {
            return;
        }
        boolean exceptionOccur = false;
        for (AppInfo app : appInfos) {
            if (exceptionOccur) {
                break;
            }
            try {
                StorageStats stats = PackageUtils.getStorageStats(context, app.packageName);
                if (stats != null) {
                    //代码所占用空间
                    long codeSize = stats.getAppBytes();
                    app.codeSize = codeSize > 0 ?
                            Formatter.formatShortFileSize(context, codeSize) : "";
                    //数据和缓存所占用空间
                    long cache = stats.getDataBytes() + stats.getCacheBytes();
                    app.dataSize = cache > 0 ?
                            Formatter.formatShortFileSize(context, cache) : "";
                }
            } catch (Throwable t) {
                CleanLog.error(getClass().getSimpleName(), t.getMessage());
                t.printStackTrace();
                exceptionOccur = true;
            }
        }
    }

    /**
     * Both are static, so concurrent calls of fillPackageSizes on any instance share the same
     * method and counter.
     */
    private static Method packageSizeMethod;
    private static AtomicInteger pendingCount;

    /**
     * Sets the counter to the number of apps, sends one request each, and spins until the counter
     * reaches zero. Example: 3 apps where one invoke throws; the throw takes it from 3 to 2 and
     * the two callbacks take it to 0. With an empty list the counter starts at 0 and the loop ends
     * at once.
     */
    private void fillPackageSizes(Context context, List<AppInfo> appInfos) {

        pendingCount = new AtomicInteger(appInfos.size());
        final PackageManager pm = context.getPackageManager();

        loadPackageSizeMethod();
        for (AppInfo app : appInfos) {
            requestPackageSize(context, pm, app);
        }

        // 等待所有回调完成
        boolean completed = false;
        // The loop holds the io thread, which is why loadAppItems returns only after every size
        // callback has run or its request has failed.
        while (!completed) {
            if (pendingCount.get() <= 0) {
                completed = true;
            }
        }
    }

    /**
     * If the method lookup failed, packageSizeMethod is null and the invoke throws. The catch
     * still counts the request down, so the wait loop can end.
     */
    private void requestPackageSize(Context context, PackageManager pm, AppInfo app) {
        try {
            packageSizeMethod.invoke(pm, app.packageName, new PackageSizeObserver(context, app));
        } catch (Throwable t) {
            pendingCount.decrementAndGet();
            t.printStackTrace();
        }
    }

    /**
     * 反射获取PackageManager类的getPackageSizeInfo方法
     */
    private void loadPackageSizeMethod() {
        // getMethod finds only public methods. On failure the field keeps its previous value,
        // which after loadAppItems reset it is null.
        try {
            packageSizeMethod = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to FileManager for the image directory list.
     */
    @Override
    public Single<List<ImageDirectory>> loadImageFolders() {
        return Single.fromCallable(new Callable<List<ImageDirectory>>() {
            @Override
            public List<ImageDirectory> call()  {
                return FileManager.getInstance().getExtraItems();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates to FileManager for the images of one bucket.
     */
    @Override
    public Single<List<FileInfo>> loadBucketImages(final String bucket) {
        return Single.fromCallable(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() throws Exception{
                return FileManager.getInstance().getImageListByBucket(bucket);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Flattens the redundancy groups into one bean with category 2, whose size is the sum of the
     * group totals. Example: a zero-length group of 3 items with total 0 and a tmp group of 2
     * items with total 2048 give 5 items and a size of 2048.
     */
    public Single<AllGarbageBean> getRedundancyFiles(final GarbageCallback listener) {
        return Single.fromCallable(new Callable<AllGarbageBean>() {
            @Override
            public AllGarbageBean call() {
                CleanLog.debug("FileDataHelper", "getRedundancyFilesNew");
                List<RedundancyGroupData> tmp = collectRedundancy(listener);
                AllGarbageBean bean = new AllGarbageBean();
                if(tmp == null){
                    return bean;
                }
                CleanLog.debug("FileDataHelper", "getRedundancyFilesNew tmp:" + tmp.size());
                ArrayList<GarbageBean> backList = new ArrayList();
                long count = 0;
                for(RedundancyGroupData item:tmp){
                    if(item.getGarbageList() !=null ){
                        backList.addAll(item.getGarbageList());
                        count += item.getTotalSize();
                    }
                }
                bean.setGarbageList(backList);
                bean.setGarbageType("缓存垃圾");
                bean.setCategory(2);
                bean.setGarbageSize(count);
                return bean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Walks the first volume once with FileScanner and builds up to four groups in a fixed order:
     * zero-length files (type 0), empty directories (1), tmp files (2) and log files (3). Empty
     * lists give no group. Each group's total goes to onTotalSize. Any exception, including a
     * missing volume, is logged and the groups built so far are returned.
     */
    private List<RedundancyGroupData> collectRedundancy(GarbageCallback listener){
        List<RedundancyGroupData> result = new ArrayList();
        try{
            FileScanner myFileScanner = new FileScanner();
            myFileScanner.scanDirectory(volume.getPath());
            ArrayList<String> zeroFiles = myFileScanner.getZeroLengthFiles();
            if(zeroFiles.size() > 0){
                RedundancyGroupData item = new RedundancyGroupData();
                collectPaths(new ArrayList<GarbageBean>(),item, zeroFiles, 0, false);
                result.add(item);
                if(listener!= null){
                    listener.onTotalSize(item.getTotalSize());
                }
            }
            ArrayList<String> emptyDir = myFileScanner.getEmptyDirs();
            if(emptyDir.size() > 0){
                ArrayList<GarbageBean> list = new ArrayList<>();
                RedundancyGroupData item = new RedundancyGroupData();
                collectPaths(list,item, emptyDir, 1, true);
                result.add(item);
                if(listener!= null){
                    listener.onTotalSize(item.getTotalSize());
                }
            }
            ArrayList<String> tmpFiles = myFileScanner.getTmpFiles();
            if(tmpFiles.size() > 0){
                ArrayList<GarbageBean> list = new ArrayList<>();
                RedundancyGroupData item = new RedundancyGroupData();
                collectPaths(list,item, tmpFiles, 2, false);
                result.add(item);
                if(listener!= null){
                    listener.onTotalSize(item.getTotalSize());
                }
            }
            ArrayList<String> logFiles = myFileScanner.getLogFiles();
            if(logFiles.size() > 0){
                RedundancyGroupData item = new RedundancyGroupData();
                collectPaths(new ArrayList<GarbageBean>(),item, logFiles, 3, false);
                result.add(item);
                if(listener!= null){
                    listener.onTotalSize(item.getTotalSize());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        CleanLog.debug("FileDataHelper", "getRedundancyFilesSync:" + result.toString());
        return result;
    }
    /**
     * Turns paths into GarbageBean items for one group. Null paths are skipped. With
     * needCheckEmpty, only existing directories whose listing is non-null and empty are kept. Each
     * item gets level 1006 plus its type (0 to 3). Example: type 2 with paths null, a 100-byte
     * file and a file that no longer exists gives 2 items and a total of 100.
     */
    private void collectPaths(
            List<GarbageBean> result,
            RedundancyGroupData parent,
            ArrayList<String> dir,
            int type,
            boolean needCheckEmpty){
        if(dir == null){
            return;
        }
        long all = 0;
        for (int i = 0; i <dir.size() ; i++) {
            File file = null;
            GarbageBean item = new GarbageBean();
            if (dir.get(i) != null){
                file = new File(dir.get(i));
                if (needCheckEmpty) {
                    if (file.exists() && file.isDirectory()) {
                        String[] files = file.list();
                        if (files == null || files.length != 0) {
                            // 文件夹存在且不为空
                            continue;
                        }
                    }else{
                        continue;
                    }
                }

            }else{
                continue;
            }
            item.setGarbagePath(file.getAbsolutePath());
            item.setSignalSize( FileUtil.getFileSize(file));
            item.setCount(2);
            if(type ==0){
                item.setLevel(1006);
            } else if (type == 1) {
                item.setLevel(1007);
            }else if (type == 2) {
                item.setLevel(1008);
            }else if (type == 3) {
                item.setLevel(1009);
            }
            // Only files that still exist add to the total, though a missing file's item is still
            // listed.
            if(file.exists()){
                all += item.getSignalSize();
            }
            result.add(item);
        }
        // The count is the size of result, including anything already in it; every caller passes a
        // fresh list.
        parent.setCount(result.size());
        parent.setTotalSize(all);
        parent.setType(type);
        parent.setGarbageList(result);
    }

    /**
     * Same apk classification as getCleanApk, but keeps the ApkInfo objects per group instead of
     * building display items.
     */
    @Override
    public Single<List<ApkGroupData>> scanApkGroups(final GarbageMarker marker){
        return Single.fromCallable(new Callable<List<ApkGroupData>>() {
            @Override
            public List<ApkGroupData> call() {
                return collectApkGroups(marker);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Flattens the apk groups into one bean with category 5, whose size is the sum of the group
     * totals.
     */
    public Single<AllGarbageBean> getCleanApk(final GarbageCallback listener) {
        return Single.fromCallable(new Callable<AllGarbageBean>() {
            @Override
            public AllGarbageBean call() {
                AllGarbageBean bean = new AllGarbageBean();
                List<ApkGroupData> tmp = collectApkGarbage(listener);
                CleanLog.debug("FileDataHelper", "getCleanApkNew");
                if(tmp == null){
                    return bean;
                }
                CleanLog.debug("FileDataHelper", "getCleanApkNew tmp:" + tmp.size());
                ArrayList<GarbageBean> disbackList = new ArrayList<>();
                long allcount = 0;
                for(ApkGroupData item:tmp){
                    if(item.getGarbageList() !=null ){
                        disbackList.addAll(item.getGarbageList());
                        allcount += item.getTotalSize();
                    }
                }
                bean.setGarbageList(disbackList);
                bean.setGarbageType("安装包");
                bean.setCategory(5);
                bean.setGarbageSize(allcount);
                return bean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rescans apk files, then splits them by install state: states 0 and 3 go to uinsList with
     * level 1011, all others to insList with level 1010. The insList group (type 2) is added
     * before the uinsList group (type 0), and empty groups are left out.
     */
    private List<ApkGroupData> collectApkGarbage(GarbageCallback listener){
        List<ApkInfo> apkLowList = new ArrayList<>();
        apkHelper.scanApkFiles();
        apkLowList.addAll(apkHelper.getApkInfoList());
        List<ApkGroupData> result = new ArrayList<>();
        ApkGroupData uninstalledGroup = new ApkGroupData();
        ApkGroupData installedGroup = new ApkGroupData();
        List<GarbageBean> uinsList = new ArrayList<>();
        List<GarbageBean> insList = new ArrayList<>();
        // all sums the sizes in insList, and iall sums those in uinsList.
        long all = 0;
        long iall = 0;
        for (ApkInfo item: apkLowList){
            item.setApkState(apkHelper.getApkInstallState(item.getApkPath()));
            if(item.getApkState() == 0 || item.getApkState() == 3){
                GarbageBean detail = new GarbageBean();
                detail.setGarbagePath(item.getApkPath());
                detail.setSignalSize(item.getSize());
                detail.setPkgName(item.getPackageName());
                detail.setLabel(item.getApkName());
                detail.setLevel(1011);
                detail.setCount(5);
                detail.setIcon(item.getIcon());
                uinsList.add(detail);
                iall += item.getSize();
            }else{
                GarbageBean detail = new GarbageBean();
                detail.setGarbagePath(item.getApkPath());
                detail.setSignalSize(item.getSize());
                detail.setPkgName(item.getPackageName());
                detail.setLabel(item.getApkName());
                detail.setLevel(1010);
                detail.setCount(5);
                detail.setIcon(item.getIcon());
                insList.add(detail);
                all += item.getSize();
            }
        }
        if(insList.size() > 0){
            installedGroup.setTotalSize(all);
            installedGroup.setCount(insList.size());
            installedGroup.setGarbageList(insList);
            installedGroup.setType(2);
            result.add(installedGroup);
        }
        if(uinsList.size() > 0){
            uninstalledGroup.setTotalSize(iall);
            uninstalledGroup.setCount(uinsList.size());
            uninstalledGroup.setGarbageList(uinsList);
            uninstalledGroup.setType(0);
            result.add(uninstalledGroup);
        }
        CleanLog.debug("FileDataHelper", "getCleanApkSync:" + result.toString());
        return result;
    }
    /**
     * Same split by install state as collectApkGarbage, but the groups carry ApkInfo lists rather
     * than GarbageBean items.
     */
    private List<ApkGroupData> collectApkGroups(GarbageMarker marker){
        List<ApkInfo> apkLowList = new ArrayList<>();
        apkHelper.scanApkFiles();
        apkLowList.addAll(apkHelper.getApkInfoList());
        List<ApkGroupData> result = new ArrayList<>();
        ApkGroupData uninstalledGroup = new ApkGroupData();
        ApkGroupData installedGroup = new ApkGroupData();
        List<ApkInfo> uinsList = new ArrayList<>();
        List<ApkInfo> insList = new ArrayList<>();
        long all = 0;
        long iall = 0;
        for (ApkInfo item: apkLowList){
            item.setApkState(apkHelper.getApkInstallState(item.getApkPath()));
            if(item.getApkState() == 0 || item.getApkState() == 3){
                uinsList.add(item);
                iall += item.getSize();
            }else{
                insList.add(item);
                all += item.getSize();
            }
        }
        if(insList.size() > 0){
            installedGroup.setTotalSize(all);
            installedGroup.setCount(insList.size());
            installedGroup.setApkList(insList);
            installedGroup.setType(2);
            result.add(installedGroup);
        }
        if(uinsList.size() > 0){
            uninstalledGroup.setTotalSize(iall);
            uninstalledGroup.setCount(uinsList.size());
            uninstalledGroup.setApkList(uinsList);
            uninstalledGroup.setType(0);
            result.add(uninstalledGroup);
        }
        CleanLog.debug("FileDataHelper", "getCleanApkSync:" + result.toString());
        return result;
    }
    /**
     * Returns the sum of three amounts: memory cleaned, unless the paths contain "memory.clean";
     * cache cleaned for the CacheManager beans that match the paths; and bytes deleted by
     * FileDeleter for the file paths CacheManager resolves from them. A null list is treated as
     * empty.
     */
    @Override
    public Single<Long> deleteFiles(final List<String> paths) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                List<String> tempPaths = paths;
                if (tempPaths == null) {
                    tempPaths = new ArrayList<>();
                }
                //内存清理
                long result = 0;
                if (!tempPaths.contains("memory.clean")) {
                    result += memoryScanner.cleanMemory();
                }
                //缓存清理
                result += cacheCleaner.cleanCache(
                        CacheManager.getInstance().getCleanCacheBeans(tempPaths));
                ArrayList<String> needDeletePaths = CacheManager.getInstance()
                        .getFileCachePaths(tempPaths);
                result += cleaner.deleteFiles(needDeletePaths);
                CleanLog.error("FileDataHelper","clean garbage size : "+result);
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * If a scan is running, this returns the shared list as it stands. Otherwise it queries each
     * root and replaces the list's contents with the new result. Errors are caught inside
     * collectExternalFiles, so largeScanning is always reset.
     */
    @Override
    public Single<List<FileInfo>> scanLargeFiles(final Context context, final ManagerTag managerTag) {
        return Single.fromCallable(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() {
                CleanLog.debug("FileDataHelper", "getLargeFiles call");
                if (largeScanning) {
                    return largeFiles;
                }
                largeScanning = true;
                List<FileInfo> sortFileList = new ArrayList<FileInfo>();
                for (String root : scanRoots) {
                    File rootFile = new File(root);
                    collectExternalFiles(context, sortFileList, root, rootFile, managerTag);
                }
                CleanLog.debug("FileDataHelper", "getLargeFiles call sortFileList:" + sortFileList.size());
                largeFiles.clear();
                largeFiles.addAll(sortFileList);
                largeScanning = false;
                return largeFiles;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds to list the MediaStore files under root whose rows pass the size filter and which still
     * exist on disk. Each item takes root as its folder name. A missing root adds nothing.
     */
    private void collectExternalFiles(
            Context context,
            List<FileInfo> list,
            String root,
            File rootFile,
            ManagerTag managerTag) {
        if (!rootFile.exists()) {
            return;
        }
        Cursor cursor = null;
        try {
            // 查询root下不小于10MB的文件，按大小降序，最多400条
            cursor = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    new String[]{
                            MediaStore.Files.FileColumns.SIZE,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.TITLE,
                            MediaStore.Files.FileColumns.DATE_MODIFIED,
                            MediaStore.Files.FileColumns.MIME_TYPE
                    },
                    MediaStore.Files.FileColumns.SIZE + ">= " + 10485760
                            + " AND " + MediaStore.Files.FileColumns.DATA + " LIKE ?",
                    new String[]{root + "/%"},
                    MediaStore.Files.FileColumns.SIZE + " DESC");
            // query may return null, in which case the call throws here and is logged below.
            // The 400 are counted here: recent platforms take no LIMIT in the sort order.
            while (cursor.moveToNext() && cursor.getPosition() < 400) {
                FileInfo item = new FileInfo();
                item.setFolderName(root);
                item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                item.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                File file = new File(item.getPath());
                if (file.exists()) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and items already added stay in the list.
            CleanLog.error("FileDataHelper","lookForExternalFiles error is " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including when the query or a column lookup
            // throws.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Returns the same four redundancy groups as the full scan, with no listener to report totals.
     */
    @Override
    public Single<List<RedundancyGroupData>> loadRedundancyGroups() {
        return Single.fromCallable(new Callable<List<RedundancyGroupData>>() {
            @Override
            public List<RedundancyGroupData> call() {
                return collectRedundancy(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates to the database cleaner for the short video garbage bean.
     */
    @Override
    public Single<AllGarbageBean> loadShortVideoGarbage() {
        return Single.fromCallable(new Callable<AllGarbageBean>() {
            @Override
            public AllGarbageBean call() {
                return databaseCleaner.getShortVideoGarbage();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Deletes exactly the given paths through FileDeleter, with none of deleteFiles' memory or
     * cache steps, and returns its result.
     */
    @Override
    public Single<Long> deleteItems(final int type, final List<String> paths)  {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                long result = cleaner.deleteFiles(paths);
                CleanLog.debug("FileDataHelper", "cleanFile:" + result);
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs only the memory cleaner and returns the amount it reports.
     */
    @Override
    public Single<Long> cleanMemory() {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return memoryScanner.cleanMemory();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
