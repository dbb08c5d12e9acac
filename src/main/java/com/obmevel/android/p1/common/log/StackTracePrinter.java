/*
 * Converts a throwable's printed stack trace into a String.
 */
package com.obmevel.android.p1.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack trace of a throwable as text.
 */
public class StackTracePrinter {

    public static String getStackTrace(Throwable t) {
        // Null gives "" instead of throwing, so callers can pass an optional throwable straight
        // in.
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
