/*
 * Mutable tally of file count and byte total; accumulateSize increments it during a folder walk,
 * and a new instance starts at zero.
 */
package so.wisdom.databaseclean;

public class ScanStats {
    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count;
}
