/*
 * Filters messages by numeric level and forwards them to a pluggable Appender. Lower numbers are
 * more severe, and a message passes only when its level is at most the configured one, so at the
 * default DEBUG only trace calls are dropped by the check. Each forwarded message gets the process
 * and thread ids as a prefix and its level name as a label, and failures inside the appender go to
 * the Android log instead of being thrown.
 */
package com.obmevel.android.p1.common.log;

import android.util.Log;

public class LogFacader {
    public static final int ERROR = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    public static final int TRACE = 4;

    public Appender appender = null;
    public int level = DEBUG;

    private String levelName(int level) {
        switch (level) {
            case ERROR:
                return "ERROR";
            case WARN:
                return "WARN";
            case INFO:
                return "INFO";
            case DEBUG:
                return "DEBUG";
            case TRACE:
                return "TRACE";
            default:
                return "UNKNOWN";
        }
    }

    private String callerName(Throwable t){
        // Element 0 of a throwable made inside log or logWithThrowable is that method, so element
        // 1 is the level method that called it, reported as class$method.
        StackTraceElement[] items = t.getStackTrace();
        if(items !=null){
            if(items.length > 1) return items[1].getClassName()+"$"+items[1].getMethodName();
        }
        return "Unknown Caller";
    }
    private void log(String tag, int level, String msg) {
        // Example: with level INFO (2), warn (1) passes and debug (3) returns here.
        if (level > this.level) return;
        try {
            // Read once into a local, because setAppender may replace or clear the field between
            // the null check and the call; only the setters are synchronized.
            Appender crtAppender = appender;
            if (crtAppender != null) {
                String line = "[" + android.os.Process.myPid() + " " + android.os.Process.myTid() + "] " + msg;
                crtAppender.writeLogMessage(tag, levelName(level), line);
            }
        } catch (Throwable t) {
            Log.e(callerName(new Throwable()),"[" + tag + "][" + level + "][" + msg + "] log failed(" + t.getClass().getSimpleName() + "): " + t.getMessage());
        }
    }

    private void logWithThrowable(String tag, int level, String msg, Throwable t) {
        if (level > this.level) return;
        try {
            Appender crtAppender = appender;
            if (crtAppender != null) {
                String line = "[" + android.os.Process.myPid() + " " + android.os.Process.myTid() + "] " + msg;
                crtAppender.writeLogMessage(tag, levelName(level), line, t);
            }
        } catch (Throwable x) {
            Log.e(callerName(new Throwable()),"[" + tag + "][" + level + "][" + msg + "] log failed(" + x.getClass().getSimpleName() + "): " + x.getMessage());
        }
    }

    public void debug(Object obj, String msg) {
        // obj is used only for its runtime class name and must be non-null, since getClass runs
        // before log's try block.
        log(obj.getClass().getName(), DEBUG, msg);
    }

    public void debug(String tag, String msg) {
        log(tag, DEBUG, msg);
    }

    public void error(Object obj, String msg) {
        log(obj.getClass().getName(), ERROR, msg);
    }

    public void error(Object obj, String msg, Throwable t) {
        logWithThrowable(obj.getClass().getName(), ERROR, msg, t);
    }

    public void error(String tag, String msg) {
        log(tag, ERROR, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        logWithThrowable(tag, ERROR, msg, t);
    }

    public Appender getAppender() {
        return appender;
    }

    public int getLogLevel() {
        return level;
    }

    public void info(Object obj, String msg) {
        log(obj.getClass().getName(), INFO, msg);
    }

    public void info(String tag, String msg) {
        log(tag, INFO, msg);
    }

    /**
     * The new appender is told the current level at once, as setLogLevel does for later changes.
     */
    public synchronized LogFacader setAppender(Appender crtAppender) {
        appender = crtAppender;
        if (appender != null) appender.setLogLevel(level);
        return this;
    }

    public synchronized LogFacader setLogLevel(int level) {
        this.level = level;
        Appender crtAppender = appender;
        if (crtAppender != null) crtAppender.setLogLevel(level);
        return this;
    }

    public void trace(Object obj, String msg) {
        log(obj.getClass().getName(), TRACE, msg);
    }

    public void trace(String tag, String msg) {
        log(tag, TRACE, msg);
    }

    public void warn(Object obj, String msg) {
        log(obj.getClass().getName(), WARN, msg);
    }

    public void warn(String tag, String msg) {
        log(tag, WARN, msg);
    }
}
