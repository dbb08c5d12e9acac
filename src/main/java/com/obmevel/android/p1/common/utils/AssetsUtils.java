/*
 * Loads a whole asset file into memory as UTF-8 text.
 */
package com.obmevel.android.p1.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files shipped in assets.
 */
public class AssetsUtils {

    /** The whole asset as UTF-8 text. */
    public static String getString(Context context, String name) throws IOException {
        // A missing asset throws IOException to the caller; try-with-resources closes the stream
        // either way.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read reports end of stream; the whole asset is held in
            // memory.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
