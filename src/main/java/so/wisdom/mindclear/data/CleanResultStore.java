package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;

/**
 * Holds the latest scan results until a drain call takes them. Each drain returns a copy and
 * empties the store, so a second drain returns an empty list. status is null until setStatus is
 * called.
 */
public final class CleanResultStore {

    private List<FileInfo> junkItems;
    private List<ApkGroupData> cacheItems;
    private List<RedundancyGroupData> scanItems;
    private AllGarbageBean status;

    private static final class InstanceHolder {
        private static final CleanResultStore instance = new CleanResultStore();
    }

    private CleanResultStore() {
        junkItems = new ArrayList<>();
        cacheItems = new ArrayList<>();
        scanItems = new ArrayList<>();
    }

    public List<FileInfo> drainJunkItems() {
        List<FileInfo> result = new ArrayList<>();
        result.addAll(junkItems);
        junkItems.clear();
        return result;
    }

    /**
     * Copies the contents, so the caller keeps its own list. A null argument throws.
     */
    public void setJunkItems(List<FileInfo> junkItems) {
        this.junkItems.clear();
        this.junkItems.addAll(junkItems);
    }

    public static CleanResultStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unlike setJunkItems, this keeps the caller's list itself, so the later drain clears that
     * list too. It must not be null, or the drain throws (setCacheItems follows the same rule).
     */
    public void setScanItems(List<RedundancyGroupData> scanItems) {
        this.scanItems = scanItems;
    }

    public List<RedundancyGroupData> drainScanItems() {
        List<RedundancyGroupData> temp = new ArrayList<>();
        temp.addAll(scanItems);
        scanItems.clear();
        return temp;
    }

    public void setCacheItems(List<ApkGroupData> cacheItems) {
        this.cacheItems = cacheItems;
    }

    public List<ApkGroupData> drainCacheItems() {
        List<ApkGroupData> temp = new ArrayList<>();
        temp.addAll(cacheItems);
        cacheItems.clear();
        return temp;
    }

    public void setStatus(AllGarbageBean status) {
        this.status = status;
    }

    public AllGarbageBean getStatus() {
        return status;
    }
}
