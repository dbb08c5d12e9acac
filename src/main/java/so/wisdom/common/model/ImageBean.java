/*
 * Holds one image's data path, name, size, modification time, and bucket and parent ids;
 * deriveParentData fills in the folder path from data.
 */
package so.wisdom.common.model;

import java.io.File;

public class ImageBean {
    public int id;
    public String data;
    public String parentData;
    /**
     * name and parentName default to empty strings, and the other strings default to null.
     */
    public String name = "";
    public int parentId;
    public String parentName = "";

    public long size;
    public long dateModified;
    public String bucketId;// id

    /**
     * 设置所在文件夹的路径
     */
    public void deriveParentData() {
        if (data != null) {
            // For /sdcard/DCIM/a.jpg the last separator gives /sdcard/DCIM. A path with no
            // separator, or with only a leading one, leaves parentData unchanged.
            int pos = data.lastIndexOf(File.separator);
            if (pos > 0) {
                this.parentData = data.substring(0, pos);
            }
        }

    }

    @Override
    public String toString() {
        return "ImageBean{" +
                "id=" + id +
                ", data='" + data + '\'' +
                ", parentData='" + parentData + '\'' +
                ", name='" + name + '\'' +
                ", parentId=" + parentId +
                ", parentName='" + parentName + '\'' +
                ", size=" + size +
                ", dateModified=" + dateModified +
                ", mbucket_id='" + bucketId + '\'' +
                '}';
    }
}
