/*
 * Groups APK entries with a type, count, total size, and selected and expanded flags, and can also
 * carry a list of GarbageBean items. The setters store the given lists by reference, so the caller
 * and this object share them. Count and total size are set separately and are not derived from the
 * lists.
 */
package so.wisdom.common.cache;

import java.util.List;

import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.common.model.ApkInfo;

public class ApkGroupData {
    int type = 0;
    boolean expanded = false;
    int count = 0;
    long totalSize = 0;
    List<ApkInfo> apkList;   //数据列表
    private boolean selected = true;
    private List<GarbageBean> garbageList;

    public void setType(int type) {
        this.type = type;
    }

    public void setApkList(List<ApkInfo> list) {
        this.apkList = list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ApkGroupData:");
        builder.append(this.type);
        builder.append(",");
        builder.append(this.selected);
        builder.append(",");
        // The APK list is appended only when it is set; the garbage list never appears in this
        // text.
        if (apkList != null) {
            builder.append(this.apkList.toString());
        }
        return builder.toString();
    }

    public List<GarbageBean> getGarbageList() {
        return garbageList;
    }

    public void setGarbageList(List<GarbageBean> garbageList) {
        this.garbageList = garbageList;
    }
}
