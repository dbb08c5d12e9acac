/*
 * Holds one found item: its path, size, owning package, display label and icon, a level value,
 * optional child entries and Android running-process or running-service info. Setting the path
 * turns null into an empty string, so getGarbagePath never returns null. CacheManager matches that
 * path against whitelists and uses the level and children to choose which paths to return.
 */
package so.wisdom.clear.utils.callback;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class GarbageBean {
    private long signalSize;            //单个垃圾大小
    private String garbagePath;         //垃圾路径
    /**
     * Items start selected, like their groups.
     */
    private boolean selected = true;
    private String pkgName;             //应用包名
    private boolean service = false;    //是否是service应用
    private String label;
    private Drawable icon;
    /**
     * CacheManager compares this against fixed values such as 1003 to decide which of its queries
     * return the item.
     */
    private int level;
    /**
     * Package-private and handed out live by getChildren; setChildren copies into this same list
     * rather than replacing it.
     */
    List<GarbageEntry> children = new ArrayList<>();
    private ActivityManager.RunningAppProcessInfo processInfo;
    private ActivityManager.RunningServiceInfo serviceInfo;
    private String description;
    private int count;

    public long getSignalSize() {
        return signalSize;
    }

    public void setSignalSize(long signalSize) {
        this.signalSize = signalSize;
    }

    public String getGarbagePath() {
        // A bean whose setter was never called still has a null field, and this guard covers that
        // case too.
        if (garbagePath == null) {
            return "";
        }
        return garbagePath;
    }

    public void setGarbagePath(String path) {
        if (path == null) {
            this.garbagePath = "";
        } else {
            this.garbagePath = path;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ActivityManager.RunningAppProcessInfo getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(ActivityManager.RunningAppProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public ActivityManager.RunningServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ActivityManager.RunningServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GarbageBean{");
        builder.append("signalSize="); //单个垃圾大小
        builder.append(signalSize);    //单个垃圾大小
        builder.append(", garbagePath='"); //垃圾路径
        builder.append(garbagePath); //垃圾路径
        builder.append("'");
        builder.append(", isSelected=");
        builder.append(selected);
        builder.append(", pkgName='"); //应用包名
        builder.append(pkgName);     //应用包名
        builder.append("'");
        builder.append(", isService=");
        builder.append(service);
        builder.append("'");
        builder.append("}");
        return builder.toString();
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<GarbageEntry> getChildren() {
        return children;
    }

    public void setChildren(List<GarbageEntry> children) {
        // Because the list is cleared first, the list from getChildren must not be passed back in,
        // since it would end empty; a null argument throws.
        this.children.clear();
        this.children.addAll(children);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
