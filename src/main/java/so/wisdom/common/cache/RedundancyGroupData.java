/*
 * Groups GarbageBean items under a type with a count, total size, and selected and expanded flags.
 * The list is stored by reference, and count and size are set by the caller, not computed from it.
 */
package so.wisdom.common.cache;

import java.util.List;

import so.wisdom.clear.utils.callback.GarbageBean;

public class RedundancyGroupData {
    int type = 0;
    boolean expanded = false;
    /**
     * count and totalSize start at 0 and change only through their setters.
     */
    int count = 0;
    long totalSize = 0;
    List<GarbageBean> garbageList;   //数据列表
    private boolean selected = true;

    public List<GarbageBean> getGarbageList() {
        return garbageList;
    }

    public void setGarbageList(List<GarbageBean> garbageList) {
        this.garbageList = garbageList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RedundancyGroupData:");
        builder.append(this.type);
        builder.append(",");
        builder.append(this.selected);
        builder.append(",");
        // A null list is left out, so the text then ends in a comma.
        if (garbageList != null) {
            builder.append(garbageList.toString());
        }
        return builder.toString();
    }
}
