/*
 * Wraps a single File, set once in the constructor, and exposes a public selected flag that
 * callers read and toggle directly.
 */
package so.wisdom.mindclear.model;

import java.io.File;

/**
 * 文件item
 */
public class FileItem {
    public boolean selected;
    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
