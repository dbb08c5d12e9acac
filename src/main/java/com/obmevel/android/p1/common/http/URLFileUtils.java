/*
 * Fetches the whole content at a URL into a byte array: load takes the helper for the context,
 * attaches a new BufferingBlockListener, runs download, and either throws when the returned error
 * reports failure or returns what the listener's onBlock calls copied into its buffer.
 */
package com.obmevel.android.p1.common.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class URLFileUtils {
    public static byte[] load(Context context,String fileUrl) throws Exception {
        HTTPHelper helper =HTTPHelper.get(context);
        BufferingBlockListener listener = new BufferingBlockListener();
        // Attached before download starts, because the bytes reach the returned buffer only
        // through this listener's onBlock.
        helper.setBlockListener(listener);
        HTTPHelper.Error error = helper.download(fileUrl, 0L);
        if(error.failed()) throw new Exception("download failed: "+error);
        return listener.buffer.toByteArray();
    }

    public static class BufferingBlockListener implements HTTPHelper.OnBlockListener {
        public ByteArrayOutputStream buffer;
        public BufferingBlockListener(){
            buffer = new ByteArrayOutputStream();
        }
        @Override
        public boolean onBlock(byte[] bytes, long length) {
            // Only the first length bytes of each block are copied, and the cast assumes length
            // fits in an int.
            buffer.write(bytes,0,(int)length);
            return true;
        }

        @Override
        public boolean onStart(String url, long from, long length, long total) {
            return true;
        }
    }
}
