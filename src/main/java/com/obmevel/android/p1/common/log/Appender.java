/*
 * Output target for log lines: each message carries a tag, a level name and optionally a
 * throwable.
 */
package com.obmevel.android.p1.common.log;

/**
 * Where LogFacader writes its lines.
 */
public interface Appender {

    public void writeLogMessage(String tag, String level, String message);

    public void writeLogMessage(String tag, String level, String message, Throwable t);

    /**
     * The level is numeric here, unlike the level name passed with each message.
     */
    public void setLogLevel(int level);

    public void close();
}
