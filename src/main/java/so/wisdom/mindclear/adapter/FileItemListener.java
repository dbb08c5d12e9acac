/*
 * Declares the callbacks a file row reports to: one takes a plain File and the other the whole
 * FileItem.
 */
package so.wisdom.mindclear.adapter;

import java.io.File;

import so.wisdom.mindclear.model.FileItem;

/**
 * Adapter listener.
 */
public interface FileItemListener {
    void onFileClick(File file);
    void onFileItemClick(FileItem item);
}
