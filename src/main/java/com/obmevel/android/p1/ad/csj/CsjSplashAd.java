/*
 * Shows a CSJ splash ad inside a container the caller supplies. setContainerView() must be called
 * before load(), or load() throws. load() requests a splash image sized to the screen, with
 * AD_TIME_OUT as the SDK timeout. On success, SplashLoadListener binds the listeners and puts the
 * splash view into the container on the UI thread, unless the activity is finishing or destroyed.
 * Skip and time-over are both reported as a close. Nothing in this class resets mTTAdNative, so
 * load() sends its request once per instance.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;

public class CsjSplashAd extends BasicAd implements SplashAd {

    /**
     * Passed to loadSplashAd as the timeout. When it expires, onTimeout reports the failure.
     */
    public static final int AD_TIME_OUT = 5000;

    public TTAdNative mTTAdNative;

    public boolean mHasShowDownloadActive = false;

    /**
     * Holds the splash view. It is read when the UI-thread task runs, not when the ad loads.
     */
    public ViewGroup mContainer;

    public CsjSplashAd(Activity activity) {
        super(activity, "CsjSplashAd");
    }

    @Override
    public synchronized void load() {
        // The container and posId checks run only before the first request. Later load() calls
        // skip them and do nothing.
        if (mTTAdNative == null) {
            if (mContainer == null) {
                // A missing container throws instead of calling back, because the ad would have
                // nowhere to go.
                throw new IllegalStateException("container can't be null");
            }
            if (INVALID_POSID.equals(mPosId)) {
                callbackOnError(new Exception("load AD failed with invalid posId of 110"));
                return;
            }
            callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
            mTTAdNative = loadAd(mPosId);
            // Resets the toast flag for the new ad. The download callbacks arrive only after the
            // load completes, so doing this after the call is enough.
            mHasShowDownloadActive = false;
        }
    }

    @Override
    public void setContainerView(ViewGroup containerView) {
        mContainer = containerView;
    }

    @Override
    public void setSkipView(TextView skipView) {
        // no-operation
    }

    @Override
    public void setNewUserProtect(boolean userChoose) {
        // no method to implement
    }


    public class SplashLoadListener implements TTAdNative.SplashAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            // Errors and timeouts both fire the error callback and the load-fail callback. Only
            // the reason string differs: the SDK code or "timeout".
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
        }

        @Override
        public void onTimeout() {
            LOG.e(TAG, "on timeout ...");
            callbackOnError(new Exception("load failed: timeout"));
            callbackOnLoadFail("CSJ", mPosId, "timeout");
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (ad == null) {
                LOG.e(TAG, "on splash AD load failed: no AD");
                callbackOnLoadFail("CSJ", mPosId, "noAd");
                return;
            }
            LOG.i(TAG, "on splash AD load ...");
            callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(ad.getInteractionType()));
            // Load success has already been reported. If the activity is finishing or destroyed,
            // the ad is logged as a no-show with "viewDestroy" and its view is never attached.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                callbackOnAdNoShow("CSJ", mPosId, "viewDestroy");
                return;
            }
            LOG.i(TAG, "add views to container ...");
            // Listeners are bound before the view is attached.
            bindAdListeners(ad);
            addViewToContainer(ad.getSplashView());
        }
    }

    private void addViewToContainer(View view) {
        UiUtils.runOnUiThread(mActivity, new Implementable("addAdViews2Container") {
            @Override
            public void implement() {
                // A null container skips attaching silently. A container swapped in through
                // setContainerView before this runs gets the view.
                if (mContainer != null) {
                    LOG.i(TAG, "add view(" + view + ") to container(" + mContainer + ")");
                    // The container is cleared so the splash is its only child, then made visible
                    // in case it was hidden.
                    mContainer.removeAllViews();
                    mContainer.addView(view);
                    mContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked("CSJ", mPosId);
        }

        @Override
        public void onAdShow(View view, int type) {
            LOG.i(TAG, "on AD show ...");
            callbackOnAdShowed("CSJ", mPosId);
        }

        /**
         * Skip and time-over both end the splash with callbackOnClosed. A click does not close it.
         */
        @Override
        public void onAdSkip() {
            LOG.i(TAG, "on AD skip ...");
            callbackOnClosed();
        }

        @Override
        public void onAdTimeOver() {
            LOG.i(TAG, "on AD time over ...");
            callbackOnClosed();
        }
    }

    public class AppDownloadListener implements TTAppDownloadListener {
        /**
         * Empty here, so unlike in the reward ad only load() resets the toast flag.
         */
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
            // The toast appears only on the first active callback after load().
            if (mHasShowDownloadActive) {
                return;
            }
            mHasShowDownloadActive = true;
            UiUtils.showToast(mActivity, "下载中，点击暂停");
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
        }
    }

    /**
     * A download listener is bound only for download-type ads, so the toast can only appear for
     * those.
     */
    private void bindAdListeners(TTSplashAd ad) {
        ad.setSplashInteractionListener(new SplashInteractionListener());
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new AppDownloadListener());
        }
    }

    private TTAdNative loadAd(String posId) {
        LOG.i(TAG, "load splash AD: posId=" + posId);
        callbackToLoad("CSJ", mPosId);

        //按屏幕尺寸请求开屏图片
        Point point = new Point();
        // getSize fills the point with the display size in pixels. The absolute values are then
        // used as the accepted image size.
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(Math.abs(point.x), Math.abs(point.y))
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Returns at once. The result comes through SplashLoadListener, or through onTimeout after
        // AD_TIME_OUT.
        ttAdNative.loadSplashAd(adSlot, new SplashLoadListener(), AD_TIME_OUT);
        return ttAdNative;
    }

}
