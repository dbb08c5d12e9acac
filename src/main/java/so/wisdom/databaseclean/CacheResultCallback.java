/*
 * Receives one scan's cache bean first, then its uninstall-residue bean.
 */
package so.wisdom.databaseclean;

import so.wisdom.clear.utils.callback.AllGarbageBean;

public interface CacheResultCallback {
    void onCacheResult(AllGarbageBean result);

    void onResidueResult(AllGarbageBean result);

}
