/*
 * Receives the single scan summary that scanCache delivers on the main thread.
 */
package so.wisdom.cacheclean;

import so.wisdom.clear.utils.callback.AllGarbageBean;

public interface CleanCallback {
    void onResult(AllGarbageBean garbageBean);
}
