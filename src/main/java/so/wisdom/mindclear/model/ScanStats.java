/*
 * Carries scan progress for display: counters, the current path, a total and a limit. The
 * two-argument constructor fixes total and limit, and found, scanned and currentPath change
 * through their setters. currentName and bytes have no setter here, so they stay null and 0.
 */
package so.wisdom.mindclear.model;

public class ScanStats {
    private String currentPath;
    private String currentName;
    private int found;
    private int scanned;
    private int total;
    private int limit;
    private long bytes;

    /**
     * This form leaves total and limit at 0.
     */
    public ScanStats() {
    }

    public ScanStats(int total, int limit) {
        this.total = total;
        this.limit = limit;
    }

    public void setScanned(int scanned) {
        this.scanned = scanned;
    }

    public int getScanned() {
        return scanned;
    }

    public void setFound(int found) {
        this.found = found;
    }

    public int getFound() {
        return found;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrentPath(String absolutePath) {
        this.currentPath = absolutePath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public String getCurrentName() {
        return currentName;
    }

    public long getBytes() {
        return bytes;
    }
}
