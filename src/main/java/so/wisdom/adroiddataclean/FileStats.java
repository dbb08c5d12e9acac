/*
 * Holds a measured total byte size and file count; queryCacheItems lists a directory only when
 * both are positive.
 */
package so.wisdom.adroiddataclean;

public class FileStats {

    private long totalSize;
    private int fileCount;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
