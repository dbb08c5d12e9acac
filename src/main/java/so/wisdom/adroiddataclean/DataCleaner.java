/*
 * Contract for the cache scanner; in the implementation shown, init must come before
 * getCacheItems, which scans synchronously, or scanCache, which reports through callbacks.
 */
package so.wisdom.adroiddataclean;

import android.content.Context;

import java.util.ArrayList;

import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public interface DataCleaner {

    public void init(Context context);

    public ArrayList<GarbageBean> getCacheItems();

    public void scanCache(ScanCallback scanCallback, GarbageCallback garbageCallback);
}
