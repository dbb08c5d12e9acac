/*
 * Null-aware string equality.
 */
package com.obmevel.android.p1.common.utils;

/**
 * Text helpers.
 */
public class TextUtils {

    /** True when both are null or both hold the same text. */
    public static boolean equals(String a, String b) {
        // Two nulls compare equal, and a null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }
}
