/*
 * Runs database-driven cleanup scans on pool threads and turns GarbageScanner's per-folder beans
 * into category totals for the caller. A cache scan queries the stored cache directories and
 * splits them into four index ranges. Four concurrent tasks scan those ranges, and combine merges
 * their results. Once all four part flags are set, combine splits the beans into installed-app
 * cache and uninstall residue. An ad scan runs as one pool task, while short-video garbage is
 * measured synchronously on the caller's thread. The merge list and part flags live on the
 * singleton and are touched only under its monitor.
 */
package so.wisdom.databaseclean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.ThreadPoolManager;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public class DatabaseCleanManager implements CleanScanner {
    /**
     * Used only for package lookups in combine. setContext must run before a cache scan: with a
     * null context, isPackageInstalled returns false and every entry lands in the residue list.
     */
    private Context context;
    /**
     * Compared case-insensitively in isInList before the whitelist; a bean whose package equals it
     * is dropped by combine.
     */
    private String garbagePkg = "";
    /**
     * Collects the four workers' beans for one cache scan; combine clears it after delivery, so
     * the next scan starts empty.
     */
    private ArrayList<GarbageBean> mDataBaseGarbageList = new ArrayList<>();
    /**
     * Each flag is set by its cache worker under the same lock as its combine call, so a set flag
     * always means its list is merged; combine resets all four once the last worker arrives.
     */
    public boolean part1Done = false;
    public boolean part2Done = false;
    public boolean part3Done = false;
    public boolean part4Done = false;

    private DatabaseCleanManager() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on first access to InstanceHolder, and class
     * initialization makes that thread-safe.
     */
    public static DatabaseCleanManager getInstance() {
        return DatabaseCleanManager.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final DatabaseCleanManager INSTANCE = new DatabaseCleanManager();
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Builds a new, empty list on each call, so isInList's loop finds nothing and only garbagePkg
     * can exclude a bean.
     */
    public ArrayList<String> getWhiteList() {
        ArrayList<String> whitList = new ArrayList<>();
        return whitList;
    }

    /**
     * Returns at once, and the work runs on a pool task. The inner callback runs on whichever
     * thread delivers the lists: the last range worker, or the pool task itself when the query is
     * empty or fails. It calls onCacheResult and then onResidueResult.
     */
    @Override
    public void scanCache(CacheResultCallback cacheCallback, GarbageCallback garbageCallback) {
        CleanLog.debug("DatabaseCleanManger", "scanDatabaseNew");
        ThreadPoolManager.getInstance().execute("scanDatabaseCache_threadPool", new Runnable() {
            @Override
            public void run() {
                queryCache(new CacheListCallback() {
                    @Override
                    public void onCacheList(ArrayList<GarbageBean> cacheList, ArrayList<GarbageBean> residueList) {
                        // A null list still yields a delivered bean, just with no list, type,
                        // category or size set, so callers get both callbacks even for an empty or
                        // failed query.
                        AllGarbageBean cacheGarbage = new AllGarbageBean();
                        long cacheSize = 0;
                        if (cacheList != null) {
                            cacheGarbage.setGarbageList(cacheList);
                            cacheGarbage.setGarbageType("缓存垃圾");
                            cacheGarbage.setCategory(2);
                            // Example: beans of 3,000 and 5,000 bytes give a garbage size of
                            // 8,000.
                            for (GarbageBean garbageBean : cacheList) {
                                cacheSize += garbageBean.getSignalSize();
                            }
                            cacheGarbage.setGarbageSize(cacheSize);
                        }
                        if (cacheCallback != null)
                            cacheCallback.onCacheResult(cacheGarbage);
                        AllGarbageBean residueGarbage = new AllGarbageBean();
                        long residueSize = 0;
                        if (residueList != null) {
                            residueGarbage.setGarbageList(residueList);
                            residueGarbage.setGarbageType("卸载残留");
                            residueGarbage.setCategory(4);
                            for (GarbageBean garbageBean : residueList) {
                                residueSize += garbageBean.getSignalSize();
                            }
                            residueGarbage.setGarbageSize(residueSize);
                        }
                        if (cacheCallback != null)
                            cacheCallback.onResidueResult(residueGarbage);
                    }
                }, garbageCallback);
            }
        });
    }

    /**
     * Runs the ad query on one pool task; queryAd calls back synchronously, so onAdResult arrives
     * on that same thread. An empty table, an uninitialized database or an exception still
     * delivers a bean with nothing set.
     */
    @Override
    public void scanAd(AdResultCallback callback, GarbageCallback garbageCallback) {
        CleanLog.debug("DatabaseCleanManger", "scanDatabaseAD");
        ThreadPoolManager.getInstance().execute("scanDatabaseAD_threadPool", new Runnable() {
            @Override
            public void run() {
                final AllGarbageBean adGarbage = new AllGarbageBean();
                queryAd(new AdListCallback() {
                    @Override
                    public void onAdList(ArrayList<GarbageBean> garbageADList) {
                        if (garbageADList != null) {
                            adGarbage.setGarbageList(garbageADList);
                            adGarbage.setGarbageType("广告垃圾");
                            adGarbage.setCategory(3);
                            long adSize = 0;
                            for (GarbageBean garbageBean : garbageADList) {
                                adSize += garbageBean.getSignalSize();
                            }
                            adGarbage.setGarbageSize(adSize);
                        }
                        if (callback != null)
                            callback.onAdResult(adGarbage);
                    }
                }, garbageCallback);
            }
        });
    }

    /**
     * Unlike the other scans, this one blocks the caller while folders are measured. It returns
     * null when the table is empty, the database is not yet initialized or a step throws.
     */
    @Override
    public AllGarbageBean getShortVideoGarbage() {
        return querySyncShortVideo();
    }

    /**
     * A null package never matches. Otherwise the match is case-insensitive, first against
     * garbagePkg and then against each non-null whitelist entry, stopping at the first hit.
     */
    private boolean isInList(ArrayList<String> whiteList, String packageName) {
        if (packageName == null)
            return false;
        if(garbagePkg.equalsIgnoreCase(packageName))
            return true;
        boolean isInList = false;
        for (String tmp : whiteList) {
            if (tmp != null && tmp.equalsIgnoreCase(packageName)) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    /**
     * Delivers onAdList(null) for a null or empty table, which is also what an uninitialized
     * GarbageDbManager yields, and on any exception. Otherwise it passes the scanned list, which
     * is empty when no configured folder holds data.
     */
    private void queryAd(final AdListCallback callback, final GarbageCallback garbageCallback) {
        try {
            List<GarbageAD> mGarbageADList = GarbageDbManager.getInstance().queryAds();
            CleanLog.debug("DatabaseCleanManger", "queryDatabaseAD mGarbageADList:" + mGarbageADList);
            if (mGarbageADList == null || mGarbageADList.size() <= 0) {
                callback.onAdList(null);
                CleanLog.debug("DatabaseCleanManger", "queryDatabaseAD mGarbageADList size = 0");
                return;
            }
            callback.onAdList(GarbageScanner.scanAds(mGarbageADList, garbageCallback));
        } catch (Exception e) {
            callback.onAdList(null);
            CleanLog.error("DatabaseCleanManger", "queryDatabase exception: " + e.getMessage());
        }

    }


    private AllGarbageBean querySyncShortVideo() {
        try {
            List<GarbageShortVideo> shortVideoList = GarbageDbManager.getInstance().queryShortVideos();
            CleanLog.debug("DatabaseCleanManger", "queryDatabaseShortVideoSync mGarbageADList:" + shortVideoList);
            if (shortVideoList == null || shortVideoList.size() <= 0) {
                return null;
            }
            AllGarbageBean shortVideoRubbish = new AllGarbageBean();
            ArrayList<GarbageBean> garbageList = GarbageScanner.scanShortVideos(shortVideoList);
            // scanShortVideos returns an empty list rather than null when nothing qualifies, so
            // the bean then gets the type, category 6 and size 0.
            if (garbageList != null) {
                shortVideoRubbish.setGarbageList(garbageList);
                shortVideoRubbish.setGarbageType("短视频垃圾");
                shortVideoRubbish.setCategory(6);
                long totalSize2 = 0;
                for (GarbageBean bean : garbageList) {
                    totalSize2 += bean.getSignalSize();
                }
                shortVideoRubbish.setGarbageSize(totalSize2);
            }
            return shortVideoRubbish;
        } catch (Exception e) {
            CleanLog.error("DatabaseCleanManger", "queryDatabaseShortVideo exception: " + e.getMessage());
        }
        return null;
    }


    /**
     * Returns before the four range tasks finish, and the callback fires later from combine. Null
     * or empty rows, or an exception while querying or dispatching, produce an immediate
     * onCacheList(null, null) on the current thread instead.
     */
    private void queryCache(final CacheListCallback callback, final GarbageCallback garbageCallback) {
        try {
            final List<GarbageCache> mFilePathInfoCleanList = GarbageDbManager.getInstance().queryCaches();
            CleanLog.debug("DatabaseCleanManger", "queryDatabaseCache mFilePathInfoCleanList:" + mFilePathInfoCleanList);

            if (mFilePathInfoCleanList == null || mFilePathInfoCleanList.size() <= 0) {
                callback.onCacheList(null, null);
                CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList == null");
                return;
            }

            // Integer division gives each of the first three ranges size/4 rows, and the fourth
            // takes the rest. Example: 10 rows give listSize 2 and the ranges [0,2), [2,4), [4,6),
            // [6,10). With fewer than 4 rows listSize is 0, so only the fourth range scans
            // anything, but all four still report to combine.
            final int listSize = mFilePathInfoCleanList.size() / 4;
            CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList size:" + listSize);

            ThreadPoolManager.getInstance().execute("scanDatabaseCache_1_threadPool", new Runnable() {
                @Override
                public void run() {
                    List<GarbageBean> mDataList1 = GarbageScanner.scanCacheRange(mFilePathInfoCleanList, 0,
                            listSize, garbageCallback);
                    CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList mDataList1:" + mDataList1.size());
                    // combine is synchronized on this same monitor; Java monitors are reentrant,
                    // so the nested acquisition does not block.
                    synchronized (DatabaseCleanManager.this) {
                        part1Done = true;
                        combine(mDataList1, callback);
                    }
                }
            });

            ThreadPoolManager.getInstance().execute("scanDatabaseCache_2_threadPool", new Runnable() {
                @Override
                public void run() {
                    List<GarbageBean> mDataList2 = GarbageScanner.scanCacheRange(mFilePathInfoCleanList,
                            listSize, listSize * 2, garbageCallback);
                    CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList mDataList2:" + mDataList2.size());
                    synchronized (DatabaseCleanManager.this) {
                        part2Done = true;
                        combine(mDataList2, callback);
                    }
                }
            });

            ThreadPoolManager.getInstance().execute("scanDatabaseCache_3_threadPool", new Runnable() {
                @Override
                public void run() {
                    List<GarbageBean> mDataList3 = GarbageScanner.scanCacheRange(mFilePathInfoCleanList,
                            listSize * 2, listSize * 3, garbageCallback);
                    CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList mDataList3:" + mDataList3.size());
                    synchronized (DatabaseCleanManager.this) {
                        part3Done = true;
                        combine(mDataList3, callback);
                    }
                }
            });

            ThreadPoolManager.getInstance().execute("scanDatabaseCache_4_threadPool", new Runnable() {
                @Override
                public void run() {
                    // Ends at the full size rather than listSize * 4, so the rows left over by the
                    // division are scanned here.
                    List<GarbageBean> mDataList4 = GarbageScanner.scanCacheRange(mFilePathInfoCleanList,
                            listSize * 3, mFilePathInfoCleanList.size(), garbageCallback);
                    CleanLog.debug("DatabaseCleanManger", "mFilePathInfoCleanList mDataList4:" + mDataList4.size());
                    synchronized (DatabaseCleanManager.this) {
                        part4Done = true;
                        combine(mDataList4, callback);
                    }
                }
            });

        } catch (Exception e) {
            // Only the query and the four execute calls sit inside this try; scanCacheRange
            // catches its own exceptions, and the workers finish after this method has returned.
            callback.onCacheList(null, null);
            CleanLog.error("DatabaseCleanManger", "queryDatabase exception: " + e.getMessage());
        }
    }


    /**
     * Called once per worker while that worker holds the manager's monitor. The first three calls
     * only append. The call that finds all four flags set resets them, filters and classifies the
     * merged beans, and delivers both lists on its own thread. Resetting before delivery lets the
     * next scan start from all-false flags.
     */
    public synchronized void combine(List<GarbageBean> list, CacheListCallback callback) {
        mDataBaseGarbageList.addAll(list);
        CleanLog.debug("DatabaseCleanManger", "combine:" + part1Done + "/" + part2Done + "/" + part3Done + "/" + part4Done);
        if (part1Done && part2Done && part3Done && part4Done) {
            part1Done = false;
            part3Done = false;
            part2Done = false;
            part4Done = false;
            CleanLog.debug("DatabaseCleanManger", "combine mDataBaseGarbageList:" + mDataBaseGarbageList);
            if (mDataBaseGarbageList == null) {
                callback.onCacheList(null, null);
                return;
            }
            ArrayList<GarbageBean> cacheRubbishList = new ArrayList<>();
            ArrayList<GarbageBean> noInstallList = new ArrayList<>();
            for (int k = 0; k < mDataBaseGarbageList.size(); k++) {
                GarbageBean garbageBean = mDataBaseGarbageList.get(k);
                if (garbageBean == null)
                    continue;
                ArrayList<String> whiteList = getWhiteList();
                if (!isInList(whiteList, garbageBean.getPkgName())) {
                    GarbageBean rubbishInfo = new GarbageBean();
                    if (garbageBean.getSignalSize() > 0) { //只有当存在缓存时才向列表中添加记录项
                        rubbishInfo.setSignalSize(garbageBean.getSignalSize());
                        rubbishInfo.setDescription(garbageBean.getDescription());
                        rubbishInfo.setPkgName(garbageBean.getPkgName());
                        rubbishInfo.setGarbagePath(garbageBean.getGarbagePath());
                        rubbishInfo.setLabel(garbageBean.getLabel());
                        //获取是否已安装，未安装的归为卸载残留
                        if (!GarbageScanner.isPackageInstalled(context, garbageBean.getPkgName())) {
                            // An uninstalled package gets level 1005 and count 4, matching the
                            // residue category 4 that scanCache assigns. An installed one gets
                            // 1002 and count 2, matching cache category 2. Setting the count after
                            // the add still reaches the listed object, since the list holds the
                            // reference.
                            rubbishInfo.setLevel(1005);
                            noInstallList.add(rubbishInfo);
                            rubbishInfo.setCount(4);
                        } else {
                            rubbishInfo.setLevel(1002);
                            rubbishInfo.setCount(2);
                            cacheRubbishList.add(rubbishInfo);
                        }
                    }
                }
            }
            callback.onCacheList(cacheRubbishList, noInstallList);
            // Cleared only after the callback returns and while the monitor is still held, so
            // workers of a later scan block until the list is empty.
            mDataBaseGarbageList.clear();
        }
    }

    /**
     * Hand-off from queryCache and combine to scanCache; the two lists are either both null or
     * both non-null.
     */
    private interface CacheListCallback {
        void onCacheList(ArrayList<GarbageBean> cacheList, ArrayList<GarbageBean> residueList);
    }

    /**
     * Hand-off from queryAd to scanAd; null means there was nothing to scan or the query failed.
     */
    private interface AdListCallback {
        public void onAdList(ArrayList<GarbageBean> garbageADList);
    }

}
