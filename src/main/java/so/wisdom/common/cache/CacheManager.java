/*
 * Keeps one process-wide list of scan results and answers queries over it: which GarbageBean items
 * to clean and which file paths to delete, each filtered by a whitelist of exact paths, plus the
 * total size of a given list. The cached list is only replaced as a whole by setCacheList or
 * emptied by clearCache. The synchronized methods share this object's lock, so the path queries
 * never see a half-replaced list. The path and size queries skip null entries and anything that is
 * not an AllGarbageBean.
 */
package so.wisdom.common.cache;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageEntry;

public class CacheManager {
    private static final String TAG = "b";

    private CacheManager() {

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes sure that creation happens once across threads.
     */
    private static final class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final List<Object> cacheList = new ArrayList<>();

    /**
     * Copies the elements so that later changes to the caller's list do not reach the cache. A
     * null argument throws after the old contents are cleared.
     */
    public synchronized void setCacheList(List<Object> cacheList) {
        this.cacheList.clear();
        this.cacheList.addAll(cacheList);
    }

    public synchronized void clearCache() {
        cacheList.clear();
    }

    public int getCacheCount() {
        return cacheList.size();
    }

    /**
     * Collects category 2 items whose level is 1003 and whose path is not whitelisted. Each cached
     * object is handled in its own try block, so a failure drops only that object's items.
     */
    public synchronized ArrayList<GarbageBean> getCleanCacheBeans(List<String> whiteLists) {
        // The result holds the cached bean objects themselves, so changes made to them show in the
        // cache.
        ArrayList<GarbageBean> result = new ArrayList<>();
        for (Object object : cacheList) {
            if (object == null) {
                continue;
            }
            try {
                if (object instanceof AllGarbageBean) {
                    AllGarbageBean garbage = (AllGarbageBean) object;
                    int category = garbage.getCategory();
                    if (category == 2) {
                        ArrayList<GarbageBean> garbageBeans = garbage.getGarbageList();
                        if (garbageBeans == null) {
                            continue;
                        }
                        for (GarbageBean garbageInfo : garbageBeans) {
                            if (garbageInfo == null) {
                                continue;
                            }
                            int level = garbageInfo.getLevel();
                            // Whitelist entries must equal the item path exactly. A null whitelist
                            // throws inside the try and is caught per object, so nothing is added.
                            if (level == 1003 && !whiteLists.contains(garbageInfo.getGarbagePath())) {
                                result.add(garbageInfo);
                            }
                        }
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        CleanLog.debug(TAG, "getCleanCache:" + result.size());
        return result;
    }


    /**
     * Gathers deletable file paths from every cached group. An item qualifies if it has a positive
     * size and a path not in the whitelist; the group category then decides whether the item path,
     * its children's paths, or nothing is added.
     */
    public synchronized ArrayList<String> getFileCachePaths(List<String> whiteLists) {
        ArrayList<String> result = new ArrayList<>();
        for (Object object : cacheList) {
            if (object == null) {
                continue;
            }
            try {
                if (object instanceof AllGarbageBean) {
                    AllGarbageBean garbage = (AllGarbageBean) object;
                    ArrayList<GarbageBean> garbageBeans = garbage.getGarbageList();
                    if (garbageBeans != null) {
                        for (GarbageBean garbageInfo : garbageBeans) {
                            if (garbageInfo == null) {
                                continue;
                            }
                            // The size and whitelist checks run before the category test, so an
                            // item of size 0 is skipped even in categories 3 to 5.
                            if (garbageInfo.getSignalSize() <= 0) {
                                continue;
                            } else if (whiteLists.contains(garbageInfo.getGarbagePath())) {
                                continue;
                            }
                            int category = garbage.getCategory();
                            // Categories 3, 4 and 5 add the item path with no level check; any
                            // other category except 2 adds nothing.
                            if (category == 4 || category == 5 || category == 3) {
                                result.add(garbageInfo.getGarbagePath());
                            } else if (category == 2) {
                                int level = garbageInfo.getLevel();
                                // Only these six levels qualify here. Level 1003 items are
                                // returned by getCleanCacheBeans and never by this method.
                                if (level == 1004
                                        || level == 1002
                                        || level == 1006
                                        || level == 1007
                                        || level == 1008
                                        || level == 1009
                                ) {
                                    // A merged group head carries its own path and its members'
                                    // as children.
                                    if (garbageInfo.getChildren().isEmpty()) {
                                        result.add(garbageInfo.getGarbagePath());
                                    }
                                    // Children are checked against the whitelist one by one. For
                                    // an item with children a and b, where b is whitelisted, only
                                    // a is added and not the item's own path.
                                    for (GarbageEntry child : garbageInfo.getChildren()) {
                                        if (!whiteLists.contains(child.getPath())) {
                                            result.add(child.getPath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        CleanLog.debug(TAG, "getFileCache:" + result.size());
        return result;
    }


    /**
     * 计算所有缓存总大小（跳过类别为1的项）
     */
    public long calculateSize(List<Object> mCacheList) {
        // Takes the list as an argument instead of using the cache, and holds no lock, so it can
        // total any list.
        long size = 0L;
        if (mCacheList == null) {
            CleanLog.debug(TAG, "calculateSize cacheList == null");
            return 0;
        }
        for (Object object : mCacheList) {
            if (object == null) {
                continue;
            }
            try {
                if (object instanceof AllGarbageBean) {
                    AllGarbageBean garbage = (AllGarbageBean) object;
                    int category = garbage.getCategory();
                    // With groups of category 1 sized 100 and category 2 sized 50, this returns 50
                    // while calculateCacheSize returns 150.
                    if(category == 1) {
                        continue;
                    }
                    size += garbage.getGarbageSize();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        CleanLog.debug(TAG, "calculateSize:" + size);
        return size;
    }

    /**
     * 计算所有缓存总大小
     */
    public long calculateCacheSize(List<Object> mCacheList) {
        long size = 0L;
        if (mCacheList == null) {
            CleanLog.debug(TAG, "calculateCacheSize cacheList == null");
            return 0;
        }
        for (Object object : mCacheList) {
            if (object == null) {
                continue;
            }
            try {
                if (object instanceof AllGarbageBean) {
                    AllGarbageBean garbage = (AllGarbageBean) object;
                    size += garbage.getGarbageSize();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        CleanLog.debug(TAG, "calculateCacheSize:" + size);
        return size;
    }

}
