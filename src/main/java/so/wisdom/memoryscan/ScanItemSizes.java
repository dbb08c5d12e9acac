/*
 * Adds getSignalSize over all beans; an empty list gives 0 and a null list throws.
 */
package so.wisdom.memoryscan;

import java.util.ArrayList;

import so.wisdom.clear.utils.callback.GarbageBean;

public class ScanItemSizes {

    public static long sumSizes(ArrayList<GarbageBean> items) {
        long size = 0L;
        for (GarbageBean item : items) {
            size += item.getSignalSize();
        }
        return size;
    }
}
