/*
 * Sends one gzip-compressed JSON POST through HTTPHelper and turns the reply into typed data.
 * Callers set the hosts, the path and an optional body, then call execute. execute throws on empty
 * hosts, on no network, on a failed result or on a body that decodes to empty text. Afterwards
 * getResponseData or getResponseListData parses mResponseBody with GSONUtils and throws when the
 * server's code is not 0. A reply with no bytes leaves mResponseBody as it was, which is null on a
 * fresh requester.
 */
package com.obmevel.android.p1.ad.common;

import android.content.Context;

import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.ListDataResult;
import com.obmevel.android.p1.common.http.HTTPHelper;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.GzipUtils;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * + HTTP请求器
 */
public class HTTPRequester {

    public final String TAG;
    public final Context mContext;
    /**
     * Set only through setTargetHosts, which rejects an empty array; execute checks again because
     * the field starts as null.
     */
    public String[] mTargetHosts = null;
    public String mRequestPath = null;
    public String mRequestBody = null;

    public String mResponseBody = null;

    public HTTPRequester(Context context, String tag) {
        mContext = context;
        TAG = tag;
    }

    public void setRequestBody(String body) {
        mRequestBody = body;
    }

    public void setRequestPath(String path) {
        mRequestPath = path;
    }

    public void setTargetHosts(String[] hosts) {
        if (ObjUtils.empty(hosts)) {
            throw new IllegalArgumentException("empty target hosts");
        }
        mTargetHosts = hosts;
    }

    public void execute() throws Exception {
        if (ObjUtils.empty(mTargetHosts)) {
            throw new Exception("empty hosts");
        }

        // Checked before the request is built, so no post is attempted while offline.
        if (!SystemUtils.isNetworkAvailable(mContext)) {
            throw new Exception("network unavailable");
        }

        HTTPHelper httpHelper = buildRequest();
        long now = System.currentTimeMillis();
        HTTPHelper.Result result = httpHelper.post();
        // Times only the post call, not the request building or the response handling.
        long ms = (System.currentTimeMillis() - now);
        if (!HTTPHelper.SUCCEED(result)) {
            throw new Exception("http(POST JSON) failed: " + result);
        }

        String host = HTTPHelper.getTargetHost(result);
        byte[] resp = HTTPHelper.getResponseBody(result);
        if (!ObjUtils.empty(resp)) {
            handleResponse(resp);
            LOG.d(TAG, "[" + mRequestPath + "] http(POST JSON) done, host=" + host + ", ms=" + ms + ", resp=" + abbreviate(mResponseBody));
        }
        else {
            LOG.d(TAG, "[" + mRequestPath + "] http(POST JSON) done, host=" + host + ", ms=" + ms + ", resp=none");
        }
    }

    /**
     * Gzip headers are set even without a body; a body, when present, is UTF-8 encoded and then
     * compressed by GzipUtils before HTTPHelper receives it.
     */
    private HTTPHelper buildRequest() throws Exception {
        HTTPHelper httpHelper = HTTPHelper.get(mContext);
        httpHelper.setHosts(mTargetHosts);
        httpHelper.setPath(mRequestPath);
        httpHelper.putRequestHeader("Content-Type", "application/json");
        httpHelper.putRequestHeader("Content-Encoding", "gzip");
        httpHelper.putRequestHeader("Accept", "application/json");
        httpHelper.putRequestHeader("Accept-Encoding", "gzip");
        if (mRequestBody != null) {
            // The uncompressed body is logged at info level before compression.
            LOG.i(TAG, "request: hosts=" + ObjUtils.join(mTargetHosts) + ", path=" + mRequestPath + ", body=" + mRequestBody);
            byte[] body = mRequestBody.getBytes(StandardCharsets.UTF_8);
            httpHelper.setRequestBody(GzipUtils.compress(body));
        }

        return httpHelper;
    }

    /** 过长的响应体只记录长度 */
    private String abbreviate(final String body) {
        // Bodies over 4 * 1024 = 4096 characters log only their length, so 5000 characters give
        // "too large(5000)"; handleResponse still logs the full body at info level.
        if (body.length() > 4 * 1024) {
            return "too large(" + body.length() + ")";
        }
        return body;
    }

    private void handleResponse(byte[] body) throws Exception {
        // Assigned before the emptiness check, so text that decodes to empty is still kept when
        // the exception is thrown.
        mResponseBody = new String(body, StandardCharsets.UTF_8);
        if (ObjUtils.empty(mResponseBody)) {
            throw new Exception("no response from server");
        }
        LOG.i(TAG, "response: hosts=" + ObjUtils.join(mTargetHosts) + ", path=" + mRequestPath + ", body=" + mResponseBody);
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    public <T> T getResponseData(Type responseDataClass) throws Exception {
        DataResult<T> dataResult = GSONUtils.fromJson(mResponseBody, responseDataClass);
        // A code of 0 is the only one treated as success; any other raises an exception that
        // carries the server's code and msg.
        if (dataResult.code != 0) {
            throw new Exception("remote server error(" + dataResult.code + " " + dataResult.msg + ")");
        }
        return dataResult.data;
    }

    public <T> List<T> getResponseListData(Type responseDataClass) throws Exception {
        // Same rule as getResponseData, for a reply whose data is a list.
        ListDataResult<T> listDataResult = GSONUtils.fromJson(mResponseBody, responseDataClass);
        if (listDataResult.code != 0) {
            throw new Exception("remote server error(" + listDataResult.code + " " + listDataResult.msg + ")");
        }
        return listDataResult.data;
    }

}
