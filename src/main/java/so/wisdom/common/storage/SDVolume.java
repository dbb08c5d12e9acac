/*
 * Immutable record of one storage volume's root path and whether it is the primary volume.
 */
package so.wisdom.common.storage;

/**
 * One storage volume: its root folder and whether it is the primary external storage.
 */
public class SDVolume {

    private final String path;
    private final boolean primary;

    public SDVolume(String path, boolean primary) {
        this.path = path;
        this.primary = primary;
    }

    /**
     * The volume's root folder, e.g. /storage/emulated/0.
     */
    public String getPath() {
        return path;
    }

    /**
     * Package-private, so only StorageManager filters on it; other callers see the path alone.
     */
    boolean isPrimary() {
        return primary;
    }
}
