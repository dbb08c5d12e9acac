/*
 * Cache and ad scans deliver their results through callbacks, while short-video garbage is
 * returned directly to the caller.
 */
package so.wisdom.databaseclean;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public interface CleanScanner {
    void scanCache(CacheResultCallback callback, GarbageCallback garbageCallback);

    void scanAd(AdResultCallback callback, GarbageCallback garbageCallback);

    AllGarbageBean getShortVideoGarbage();
}
