/*
 * Public fields named as the JSON keys of the request, all sent as strings.
 */
package com.obmevel.android.p1.ad.model;

/**
 * Body of the media slot request.
 */
public class MediaSlotReq {
    public String appkey;
    public String channel;
    public String app_bundle;
    public String app_vc;
}
