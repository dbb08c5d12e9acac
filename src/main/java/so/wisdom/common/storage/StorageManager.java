/*
 * Process-wide singleton that builds the volume list on first use and serves filtered copies of
 * it. getInstance creates the instance once, and a reload just clears the cache so the next
 * getVolumes reads again. readVolumes adds the primary volume first when it is mounted, then the
 * secondary volumes found through the app's external files folders. The size methods query the
 * file system directly on each call.
 */
package so.wisdom.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mounted storage volumes, the primary external storage always first, and reads their
 * sizes. The list is read once and kept; getInstance with reload true reads it again.
 */
public class StorageManager {

    /**
     * Guarded by the class lock in getInstance; the volume cache uses the instance lock in
     * getVolumes.
     */
    private static StorageManager instance;

    private final Context context;
    private ArrayList<SDVolume> volumes;

    private StorageManager(Context context) {
        // Keeping the application context avoids holding an activity; the raw context is only a
        // fallback when that returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context only matters on the first call; later calls reuse the first instance whatever
     * context they pass.
     */
    public static synchronized StorageManager getInstance(Context context, boolean reload) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        if (reload) {
            // Dropping the cache defers the new read to the next getVolumes call.
            instance.volumes = null;
        }
        return instance;
    }

    /**
     * The mounted volumes, index 0 the primary external storage; the others (SD cards, USB) only
     * with all.
     */
    public synchronized ArrayList<SDVolume> getVolumes(boolean all) {
        // Read lazily once and reused; only a reload through getInstance clears it.
        if (volumes == null) {
            volumes = readVolumes();
        }
        // A new list each call, so callers may change it without touching the cache.
        ArrayList<SDVolume> result = new ArrayList<>();
        for (SDVolume volume : volumes) {
            // With all false the result holds at most the primary volume, and none when primary
            // storage was not mounted.
            if (all || volume.isPrimary()) {
                result.add(volume);
            }
        }
        return result;
    }

    public ArrayList<SDVolume> getVolumeList(boolean all) {
        return getVolumes(all);
    }

    public List<String> getVolumePaths(boolean all) {
        List<String> paths = new ArrayList<>();
        for (SDVolume volume : getVolumes(all)) {
            paths.add(volume.getPath());
        }
        return paths;
    }

    /**
     * {total, used} bytes of the volume.
     */
    public long[] getVolumeSize(SDVolume volume) {
        File root = new File(volume.getPath());
        long total = root.getTotalSpace();
        // Used is total minus free: 64 GB total with 20 GB free gives {64 GB, 44 GB}.
        return new long[]{total, total - root.getFreeSpace()};
    }

    /**
     * {total, free} bytes of the volume.
     */
    public long[] getSpace(SDVolume volume) {
        File root = new File(volume.getPath());
        return new long[]{root.getTotalSpace(), root.getFreeSpace()};
    }

    /**
     * The primary volume from Environment; the others from the app's own folders on them
     * (".../Android/data/<pkg>/files"), cut back to the volume root.
     */
    private ArrayList<SDVolume> readVolumes() {
        ArrayList<SDVolume> list = new ArrayList<>();
        // When the primary storage is not mounted it is left out, and index 0 then holds a
        // secondary volume.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File primary = Environment.getExternalStorageDirectory();
            list.add(new SDVolume(primary.getAbsolutePath(), true));
        }
        File[] appDirs = context.getExternalFilesDirs(null);
        // Starts at 1 because index 0 of getExternalFilesDirs is the primary storage, already
        // handled above.
        for (int i = 1; i < appDirs.length; i++) {
            File dir = appDirs[i];
            // Null entries and volumes that are not mounted are skipped.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            // A path without "/Android/data/" is kept whole; a cut at 0 would give an empty root,
            // so it is also kept whole.
            list.add(new SDVolume(cut > 0 ? path.substring(0, cut) : path, false));
        }
        return list;
    }
}
