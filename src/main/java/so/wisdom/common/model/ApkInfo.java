/*
 * Describes one APK file: its label, version code and name, package name, path, size, an icon and
 * a state value. Name and version name default to a placeholder string, while path and package
 * name start null, so callers that read them before the setters run must handle null. toString
 * lists the fields in one bracketed line.
 */
package so.wisdom.common.model;

import android.graphics.drawable.Drawable;

public class ApkInfo {
    /**
     * Until setApkName or setVersionName runs, these getters return this placeholder rather than
     * null.
     */
    String apkName = "未知";
    int appType = 0;
    int versionCode = 0;    //当前版本号
    /**
     * Defaults to 0; this class gives the value no meaning beyond get and set.
     */
    int apkState = 0;
    String versionName = "未知";    //版本名称
    long size;              //文件大小
    String apkPath = null;  //包路径
    String packageName = null;  //包名
    private Drawable icon = null;

    private boolean checked = true;

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getApkState() {
        return apkState;
    }

    public void setApkState(int apkState) {
        this.apkState = apkState;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String path) {
        this.apkPath = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each label is followed by its value and a comma. The name label has no space, so a name
        // of app prints as mApk_Nameapp.
        builder.append("[");

        builder.append("mApk_Name");
        builder.append(apkName);
        builder.append(",");
        builder.append("mCurrent_VersionCode ");
        builder.append(versionCode);
        builder.append(",");

        builder.append("mApkState ");
        builder.append(apkState);
        builder.append(",");
        builder.append("mApk_packageName ");
        builder.append(packageName);
        builder.append(",");
        builder.append("mApk_path ");
        builder.append(apkPath);
        builder.append(",");
        builder.append("mVersionName ");
        builder.append(versionName);
        builder.append(",");

        builder.append("size ");
        builder.append(size);
        builder.append("]");

        return builder.toString();
    }
}
