/*
 * Names one child path of a GarbageBean; CacheManager returns these paths unless they are
 * whitelisted.
 */
package so.wisdom.clear.utils.callback;

public class GarbageEntry {
    private String name;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
