/*
 * Recursively sums the sizes and count of regular files under a directory into a FileStats.
 */
package so.wisdom.adroiddataclean;

import java.io.File;

/**
 * Measures a directory: the total length and the number of the regular files below it, at any
 * depth. Folders count for nothing, and one that cannot be listed adds 0.
 */
public class DirSizer {

    public static FileStats measure(File dir) {
        FileStats stats = new FileStats();
        add(stats, dir);
        return stats;
    }

    private static void add(FileStats stats, File dir) {
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are walked depth-first into the same stats: a.txt (100 bytes) plus
                // sub/b.txt (50 bytes) gives count 2 and total 150.
                add(stats, file);
            } else {
                stats.setFileCount(stats.getFileCount() + 1);
                stats.setTotalSize(stats.getTotalSize() + file.length());
            }
        }
    }
}
