/*
 * Static null-or-empty checks for strings, arrays and collections, plus a comma join.
 */
package com.obmevel.android.p1.common.utils;

import java.util.Collection;

/**
 * Null-or-empty checks.
 */
public class ObjUtils {

    public static boolean empty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(String[] items) {
        return items == null || items.length == 0;
    }

    public static boolean empty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean empty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** Joins the items with commas, e.g. "a,b"; null gives "". */
    public static String join(String[] items) {
        // An empty array also gives ""; items are not escaped, so an item holding a comma cannot
        // be split back apart.
        return items == null ? "" : android.text.TextUtils.join(",", items);
    }
}
