/*
 * Row model for the tools list, holding a title and an icon resource id. Its nested factory builds
 * one row per configured tool.
 */
package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import so.wisdom.common.media.ScanConfig;

public class ToolsBean {

    public int nameId;
    public int iconId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ToolsBean that = (ToolsBean) o;
        // Equality and hashCode both use only the two ids.
        return iconId == that.iconId &&
                nameId == that.nameId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameId, iconId);
    }

    @Override
    public String toString() {
        return "ToolsBean{" +
                "name_id='" + nameId + '\'' +
                ", icon_id=" + iconId +
                '}';
    }

    public static class ToolsBeanFactory {

        public List<ToolsBean> buildList() {
            List<ToolsBean> items = new ArrayList<>();

            ToolsBean item;
            // Titles and icons are paired by index, so toolIcons needs at least as many entries as
            // toolTitles.
            for (int i = 0; i < ScanConfig.toolTitles.size(); i++) {
                item = new ToolsBean();
                item.iconId = ScanConfig.toolIcons.get(i);
                item.nameId = ScanConfig.toolTitles.get(i);
                items.add(item);
            }
            return items;
        }
    }
}
