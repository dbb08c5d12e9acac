/*
 * Groups images under a folder name and bucket id. The constructor copies the given list into the
 * directory's own list, which addImage then extends.
 */
package so.wisdom.common.model;

import java.util.ArrayList;
import java.util.List;

public class ImageDirectory {
    private String name;
    private String bucketId;

    private List<ImageBean> images = new ArrayList<>();
    private int status = 0;
    private int selectedIndex;

    public ImageDirectory(String name, List<ImageBean> imageList, String bucketId) {
        // Each constructed directory starts with status 1 and no selected index, marked by -1.
        status = 1;
        selectedIndex = -1;
        this.name = name;
        this.bucketId = bucketId;
        // A null list throws here, and later changes to the caller's list are not seen.
        this.images.addAll(imageList);
    }


    public String getName() {
        return name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void addImage(ImageBean bean) {
        images.add(bean);
    }

    @Override
    public String toString() {
        return "ImageDirectory{" +
                name + '\''+
                "mbucket_id='" + bucketId + '\'' +
                ", list=" + images.toString() +
                '}';
    }
}
