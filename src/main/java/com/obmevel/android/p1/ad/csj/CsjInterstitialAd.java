/*
 * Wraps one TTAdSdk interstitial express ad behind the InterstitialAd interface and reports its
 * lifecycle through the BasicAd callbacks. load() creates a TTAdNative and requests one ad.
 * LoadListener keeps that ad, binds the listeners to it and renders it, and InteractionListener
 * marks it prepared when rendering succeeds. show() either displays a prepared ad on the UI thread
 * or sets mNeedShowAd so the render callback shows it later. mTTAdNative also marks that a request
 * exists: only a load error or close() clears it, and the dismiss callback calls close().
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.ad.stub.SourceEnum;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.List;

public class CsjInterstitialAd extends BasicAd implements InterstitialAd {

    /**
     * Non-null from load() until onError or close(); it gates both load() and show().
     */
    public TTAdNative mTTAdNative;
    /**
     * The single ad taken from the load result; it stays null until onNativeExpressAdLoad delivers
     * a non-empty list.
     */
    public TTNativeExpressAd mTTNativeExpressAd;

    /**
     * Accepted express view size passed to AdSlot; a change only affects the next loadAd call, not
     * a request already made.
     */
    public int mSlotWidth = 350;
    public int mSlotHeight = 350;

    /**
     * Each flag belongs to one request and is reset by load() and close(); mNeedShowAd records a
     * show() that arrived before the ad was rendered.
     */
    public boolean mHasShowDownloadActive = false;
    public boolean mAdPrepared = false;
    public boolean mNeedShowAd = false;

    public CsjInterstitialAd(Activity activity) {
        super(activity, "CsjInterstitialAd");
    }

    @Override
    public void setNewUserProtect(boolean newUserProtect) {
        //Unsupported
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        mSlotWidth  = width;
        mSlotHeight = height;
    }

    @Override
    public synchronized void load() {
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        // While a request exists, further load() calls are ignored until it fails or closes. The
        // flags are reset before loadAd so that callbacks from the new request start from clean
        // state.
        if (mTTAdNative == null) {
            callbackSetSdkVersion(SourceEnum.CSJ.name(), TTAdSdk.getAdManager().getSDKVersion());
            mTTNativeExpressAd = null;
            mHasShowDownloadActive = false;
            mAdPrepared = false;
            mNeedShowAd = false;
            mTTAdNative = loadAd(mPosId, mSlotWidth, mSlotHeight);
        }
    }

    @Override
    public void show() {
        // With no request, show() does nothing, so a call made before load() is dropped rather
        // than queued.
        if (mTTAdNative != null) {
            if (mTTNativeExpressAd != null && mAdPrepared) {
                showAd();
            } else {
                // Deferred: onRenderSuccess checks this flag and calls showAd once rendering
                // completes.
                mNeedShowAd = true;
            }
        }
    }

    @Override
    public synchronized void close() {
        // Exceptions from destroy are swallowed so the state reset below always runs.
        if (mTTNativeExpressAd != null) {
            try {
                LOG.i(TAG, "close interstitial AD ...");
                mTTNativeExpressAd.destroy();
            } catch (Throwable e) { /* Nop */ }
        }
        mTTAdNative = null;
        mTTNativeExpressAd = null;
        mHasShowDownloadActive = false;
        mAdPrepared = false;
        mNeedShowAd = false;
    }

    private TTAdNative loadAd(String posId, int width, int height) {
        LOG.i(TAG, "load interstitial AD: posId=" + posId);
        callbackToLoad(SourceEnum.CSJ.name(), mPosId);
        // Asks for one ad, because onNativeExpressAdLoad only uses the first element of the
        // result.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true)
                .setAdCount(1).setExpressViewAcceptedSize(width, height).build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        ttAdNative.loadInteractionExpressAd(adSlot, new LoadListener());
        return ttAdNative;
    }

    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new InteractionListener());
        bindDislikeCallback(ad);
        // The download listener is attached only to download-type ads; other interaction types get
        // none.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new CsjInterstitialAd.DownloadListener());
        }
    }

    /**
     * Display is posted to the UI thread, and the ad is checked again inside the task because
     * close() may null it between posting and running.
     */
    private void showAd() {
        if(mTTNativeExpressAd != null){
            UiUtils.runOnUiThread(mActivity, new Implementable("showAsPopupWindow") {
                @Override
                public void implement() {
                    if (mTTNativeExpressAd != null) {
                        LOG.i(TAG, "show interstitial AD ...");
                        mTTNativeExpressAd.showInteractionExpressAd(mActivity);
                    }
                }
            });
        }
    }

    /**
     * The callback is registered but ignores both choices, so dislike has no effect on this ad.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //NOP: no dislike in interstitial AD
            }

            @Override
            public void onCancel() { /* Nop */ }
        });
    }

    public class LoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            // mTTAdNative is cleared, so the next load() requests again.
            mTTAdNative = null;
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, String.valueOf(code));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty result reports "noAd" but leaves mTTAdNative set, so further load() calls
            // are ignored until close().
            if (ObjUtils.empty(ads)) {
                LOG.i(TAG, "on native express AD load: no AD");
                callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, "noAd");
            } else {
                LOG.i(TAG, "on native express AD load: size=" + ads.size());
                mTTNativeExpressAd = ads.get(0);
                bindAd(mTTNativeExpressAd);
                // render() leads to onRenderSuccess or onRenderFail in InteractionListener; load
                // success is reported with the ad's interaction type as a string.
                mTTNativeExpressAd.render();
                callbackOnLoadSuccess(SourceEnum.CSJ.name(), mPosId, String.valueOf(mTTNativeExpressAd.getInteractionType()));
            }
        }
    }

    public class InteractionListener implements TTNativeExpressAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked(SourceEnum.CSJ.name(), mPosId);
        }

        @Override
        public void onAdShow(View view, int type) {
            LOG.i(TAG, "on AD show ...");
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            LOG.e(TAG, "on render fail: code=" + code + ", msg=" + message);
            callbackOnAdNoShow(SourceEnum.CSJ.name(), mPosId, String.valueOf(code));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            LOG.i(TAG, "on render success: width=" + width + ", height=" + height);
            // mAdPrepared is set before the check, so a show() after this point displays
            // immediately and one before it is served here.
            mAdPrepared = true;
            if (mNeedShowAd) {
                showAd();
            }
            // Reported on every successful render, whether or not show() was requested.
            callbackOnAdShowed(SourceEnum.CSJ.name(), mPosId);
        }

        @Override
        public void onAdDismiss() {
            LOG.i(TAG, "on AD dismiss ...");
            // The shown ad is used up: released so the next load requests a new one.
            close();
            // close() runs first, so a listener that calls load() from the closed callback starts
            // a fresh request instead of being ignored.
            callbackOnClosed();
        }
    }

    public class DownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            //NOP, do nothing
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
            // The toast appears once per request, because the flag is only cleared by load() and
            // close().
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                UiUtils.showToast(mActivity, "下载中，点击暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.i(TAG, "on download paused: " + currBytes + "/" + totalBytes + ", file=" + fileName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.e(TAG, "on download failed: " + currBytes + "/" + totalBytes + ", file=" + fileName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            LOG.i(TAG, "on download finished: size=" + totalBytes + ", file=" + fileName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            //NOP, do nothing
        }
    }
}
