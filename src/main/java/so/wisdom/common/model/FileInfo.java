package so.wisdom.common.model;

/**
 * Describes one file or folder with its path, name, size and modification time, and orders
 * instances by size for sorting.
 */
public class FileInfo implements Comparable {

    int fileType = 0;
    long size = 0;                //文件大小
    String path = null;             //文件路径
    String folderName = null;
    int depth = 0;
    String fileName = null;
    int mediaType = 0;
    long dateModified = 0;
    boolean isDirectory;
    private boolean checked = true;

    @Override
    public int compareTo(Object another) {
        return this.compareSize((FileInfo) another);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public String toString() {
        // Prints isDirectory, which this class never sets, so it shows false unless code in the
        // same package assigns it.
        StringBuilder builder = new StringBuilder();
        builder.append("FileInfo:");
        builder.append(path);
        builder.append(",");
        builder.append(fileName);
        builder.append(",");
        builder.append(size);
        builder.append(",");
        builder.append(isDirectory);
        return builder.toString();
    }

    public int compareSize(FileInfo another) {
        // Orders by size, smallest first: a 10-byte file against a 20-byte one gives a negative
        // result, and equal sizes give 0 whatever the paths.
        return Long.compare(this.size, another.size);
    }
}
