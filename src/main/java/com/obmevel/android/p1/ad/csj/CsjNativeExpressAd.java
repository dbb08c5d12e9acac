/*
 * Loads a batch of TTAdSdk native express ads and shows them one at a time in a view container
 * supplied by the caller. load(), show() and close() each post their work to the UI thread, so
 * state changes run there in posting order. Each show() picks the ad at mCurrentIndex modulo the
 * list size. The first time an ad is shown it is bound and rendered, and
 * ExpressInteractionListener.onRenderSuccess adds its view to the container; later shows of the
 * same ad add the already rendered view directly. A show() that arrives before ads exist sets
 * mNeedShowAd, and onNativeExpressAdLoad then calls show() itself.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.ad.stub.SourceEnum;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CsjNativeExpressAd extends BasicAd implements NativeExpressAd {
    /**
     * Non-null from the posted load task until onError or close(); while set, load() is ignored.
     */
    public TTAdNative mTTAdNative;
    /**
     * Target for ad views; close() keeps this reference, so it is reused for the next load.
     */
    public ViewGroup mContainer;

    public int mSlotWidth = 350;
    public int mSlotHeight = 350;

    /**
     * Ads from the latest successful load; destroyAds() releases them and resets this to null.
     */
    public List<TTNativeExpressAd> mTTNativeExpressAdList;
    /**
     * Ads already bound and rendered; membership decides whether renderAd renders an ad or reuses
     * its existing view.
     */
    public Set<TTNativeExpressAd> mRenderAds = new HashSet<>();
    /**
     * Next position to show; it grows by one per show and is reduced modulo the list size on use.
     */
    public int mCurrentIndex;

    public boolean mNeedShowAd = false;
    public boolean mHasShowDownloadActive = false;

    public CsjNativeExpressAd(Activity activity) {
        super(activity, "CsjNativeExpressAd");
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
    public void load(final int adCount) {
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }

        // The outer check skips posting; the inner check repeats it because two load() calls can
        // both post before the first task runs.
        if (mTTAdNative == null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("load") {
                @Override
                public void implement() {
                    if (mTTAdNative == null) {
                        callbackSetSdkVersion(SourceEnum.CSJ.name(), TTAdSdk.getAdManager().getSDKVersion());
                        mHasShowDownloadActive = false;
                        mRenderAds.clear();
                        mNeedShowAd = false;
                        mCurrentIndex = 0;
                        // Only the width is passed to the request; height is given as 0.
                        mTTAdNative = loadAd(mPosId, adCount, mSlotWidth, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setContainerView(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void show() {
        UiUtils.runOnUiThread(mActivity, new Implementable("show") {
            @Override
            public void implement() {
                if (!ObjUtils.empty(mTTNativeExpressAdList)) {
                    try {
                        // Example: with 3 ads and mCurrentIndex 4, 4 % 3 = 1, so ads[1] is shown
                        // and 2 is stored; if renderAd throws, the index is not advanced and the
                        // next show retries the same ad.
                        int currentIndex = mCurrentIndex;
                        currentIndex %= mTTNativeExpressAdList.size();
                        renderAd(mTTNativeExpressAdList.get(currentIndex));
                        mCurrentIndex = currentIndex+1;
                    } catch (Throwable e) {
                        LOG.e(TAG, "show AD(" + mCurrentIndex + ") failed: " + e);
                    }
                } else {
                    LOG.i(TAG, "AD not prepared ...");
                    // onNativeExpressAdLoad calls show() again when this flag is set.
                    mNeedShowAd = true;
                }
            }
        });
    }

    @Override
    public void close() {
        UiUtils.runOnUiThread(mActivity, new Implementable("close") {
            @Override
            public void implement() {
                // Destroys the ads and resets the rotation; mTTAdNative becomes null so the next
                // load() sends a new request.
                destroyAds();
                mRenderAds.clear();
                mCurrentIndex = 0;
                mTTAdNative = null;
                mNeedShowAd = false;
                mHasShowDownloadActive = false;
            }
        });
    }

    private TTAdNative loadAd(String posId, int adCount, int width, int height) {
        LOG.i(TAG, "load native express AD: posId=" + posId);
        // removeAdViews posts another UI task, so when loadAd already runs on the UI thread the
        // container is cleared after this method returns, not before the request.
        removeAdViews();
        callbackToLoad(SourceEnum.CSJ.name(), mPosId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true)
                .setAdCount(adCount).setExpressViewAcceptedSize(width, height).build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        ttAdNative.loadNativeExpressAd(adSlot, new LoadListener());
        return ttAdNative;
    }

    /**
     * Destroys each non-null ad and ignores any error from it; the list is dropped even when it
     * was empty or null.
     */
    private void destroyAds() {
        if (!ObjUtils.empty(mTTNativeExpressAdList)) {
            for (TTNativeExpressAd ad : mTTNativeExpressAdList) {
                if (ad != null) {
                    try {
                        LOG.i(TAG, "destroy AD: ad=" + ad);
                        ad.destroy();
                    } catch (Throwable e) { /* Nop */ }
                }
            }
        }
        mTTNativeExpressAdList = null;
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        LOG.i(TAG, "bind AD listener: ad=" + ad);
        ad.setExpressInteractionListener(new ExpressInteractionListener());
        bindDislikeCallback(ad);
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new CsjNativeExpressAd.DownloadListener());
        }
    }

    /**
     * The container holds at most one ad view: old children are removed before the new view is
     * added and made visible.
     */
    private void addViewToContainer(View view) {
        if (mContainer != null) {
            if (mContainer.getChildCount() > 0) {
                mContainer.removeAllViews();
            }
            LOG.i(TAG, "add view(" + view + ") to container(" + mContainer + ")");
            mContainer.addView(view);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An ad is added to mRenderAds as soon as render() is called, before its outcome is known, so
     * an ad whose render failed has its view added directly on a later show.
     */
    private void renderAd(TTNativeExpressAd ad) {
        if (null != ad) {
            if (!mRenderAds.contains(ad)) {
                bindAdListener(ad);
                LOG.i(TAG, "render AD: ad=" + ad + ", view=" + ad.getExpressAdView());
                ad.render();
                mRenderAds.add(ad);
            } else {
                addViewToContainer(ad.getExpressAdView());
            }
        }
    }

    private void removeAdViews() {
        UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
            @Override
            public void implement() {
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
            }
        });
    }

    /**
     * Choosing a dislike reason clears the container and reports closed; cancelling also reports
     * closed but leaves the view in place.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                removeAdViews();
                callbackOnClosed();
            }

            @Override
            public void onCancel() {
                callbackOnClosed();
            }
        });
    }

    public class LoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            // The container is cleared on error, and mTTAdNative so the next load() requests again.
            removeAdViews();
            mTTAdNative = null;
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, String.valueOf(code));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ObjUtils.empty(ads)) {
                LOG.i(TAG, "on native express AD load: no AD");
                callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, "noAd");
            } else {
                LOG.i(TAG, "on native express AD load: size=" + ads.size());
                // The previous list is destroyed before it is replaced, and the rotation restarts
                // at the first new ad.
                destroyAds();
                mTTNativeExpressAdList = ads;
                mCurrentIndex = 0;
                callbackOnLoadSuccess(SourceEnum.CSJ.name(), mPosId,
                        mTTNativeExpressAdList.size() > 0 ? String.valueOf(mTTNativeExpressAdList.get(0).getInteractionType()) : "-1");
                // The delayed show() posts a new UI task rather than rendering inline.
                if (mNeedShowAd) {
                    show();
                }
            }
        }
    }

    public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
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
            // The rendered view replaces whatever the container holds, and the showed callback
            // fires on every successful render.
            addViewToContainer(view);
            callbackOnAdShowed(SourceEnum.CSJ.name(), mPosId);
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
            // The toast appears once per request, because the flag is only reset by load() and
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
