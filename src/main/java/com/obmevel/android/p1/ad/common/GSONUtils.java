/*
 * Static wrappers around one Gson instance, for reading and writing JSON and for text in log
 * lines.
 */
package com.obmevel.android.p1.ad.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one shared Gson.
 */
public class GSONUtils {

    private static final Gson GSON = new Gson();

    /** type may be a class or a generic type from a TypeToken. */
    public static <T> T fromJson(String json, Type type) {
        // Malformed JSON throws Gson's JsonSyntaxException to the caller; nothing is caught here.
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** For logs: never throws, and gives the error text when obj cannot be written. */
    public static String toJsonSafe(Object obj) {
        try {
            return GSON.toJson(obj);
        } catch (Throwable e) {
            // Catching Throwable also covers errors, such as a StackOverflowError from an object
            // that refers to itself.
            return "(" + e + ")";
        }
    }
}
