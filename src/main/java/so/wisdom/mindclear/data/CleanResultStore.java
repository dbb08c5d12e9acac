package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;

/**
 * Holds the latest scan results until a drain call takes them. Each drain returns a copy and
 * empties the store, so a second drain returns an empty list. shortVideoGarbage is null until
 * setShortVideoGarbage is called.
 */
public final class CleanResultStore {

    private List<FileInfo> largeFiles;
    private List<ApkGroupData> apkGroups;
    private List<RedundancyGroupData> redundancyGroups;
    private AllGarbageBean shortVideoGarbage;

    private static final class InstanceHolder {
        private static final CleanResultStore instance = new CleanResultStore();
    }

    private CleanResultStore() {
        largeFiles = new ArrayList<>();
        apkGroups = new ArrayList<>();
        redundancyGroups = new ArrayList<>();
    }

    public List<FileInfo> drainLargeFiles() {
        List<FileInfo> result = new ArrayList<>();
        result.addAll(largeFiles);
        largeFiles.clear();
        return result;
    }

    /**
     * Copies the contents, so the caller keeps its own list. A null argument throws.
     */
    public void setLargeFiles(List<FileInfo> largeFiles) {
        this.largeFiles.clear();
        this.largeFiles.addAll(largeFiles);
    }

    public static CleanResultStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unlike setLargeFiles, this keeps the caller's list itself, so the later drain clears that
     * list too. It must not be null, or the drain throws (setApkGroups follows the same rule).
     */
    public void setRedundancyGroups(List<RedundancyGroupData> redundancyGroups) {
        this.redundancyGroups = redundancyGroups;
    }

    public List<RedundancyGroupData> drainRedundancyGroups() {
        List<RedundancyGroupData> temp = new ArrayList<>();
        temp.addAll(redundancyGroups);
        redundancyGroups.clear();
        return temp;
    }

    public void setApkGroups(List<ApkGroupData> apkGroups) {
        this.apkGroups = apkGroups;
    }

    public List<ApkGroupData> drainApkGroups() {
        List<ApkGroupData> temp = new ArrayList<>();
        temp.addAll(apkGroups);
        apkGroups.clear();
        return temp;
    }

    public void setShortVideoGarbage(AllGarbageBean shortVideoGarbage) {
        this.shortVideoGarbage = shortVideoGarbage;
    }

    public AllGarbageBean getShortVideoGarbage() {
        return shortVideoGarbage;
    }
}
