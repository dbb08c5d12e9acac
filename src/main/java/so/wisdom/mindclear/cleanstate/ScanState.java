/*
 * Process-wide holder of scan and clean flags and of package and file lists passed from one step
 * to another. Each setter replaces a list's contents with a copy of its argument. Each take method
 * returns a copy and empties the stored list, so a stored list is handed out once: after
 * setRecentPackages with two names, the first takeRecentPackages returns both and the next returns
 * an empty list. The instance is created on the first getInstance call.
 */
package so.wisdom.mindclear.cleanstate;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.common.model.FileInfo;

public class ScanState {
    public boolean deleting = false;
    /**
     * These four flags are volatile, so a write on one thread is seen by readers on other threads;
     * deleting is not volatile.
     */
    public volatile boolean scanning = false;
    public volatile boolean cleaning = false;
    public volatile boolean finishedScan = false;
    public volatile boolean finishedClean = false;
    private List<String> recentPackages = new ArrayList<>();
    private List<String> pendingKills = new ArrayList<>();
    private List<FileInfo> pendingItems = new ArrayList<>();
    private List<String> pendingPackages = new ArrayList<>();
    private List<String> ignoredPackages = new ArrayList<>();
    private ArrayList<Object> pendingObjects = new ArrayList<>();
    private static ScanState instance;

    private ScanState() {
    }

    public static ScanState getInstance() {
        if (instance == null) {
            instance = new ScanState();
        }
        return instance;
    }

    public List<String> takePendingKills() {
        List<String> listCopy = new ArrayList<>();
        listCopy.addAll(pendingKills);
        pendingKills.clear();
        return listCopy;
    }

    /**
     * Passing null throws from addAll after the stored list has already been cleared.
     */
    public void setPendingKills(List<String> pendingListKills) {
        pendingKills.clear();
        pendingKills.addAll(pendingListKills);
    }

    public void setIgnoredPackages(List<String> ignoredPackages) {
        this.ignoredPackages.clear();
        this.ignoredPackages.addAll(ignoredPackages);

    }

    public List<String> takeIgnoredPackages() {
        List<String> listCopy = new ArrayList<>();
        listCopy.addAll(ignoredPackages);
        ignoredPackages.clear();
        return listCopy;

    }

    public ArrayList<FileInfo> takePendingItems() {
        ArrayList<FileInfo> listCopy = new ArrayList<FileInfo>();
        listCopy.addAll(pendingItems);
        pendingItems.clear();
        return listCopy;
    }

    public void setPendingObjects(List<Object> pendingObjects) {
        this.pendingObjects.clear();
        this.pendingObjects.addAll(pendingObjects);

    }

    public List<String> takeRecentPackages() {
        List<String> listCopy = new ArrayList<>();
        listCopy.addAll(recentPackages);
        recentPackages.clear();
        return listCopy;
    }

    public void setRecentPackages(List<String> recentPackages) {
        this.recentPackages.clear();
        this.recentPackages.addAll(recentPackages);
    }

}
