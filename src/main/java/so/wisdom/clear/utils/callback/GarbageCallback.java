/*
 * Receives results from a garbage scan: a total size, per-category notices that each carry an
 * AllGarbageBean, and the finished list of found objects.
 */
package so.wisdom.clear.utils.callback;

import java.util.List;

/**
 * 获取垃圾Callback
 */
public interface GarbageCallback {
    /**
     *获取垃圾数据总大小
     * @param size
     */
    public void onTotalSize(long size);

    /**
     * 扫描完成回调
     * @param allGarbageList 所有垃圾列表
     */
    public void onScanComplete(List<Object> allGarbageList);

    public void onCategoryFound(AllGarbageBean garbageBean);

    public void onCategoryStart(AllGarbageBean garbageBean);

    public void onCategoryUpdate(AllGarbageBean garbageBean);

    public void onCategoryEnd(AllGarbageBean garbageBean);
}
