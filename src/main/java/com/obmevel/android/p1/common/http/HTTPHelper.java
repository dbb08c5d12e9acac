/*
 * Blocking HTTP client that is set up field by field and then used. Callers set hosts, path,
 * headers and body, then post() tries host + path for each host in order, or download() streams
 * one URL through the block listener. Both go through open(), which applies the shared timeouts
 * and every stored header, and both disconnect in a finally block. post() yields a Result and
 * download() an Error whose null reason means success. SUCCEED, getTargetHost and getResponseBody
 * read a Result and accept null.
 */
package com.obmevel.android.p1.common.http;

import android.content.Context;

import com.obmevel.android.p1.common.log.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Blocking HTTP: post() sends the body to each host in turn until one answers 200, download()
 * streams a URL to the block listener. Call off the main thread.
 */
public class HTTPHelper {

    private static final String TAG = "HTTPHelper";
    /**
     * Used for both the connect and the read timeout, so one stalled host can cost up to about 30
     * s before the next is tried.
     */
    private static final int TIMEOUT_MS = 15000;

    public String[] mHosts;
    public String mPath = "";
    public byte[] mRequestBody;
    public OnBlockListener mBlockListener;
    /**
     * Insertion order is kept, and every header goes on every connection, downloads included.
     */
    public final Map<String, String> mRequestHeaders = new LinkedHashMap<>();

    /**
     * The context is unused and each call returns a fresh instance, so setup never leaks between
     * callers.
     */
    public static HTTPHelper get(Context context) {
        return new HTTPHelper();
    }

    public void setHosts(String[] hosts) {
        mHosts = hosts;
    }

    public void setPath(String path) {
        // Null becomes "" so host + mPath never produces the text "null".
        mPath = path == null ? "" : path;
    }

    public void putRequestHeader(String name, String value) {
        mRequestHeaders.put(name, value);
    }

    public void setRequestBody(byte[] body) {
        mRequestBody = body;
    }

    public void setBlockListener(OnBlockListener listener) {
        mBlockListener = listener;
    }

    /**
     * The reply of the first host that answers 200, its body already un-gzipped; otherwise the
     * last failure.
     */
    public Result post() throws Exception {
        // Starting value for a null or empty host array: code -1 and error "no host".
        Result result = new Result(null, -1, null, "no host");
        if (mHosts == null) {
            return result;
        }
        // Each host is tried in turn; a non-200 code or an IOException moves on to the next one,
        // and only the last failure is kept.
        for (String host : mHosts) {
            HttpURLConnection conn = null;
            try {
                conn = open(host + mPath);
                conn.setRequestMethod("POST");
                // Output is enabled only when there is a body; otherwise the POST goes out with no
                // body.
                conn.setDoOutput(mRequestBody != null);
                if (mRequestBody != null) {
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(mRequestBody);
                    }
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    // The body is un-gzipped only when the server labels it gzip; any other
                    // encoding is returned as sent.
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        in = new GZIPInputStream(in);
                    }
                    // readAll runs before the return completes, so the body is fully read before
                    // the finally block disconnects.
                    return new Result(host, code, readAll(in), null);
                }
                result = new Result(host, code, null, "http " + code);
            } catch (IOException e) {
                LOG.w(TAG, "post to host(" + host + ") failed: " + e);
                // Exceptions that are not IOException skip this and leave the method through its
                // throws clause.
                result = new Result(host, -1, null, String.valueOf(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Streams url from byte offset from to the block listener, which may stop it by returning
     * false.
     */
    public Error download(String url, long from) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // The Range header is sent only for a positive offset, so from 0 downloads the whole
            // resource.
            if (from > 0) {
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = conn.getResponseCode();
            // Both 200 and 206 (partial content) count as success; any other code fails before the
            // listener is called.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return new Error("http " + code);
            }
            long length = conn.getContentLength();
            OnBlockListener listener = mBlockListener;
            // total is the end offset of the resource: from 1000 with length 500 gives 1500, and
            // an unknown length (-1) gives -1.
            if (listener != null && !listener.onStart(url, from, length, length < 0 ? -1 : from + length)) {
                return new Error("cancelled");
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] block = new byte[8192];
                int n;
                // The same buffer is reused for every block, so a listener must copy bytes before
                // returning; the loop ends at end of stream.
                while ((n = in.read(block)) > 0) {
                    if (listener != null && !listener.onBlock(block, n)) {
                        return new Error("cancelled");
                    }
                }
            }
            // A null reason means success, which failed() reports as false.
            return new Error(null);
        } catch (IOException e) {
            return new Error(String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // Headers are copied onto each new connection, so headers added later affect later
        // requests only.
        for (Map.Entry<String, String> header : mRequestHeaders.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static boolean SUCCEED(Result result) {
        // Only 200 counts; post() returns code 200 only together with a body.
        return result != null && result.code == HttpURLConnection.HTTP_OK;
    }

    public static String getTargetHost(Result result) {
        return result == null ? null : result.host;
    }

    public static byte[] getResponseBody(Result result) {
        return result == null ? null : result.body;
    }

    /** Reply of one post: the host that gave it, the HTTP code (-1 when none) and the body. */
    public static class Result {
        public final String host;
        public final int code;
        public final byte[] body;
        public final String error;

        public Result(String host, int code, byte[] body, String error) {
            this.host = host;
            this.code = code;
            this.body = body;
            this.error = error;
        }

        @Override
        public String toString() {
            return "Result{host=" + host + ", code=" + code + ", error=" + error + "}";
        }
    }

    /** Outcome of a download; failed() when reason is set. */
    public static class Error {
        public final String reason;

        public Error(String reason) {
            this.reason = reason;
        }

        public boolean failed() {
            return reason != null;
        }

        @Override
        public String toString() {
            return String.valueOf(reason);
        }
    }

    public interface OnBlockListener {
        /** A block of the body: the first length bytes of bytes. False stops the download. */
        boolean onBlock(byte[] bytes, long length);

        /** Called once before the body: false stops the download. total is -1 when unknown. */
        boolean onStart(String url, long from, long length, long total);
    }
}
