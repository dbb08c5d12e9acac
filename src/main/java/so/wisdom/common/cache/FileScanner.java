/*
 * Walks a directory tree in parallel on one shared ForkJoinPool, sorting files into temp, log and
 * zero-length lists and recording empty folders. Worker tasks write through the synchronized
 * wrappers. The getters return the plain lists behind those wrappers, which are complete once
 * scanDirectory returns, because invoke blocks until every subtask finishes. The lists are never
 * cleared, so scanning twice with one instance adds to the earlier results.
 */
package so.wisdom.common.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveTask;

public class FileScanner {
    String rootPath = "";
    ArrayList<String> tmpFiles = new ArrayList<>();
    ArrayList<String> emptyDirs = new ArrayList<>();
    ArrayList<String> logFiles = new ArrayList<>();
    ArrayList<String> zeroLengthFiles = new ArrayList<>();

    List<String> syncTmpFiles = Collections.synchronizedList(tmpFiles);
    List<String> syncEmptyDirs = Collections.synchronizedList(emptyDirs);
    List<String> syncLogFiles = Collections.synchronizedList(logFiles);
    List<String> syncZeroLengthFiles = Collections.synchronizedList(zeroLengthFiles);

    public ArrayList<String> getTmpFiles() {
        return tmpFiles;
    }

    public ArrayList<String> getEmptyDirs() {
        return emptyDirs;
    }

    public ArrayList<String> getLogFiles() {
        return logFiles;
    }

    public ArrayList<String> getZeroLengthFiles() {
        return zeroLengthFiles;
    }

    /**
     * Static, so every FileScanner instance shares the same worker threads.
     */
    private static final ForkJoinPool pool = new ForkJoinPool();

    public ArrayList<String> scanDirectory(String path) {
        pool.invoke(new ScanTask(new File(path)));
        return null;
    }

    private class ScanTask extends RecursiveTask {
        final File file;
        @Override
        public Object compute() {
            return scanEntry();
        }
        public ScanTask(File file) {
            this.file = file;
        }
        public ArrayList<String> scanEntry() {
            if (file.isFile()) {
                classifyFile(file);
            } else {
                // listFiles gives null for a missing path or an unreadable folder, and such a path
                // adds nothing.
                File[] files = file.listFiles();
                if (files != null) {
                    if(files.length == 0) {
                        //空文件夹
                        if (!file.getName().equalsIgnoreCase(".nomedia")) {
                            // A folder whose own name is .nomedia is left out, just as
                            // classifyFile skips files with that name.
                            syncEmptyDirs.add(file.getAbsolutePath());
                        }
                        return null;
                    }
                    List<ScanTask> subTasks = new ArrayList<>();
                    // Files are classified on the current thread. Each subfolder becomes its own
                    // task, and invokeAll runs those tasks in parallel and waits for all of them.
                    for (File child : files) {
                        if (child.isFile()) {
                            classifyFile(child);
                        } else {
                            subTasks.add(new ScanTask(child));
                        }
                    }
                    // 递归扫描子目录
                    invokeAll(subTasks);
                }
            }
            return null;
        }

        private void classifyFile(File file) {
            if(file.getName().equalsIgnoreCase(".nomedia")) {
                //跳过该类文件
                return;
            }
            // Suffixes are checked in order and are case-sensitive: x.tmp goes to the temp list
            // even when empty, while X.TMP falls through to the size check.
            if (file.getName().endsWith(".tmp")) {
                //临时文件
                syncTmpFiles.add(file.getAbsolutePath());
            } else if (file.getName().endsWith(".log")) {
                //日志文件
                syncLogFiles.add(file.getAbsolutePath());
            } else {
                long fileSize = file.length();
                if (fileSize == 0) {
                    //空文件
                    syncZeroLengthFiles.add(file.getAbsolutePath());
                }
            }
        }
    }
}
