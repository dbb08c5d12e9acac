/*
 * Appends log lines to a size-capped, rotating file from one background thread. writeLogMessage
 * formats each line on the caller's thread and puts it on a bounded queue, and the thread started
 * by the constructor waits on that queue, merges lines into batches and appends each batch,
 * opening and closing the file every time. When a write leaves the file at or above mMaxFileSize,
 * the numbered files shift up by one, so the next batch starts a new file. close sets mDone and
 * wakes the thread so its loop can end.
 */
package com.obmevel.android.p1.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FileAppender implements Appender {
    /**
     * Queue capacity; once this many lines are waiting, writeLogMessage blocks in put until the
     * thread drains some.
     */
    public static final int MAX_QUEUE_SIZE = 0x100;

    public final BlockingQueue<String> mLogQueue;
    public final String mLocalFileUrl;
    public final String mLocalFilePath;
    public final String mFilename;
    public final String mFileSuffix;

    public long mMaxFileSize = 0x100000; // default 1M bytes
    /**
     * Number of files kept, the live one included: with 5 and base run.log, the files are run.log
     * and run.1.log through run.4.log.
     */
    public int mMaxRollCount = 5; // default 5 logs

    public boolean mDone = false;

    public FileAppender(String fileUrl) {
        if (isBlank(fileUrl)) throw new IllegalArgumentException("empty local file url");

        mLocalFileUrl = fileUrl;

        File localFile = new File(fileUrl);
        mLocalFilePath = new File(fileUrl).getParent();
        String localFilename = localFile.getName();
        // Split at the last dot, e.g. /data/logs/run.log gives path /data/logs, base run and
        // suffix .log, which getRollFileName reassembles around a roll number.
        int seperatorIndex = localFilename.lastIndexOf(".");
        if (seperatorIndex < 0 || seperatorIndex >= localFilename.length()) {
            // no file suffix
            mFilename = localFilename;
            mFileSuffix = "";
        } else {
            mFilename = localFilename.substring(0, seperatorIndex);
            mFileSuffix = localFilename.substring(seperatorIndex);
        }

        // Created before the thread starts, since its loop uses the queue at once; fairness serves
        // blocked callers in arrival order.
        mLogQueue = new ArrayBlockingQueue<String>(MAX_QUEUE_SIZE, true);
        new Thread("file.logger.thread") {
            @Override
            public void run() {
                printDebug("[" + this.getName() + "] logger thread start ...");
                runLoggerLoop(this);
                printDebug("[" + this.getName() + "] logger thread done ...");
            }
        }.start();
    }

    /**
     * Creates missing directories and the file, then opens it for appending; null means it could
     * not be created or opened, and writeToFile then skips the write.
     */
    private FileOutputStream openLogFile() {
        try {
            File localFile = new File(mLocalFileUrl);
            if (!localFile.getParentFile().exists()) localFile.getParentFile().mkdirs();
            if (!localFile.exists()) localFile.createNewFile();
            if (localFile.exists()) return new FileOutputStream(localFile, true);
            printDebug("[" + mLocalFileUrl + "] create file failed ...");
        } catch (IOException e) {
            printDebug("[" + mLocalFileUrl + "] open file failed: " + e);
        }
        return null;
    }

    /**
     * Index 0 is the live file; other indices go between base and suffix, e.g. index 2 with path
     * /data/logs gives /data/logs/run.2.log.
     */
    private String getRollFileName(int index) {
        String numberSuffix = (index > 0 ? "." + index : "");
        return (mLocalFilePath.endsWith(File.separator) ?
                mLocalFilePath + mFilename + numberSuffix + mFileSuffix :
                mLocalFilePath + File.separator + mFilename + numberSuffix + mFileSuffix);
    }

    private String toLevelLabel(String level) {
        // INFO and WARN get a trailing space so all level names from LogFacader take five
        // characters; a null level becomes NA and a space.
        return ((level != null) ? (("INFO".equals(level) ? "INFO " : ("WARN".equals(level) ? "WARN " : level))) : "NA ");
    }

    private String formatLogLine(String tag, String level, String message) {
        StringBuilder logs = new StringBuilder(128);
        return logs.append(getTimestamp()).append(" ")
                .append(toLevelLabel(level)).append(" ")
                .append(((tag != null) ? tag : "null")).append(" ")
                .append(((message != null) ? message : "null"))
                .append("\r\n")
                .toString();
    }

    private void closeStream(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                printDebug("[" + mLocalFileUrl + "] close file failed: " + e);
            }
        }
    }

    private void renameFile(String from, String to) {
        File localFile = new File(from);
        if (!localFile.exists()) {
            return;
        }
        printDebug("file(" + from + ") rename to file(" + to + ")");
        localFile.renameTo(new File(to));
    }

    private void printException(String desc, Throwable e) {
        System.out.println("[FileAppender] " + desc + "\n" + StackTracePrinter.getStackTrace(e));
    }

    /**
     * Runs on the logger thread until mDone; empty batches, left by a wakeup that found nothing,
     * are skipped, and any throwable ends the thread.
     */
    private void runLoggerLoop(Thread crtThread) {
        try {
            while (!mDone) {
                String logsMessage = drainQueue(crtThread);
                if (isBlank(logsMessage)) continue;
                writeToFile(crtThread, logsMessage);
            }
        } catch (Throwable t) {
            printException("[" + crtThread.getName() + "] dump log msgs failed", t);
        }
    }

    /**
     * The file is closed before the size check, so the check sees the written length and rolling
     * renames a file no stream holds.
     */
    private void writeToFile(Thread crtThread, String message) {
        FileOutputStream fos = null;
        try {
            fos = openLogFile();
            if (fos != null) {
                fos.write(message.getBytes("UTF-8"));
                fos.flush();
            }
        } catch (Exception e) {
            printDebug("[" + crtThread.getName() + "][" + mLocalFileUrl + "] write log failed: " + e);
        } finally {
            closeStream(fos);
        }

        File localFile = new File(mLocalFileUrl);
        if (localFile.length() >= mMaxFileSize) {
            printDebug("[" + crtThread.getName() + "] file(" + localFile.length() + ") beyond maxFileSize(" + mMaxFileSize + "), will roll log files");
            rollLogFiles();
        }
    }

    /**
     * Waits only when the first poll finds nothing, then polls without waiting until the queue is
     * empty or the batch passes 2048 characters, with 100-character lines after the 21st line.
     */
    private String drainQueue(Thread crtThread) {
        StringBuilder logsMerged = new StringBuilder(256);
        String log = mLogQueue.poll();
        if (log == null) {
            try {
                synchronized (mLogQueue) {
                    // Checked again under the lock, so a line or close() that came after the
                    // poll is not missed.
                    if (mLogQueue.isEmpty() && !mDone) {
                        mLogQueue.wait();
                    }
                }
            } catch (InterruptedException e) {
                printDebug("[" + crtThread.getName() + "] poll failed: " + e);
            }
        } else {
            logsMerged.append(log);
        }
        // Once mDone is set no more lines are polled, but the batch already collected is returned
        // and still written.
        while (!mDone) {
            log = mLogQueue.poll();
            if (log == null) return logsMerged.toString();
            logsMerged.append(log);
            if (logsMerged.length() > 0x800) return logsMerged.toString();
        }

        return logsMerged.toString();
    }

    /**
     * Goes from the highest index down so each rename target was just freed: with 5, run.4.log is
     * deleted, run.3.log becomes run.4.log, and so on until run.log becomes run.1.log. With 1,
     * index 0 is deleted, so the live file itself goes.
     */
    private void rollLogFiles() {
        if (mMaxRollCount <= 0) return;
        deleteFile(getRollFileName(mMaxRollCount - 1));
        if (mMaxRollCount <= 1) return;
        for (int i = mMaxRollCount - 2; i >= 0; i--) {
            String fromFilename = getRollFileName(i);
            String toFilename = getRollFileName(i + 1);
            renameFile(fromFilename, toFilename);
        }
    }

    private void deleteFile(String filename) {
        File localFile = new File(filename);
        if (!localFile.exists()) {
            return;
        }
        printDebug("[" + filename + "] delete file");
        localFile.delete();
    }

    private String getTimestamp() {
        try {
            // A new formatter per call, so no SimpleDateFormat is shared between threads calling
            // writeLogMessage.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
            return dateFormat.format(new Date());
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isBlank(String text) {
        return (text == null || text.length() <= 0);
    }

    private void printDebug(String desc) {
        System.out.println("[FileAppender] " + desc);
    }

    @Override
    public void close() {
        // The notifyAll wakes the thread if it waits in drainQueue, so it sees mDone and ends.
        mDone = true;
        synchronized (mLogQueue) {
            mLogQueue.notifyAll();
        }
    }

    @Override
    public void setLogLevel(int level) {
        printDebug("[" + level + "] set log level ...");
    }

    public void setMaxFileSize(int maxfileSize) {
        if (maxfileSize > 1024) {
            printDebug("[" + maxfileSize + "] set max file size ...");
            mMaxFileSize = maxfileSize;
        } else {
            printDebug("[" + maxfileSize + "] max file size must larger than 1024 ...");
        }
    }

    public void setMaxRollCount(int rollCount) {
        if (rollCount > 0) {
            printDebug("[" + rollCount + "] set max roll count ...");
            mMaxRollCount = rollCount;
        } else {
            printDebug("[" + rollCount + "] roll count must larger than 0 ...");
        }
    }

    @Override
    public void writeLogMessage(String tag, String level, String message) {
        if (mDone) return;
        try {
            String logsMessage = formatLogLine(tag, level, message);
            // put blocks while 256 lines are queued; an interrupt there lands in the catch and the
            // line is dropped.
            mLogQueue.put(logsMessage);
            synchronized (mLogQueue) {
                mLogQueue.notifyAll();
            }
        } catch (Exception e) {
            printDebug("[" + tag + "][" + level + "][" + message + "] put log failed: " + e);
        }
    }

    @Override
    public void writeLogMessage(String tag, String level, String message, Throwable t) {
        // The stack trace follows the message on new lines and is queued with it as one entry.
        writeLogMessage(tag, level, message + "\n" + StackTracePrinter.getStackTrace(t));
    }
}
