/*
 * Process-wide singleton that holds one ScanRule, created lazily through the holder-class idiom;
 * setCache stores a rule for later readers, and getCache returns null until one is set.
 */
package so.wisdom.mindclear.data;

import so.wisdom.mindclear.model.ScanRule;

public class CacheHolder {

    private ScanRule cache;

    public static CacheHolder getInstance() {
        return CacheInstanceHolder.instance;
    }

    private static final class CacheInstanceHolder {
        private static final CacheHolder instance = new CacheHolder();
    }

    private CacheHolder() {
    }

    public void setCache(ScanRule cache) {
        this.cache = cache;
    }

    public ScanRule getCache() {
        return this.cache;
    }

}
