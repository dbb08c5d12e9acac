/*
 * Groups the GarbageBean items found for one category with that category's total size and its
 * selected and expanded display flags. CacheManager reads the category, the size and the item list
 * to total sizes and pick paths.
 */
package so.wisdom.clear.utils.callback;

import java.util.ArrayList;

public class AllGarbageBean {
    private String garbageType;
    private long garbageSize; //垃圾大小
    private int category;
    /**
     * New groups start selected and collapsed.
     */
    private boolean selected = true;
    private boolean expanded = false; // 是否展开

    private ArrayList<GarbageBean> garbageList = new ArrayList<>();

    public String getGarbageType() {
        return garbageType;
    }

    public void setGarbageType(String garbageType) {
        this.garbageType = garbageType;
    }

    public ArrayList<GarbageBean> getGarbageList() {
        return garbageList;
    }

    /**
     * Copies the given items into the list this object owns, so later changes to the caller's list
     * don't show here. A null argument throws, and passing back the list from getGarbageList
     * empties it because clear runs first.
     */
    public void setGarbageList(ArrayList<GarbageBean> garbageList) {
        this.garbageList.clear();
        this.garbageList.addAll(garbageList);
    }

    public long getGarbageSize() {
        return garbageSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("AllGarbageBean{");
        buffer.append("garbageSize=");
        buffer.append(garbageSize);
        buffer.append(", garbageType='");
        buffer.append(garbageType);
        buffer.append(" mGarbageList size is");
        buffer.append(garbageList.size());
        return buffer.toString();
    }
}
