/*
 * Describes one junk entry for display, with an icon, name, size text, detail, checked and
 * selected state, and a sort key. Ordering and equality use different fields, so two items that
 * compare as 0 need not be equal.
 */
package so.wisdom.mindclear.model;

import android.graphics.drawable.Drawable;

/**
 * 排序时以 sortKey 作为排序Key
 */
public class JunkItem implements Comparable {

    /**
     * Drawable 类型的图标对象
     */
    public Drawable icon;
    public String name;
    public String sizeText = "2.3GB";
    public String detail = "";
    public boolean checked = false;
    public boolean selected = false;
    public String sortKey;

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so comparing with another type throws ClassCastException.
        return compareWith((JunkItem) o);
    }

    public JunkItem(String name) {
        this.name = name;
    }

    /**
     * Equality uses the name, the size text and both flags, and ignores icon, detail and sortKey;
     * hashCode uses the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JunkItem item = (JunkItem) o;

        if (checked != item.checked) return false;
        if (selected != item.selected) return false;

        if (name != null ? !name.equals(item.name) : item.name != null) return false;
        return sizeText != null ? sizeText.equals(item.sizeText) : item.sizeText == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (sizeText != null ? sizeText.hashCode() : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "[" + sortKey + "," + name + "," + detail + "," + sizeText + "]";
    }


    /**
     * A null sortKey sorts before any non-null key, and two nulls tie; for example, keys null,
     * "b", "a" sort as null, "a", "b".
     */
    public int compareWith(JunkItem o) {
        if (this.sortKey == null) {
            if (o.sortKey == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (o.sortKey == null) {
            return 1;
        } else {
            return this.sortKey.compareTo(o.sortKey);
        }
    }
}
