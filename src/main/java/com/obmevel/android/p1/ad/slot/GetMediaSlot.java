/*
 * Fetches the media slot configuration over HTTP. The caller sets a media key and a channel;
 * request() then turns them, with the app's package name and version code, into a JSON body, runs
 * the inherited execute(), and parses the response envelope into a MediaSlot stamped with the
 * local receive time. With no media key set, request() returns null without any network call.
 */
package com.obmevel.android.p1.ad.slot;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.HTTPRequester;
import com.obmevel.android.p1.ad.common.Hosts;
import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.ad.model.MediaSlotReq;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

import java.lang.reflect.Type;

public class GetMediaSlot extends HTTPRequester {

    public String mChannel = null;
    public String mMediaKey = null;

    public GetMediaSlot(Context context) {
        super(context, "GetMediaSlot");
        setRequestPath("adx/api/slots/v1");
        setTargetHosts(Hosts.APIS);
    }

    public void setMediaKey(String mediaKey) {
        mMediaKey = mediaKey;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    private String buildRequest() {
        MediaSlotReq req = new MediaSlotReq();
        req.appkey = mMediaKey;
        req.channel = mChannel;
        req.app_bundle = mContext.getPackageName();
        // The request model carries the version code as text, so the int is converted by string
        // concatenation.
        req.app_vc = "" + SystemUtils.getVersionCode(mContext);
        return GSONUtils.toJson(req);
    }

    private MediaSlot parseResponse() throws Exception {
        Type type = new TypeToken<DataResult<MediaSlot>>() { }.getType();
        MediaSlot result = getResponseData(type);
        // The local receive time becomes the start of the validity window: SlotManager.isExpired
        // measures the server's expires seconds from this moment.
        result.produce_time = System.currentTimeMillis();
        return result;
    }

    public MediaSlot request() throws Exception {
        // Callers such as SlotManager.fetchRemote must handle this null as well as exceptions.
        if (ObjUtils.empty(mMediaKey)) {
            return null;
        }

        String parameter = buildRequest();
        LOG.i(TAG, "get media slot: parameter=" + parameter);
        setRequestBody(parameter);

        // The body must be set before execute(), and parseResponse() reads the response that
        // execute() leaves behind.
        execute();

        return parseResponse();
    }

}
