/*
 * Receives the finished scan result, which scanCache delivers on the Android main thread.
 */
package so.wisdom.adroiddataclean;

import so.wisdom.clear.utils.callback.AllGarbageBean;

public interface ScanCallback {

    void onScanned(AllGarbageBean allGarbageBean);
}
