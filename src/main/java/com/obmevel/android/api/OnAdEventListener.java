/*
 * Callbacks by which an ad reports each stage of one request: toLoad before a source is asked,
 * load success or failure, shown or not shown, clicks, close, video cache and errors.
 */
package com.obmevel.android.api;

/**
 * Events of one ad request. source is the ad source name ("CSJ", "GDT") and posId the
 * position id that source was asked for.
 */
public interface OnAdEventListener {

    public void onError(Exception e);

    public void onClosed();

    public void toLoad(String source, String posId);

    public void onLoadSuccess(String source, String posId, String info);

    public void onLoadFail(String source, String posId, String reason);

    public void onAdNoShow(String source, String posId, String reason);

    public void onAdShowed(String source, String posId);

    public void onAdClicked(String source, String posId);

    /**
     * Reports the source SDK's version; CsjBannerAd sends it just before toLoad.
     */
    public void setSDKVersion(String source, String sdkVersion);

    public void onAdVideoCached(String source, String posId);
}
