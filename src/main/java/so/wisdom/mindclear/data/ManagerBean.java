/*
 * Row model for the file-manager categories, holding a title resource id, an icon resource id and
 * a stored file count. Its nested factory builds one row per configured category.
 */
package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import so.wisdom.common.media.ScanConfig;

public class ManagerBean {

    public int nameId;
    public int size;
    public int iconId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ManagerBean that = (ManagerBean) o;
        // All three fields take part, so a changed count makes a row unequal to its older copy and
        // changes its hash.
        return size == that.size &&
                iconId == that.iconId &&
                nameId == that.nameId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameId, size, iconId);
    }

    @Override
    public String toString() {
        return "ManagerBean{" +
                "name_id='" + nameId + '\'' +
                ", size=" + size +
                ", icon_id=" + iconId +
                '}';
    }

    public static class ManagerBeanFactory {

        public List<ManagerBean> buildList() {
            List<ManagerBean> items = new ArrayList<>();

            ManagerBean item;
            // Icons and titles are paired by index, so categoryIcons needs at least as many
            // entries as categoryTitles.
            for (int i = 0; i < ScanConfig.categoryTitles.size(); i++) {
                item = new ManagerBean();
                item.iconId = ScanConfig.categoryIcons.get(i);
                item.nameId = ScanConfig.categoryTitles.get(i);
                // Uses the count saved by the last scan, or 0 if there is none, without running a
                // scan.
                item.size = FileManager.getInstance().getStoredSize(item.nameId);
                items.add(item);
            }
            return items;
        }
    }
}
