/*
 * Receives the single bundled ad-garbage result produced by an ad scan.
 */
package so.wisdom.databaseclean;

import so.wisdom.clear.utils.callback.AllGarbageBean;

public interface AdResultCallback {
    void onAdResult(AllGarbageBean result);
}
