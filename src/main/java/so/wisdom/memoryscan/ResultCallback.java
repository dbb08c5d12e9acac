/*
 * Receives one finished AllGarbageBean; ResultConsumer forwards Rx values here.
 */
package so.wisdom.memoryscan;

import so.wisdom.clear.utils.callback.AllGarbageBean;

public interface ResultCallback {
    void onResult(AllGarbageBean allGarbageBean);
}
