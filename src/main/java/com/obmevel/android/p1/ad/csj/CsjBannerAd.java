/*
 * Loads one CSJ express banner and shows it in the caller's container, reporting each step through
 * the callbacks of BasicAd. load rejects the invalid position id, then on the UI thread builds an
 * AdSlot and starts the request; LoadListener keeps the first ad, attaches interaction and dislike
 * callbacks and renders it; InteractionListener puts the rendered view into the container. refresh
 * is close followed by load, and both go to the UI thread through UiUtils.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.BannerAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.ad.stub.SourceEnum;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.List;

/**
 * Express banner: the first loaded ad is rendered into mContainer. A non-null mTTAdNative means a
 * request was started; close() clears it so that load() can run again.
 */
public class CsjBannerAd extends BasicAd implements BannerAd {

    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTNativeExpressAd;
    public ViewGroup mContainer;

    public int mSlotWidth = 350;
    public int mSlotHeight = 55;
    /**
     * Count of the last load, reused by refresh; 1 if load never ran.
     */
    public int mCount = 1;

    public CsjBannerAd(Activity activity) {
        super(activity, "CsjBannerAd");
    }

    @Override
    public void setContainerView(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void setNewUserProtect(boolean newUserProtect) {
        //Unsupported
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        mSlotWidth = width;
        mSlotHeight = height;
    }

    @Override
    public void load(final int count) {
        // A match with BasicAd's INVALID_POSID reports onError and returns before any SDK call or
        // toLoad.
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        mCount = count;
        UiUtils.runOnUiThread(mActivity, new Implementable("loadBannerAd") {
            @Override
            public void implement() {
                // Open-request guard: while mTTAdNative is set, a further load does nothing, e.g.
                // load(1) twice starts a single request until close clears it.
                if (mTTAdNative == null) {
                    // Sends the SDK version first and toLoad second, before the request starts.
                    callbackSetSdkVersion(SourceEnum.CSJ.name(), TTAdSdk.getAdManager().getSDKVersion());
                    LOG.i(TAG, "load banner AD: posId=" + mPosId);
                    callbackToLoad(SourceEnum.CSJ.name(), mPosId);
                    AdSlot adSlot = new AdSlot.Builder().setCodeId(mPosId).setSupportDeepLink(true)
                            .setAdCount(count).setExpressViewAcceptedSize(mSlotWidth, mSlotHeight).build();
                    mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
                    mTTAdNative.loadNativeExpressAd(adSlot, new LoadListener());
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Drops the shown banner and requests a new one into the same container.
        close();
        load(mCount);
    }

    @Override
    public void close() {
        UiUtils.runOnUiThread(mActivity, new Implementable("closeBannerAd") {
            @Override
            public void implement() {
                // destroyAd runs before mTTAdNative is cleared, so the old ad and its view are
                // gone by the time the guard lets a new load through.
                destroyAd();
                mTTAdNative = null;
            }
        });
    }

    /**
     * Frees the current SDK ad and empties the container; a throw from destroy is ignored so the
     * rest still runs.
     */
    private void destroyAd() {
        if (mTTNativeExpressAd != null) {
            try {
                LOG.i(TAG, "destroy banner AD ...");
                mTTNativeExpressAd.destroy();
            } catch (Throwable e) { /* Nop */ }
        }
        mTTNativeExpressAd = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    public class LoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            // Reports both onError and onLoadFail, the latter with the numeric code as reason;
            // mTTAdNative stays set, so load does nothing until close or refresh.
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, String.valueOf(code));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // No ad: only onLoadFail with reason noAd is sent, and a banner already in the
            // container is left in place.
            if (ObjUtils.empty(ads)) {
                LOG.i(TAG, "on banner AD load: no AD");
                callbackOnLoadFail(SourceEnum.CSJ.name(), mPosId, "noAd");
                return;
            }
            // Drops any earlier ad and clears the container before the new one takes its place.
            destroyAd();
            mTTNativeExpressAd = ads.get(0);
            mTTNativeExpressAd.setExpressInteractionListener(new InteractionListener());
            mTTNativeExpressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // A dislike choice closes the banner just as close does, then reports
                    // onClosed.
                    close();
                    callbackOnClosed();
                }

                @Override
                public void onCancel() { /* Nop */ }
            });
            // The view reaches the container only in onRenderSuccess, so load success may be
            // reported before the banner is visible.
            mTTNativeExpressAd.render();
            callbackOnLoadSuccess(SourceEnum.CSJ.name(), mPosId, String.valueOf(mTTNativeExpressAd.getInteractionType()));
        }
    }

    public class InteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            callbackOnAdClicked(SourceEnum.CSJ.name(), mPosId);
        }

        @Override
        public void onAdShow(View view, int type) {
            LOG.i(TAG, "on AD show ...");
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            LOG.e(TAG, "on render fail: code=" + code + ", msg=" + message);
            // A render failure goes out as onAdNoShow with the code as reason, not as onError.
            callbackOnAdNoShow(SourceEnum.CSJ.name(), mPosId, String.valueOf(code));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Replaces the container's contents and makes it visible; onAdShowed is sent whether
            // or not a container was set.
            if (mContainer != null) {
                mContainer.removeAllViews();
                mContainer.addView(view);
                mContainer.setVisibility(View.VISIBLE);
            }
            callbackOnAdShowed(SourceEnum.CSJ.name(), mPosId);
        }
    }
}
