/*
 * Adapts the CSJ (openadsdk) reward video to the app's RewardVideoAd interface and reports each
 * stage through the BasicAd callbacks. load() clears the per-ad flags and calls loadAd(), which
 * creates a TTAdNative and starts the request with a RewardLoadListener. The SDK then calls back:
 * onRewardVideoAdLoad stores the ad and binds the interaction and download listeners, and
 * onRewardVideoCached marks it prepared. show() plays the ad at once if it is cached, and
 * otherwise leaves a pending request that the cache callback carries out. Every play goes through
 * showRewardVideo() on the UI thread.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.SystemUtils;

/**
 * Loads one CSJ reward video at a time: load() sends a request and show() either plays the cached
 * ad or waits for the cache; after a failure or a close the next load() requests again.
 */
public class CsjRewardVideoAd extends BasicAd implements RewardVideoAd {

    /**
     * mAdPrepared becomes true only in onRewardVideoCached. mNeedShowAd records a show() call that
     * came before that, so the cache callback can play the ad.
     */
    public boolean mAdPrepared = false;
    public boolean mNeedShowAd = false;

    /**
     * Set by the first onDownloadActive so the download toast appears once. onIdle and load()
     * reset it.
     */
    public boolean mHasShowDownloadActive = false;

    /**
     * Read by getRewarded(). It stays false until onRewardVerify reports a verified reward.
     */
    public boolean mRewarded = false;

    /**
     * Non-null from load() until onError or onAdClose. show() ignores calls while it is null.
     */
    public TTAdNative mTTAdNative;

    public TTRewardVideoAd mTTRewardVideoAd;

    public CsjRewardVideoAd(Activity activity) {
        super(activity, "CsjRewardVideoAd");
    }

    @Override
    public boolean getRewarded() {
        return mRewarded;
    }

    @Override
    public synchronized void load() {
        // An invalid posId reports an error and sends no request, and none of the fields are
        // changed.
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        // A non-null mTTAdNative means a request was already sent, so later load() calls do
        // nothing until it fails or the ad closes.
        if (mTTAdNative == null) {
            callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());

            // Without this reset, leftovers from the last ad would leak into the new one. For
            // example, a stale mNeedShowAd of true would play the new ad as soon as it cached,
            // with no show() call.
            mTTRewardVideoAd = null;
            mHasShowDownloadActive = false;
            mAdPrepared = false;
            mNeedShowAd = false;
            mRewarded = false;

            mTTAdNative = loadAd(mPosId);
        }
    }

    //定义RewardVideoAdListener，处理广告返回及回调。
    public class RewardLoadListener implements TTAdNative.RewardVideoAdListener {

        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            // Clearing the request marker lets the next load() send a fresh request.
            mTTAdNative = null;
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (ad == null) {
                LOG.i(TAG, "on rewardVideo AD load: no AD");
                callbackOnLoadFail("CSJ", mPosId, "noAd");
                return;
            }
            LOG.i(TAG, "on reward video AD load ...");
            // The ad is stored here, but show() still waits until onRewardVideoCached sets
            // mAdPrepared.
            mTTRewardVideoAd = ad;
            callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(ad.getInteractionType()));
            bindAdListeners(mTTRewardVideoAd);
        }

        @Override
        public void onRewardVideoCached() {
            LOG.i(TAG, "on reward video cached ...");
            callbackOnAdVideoCached("CSJ", mPosId);
            // The flag is set before the pending check so that a later show() finds the ad ready.
            // A show() that came earlier is carried out here.
            mAdPrepared = true;
            if (mNeedShowAd) {
                showRewardVideo();
            }
        }
    }

    @Override
    public void setNewUserProtect(boolean userChoose) {
        // no method to implement
    }

    @Override
    public void show() {
        // With no request in flight, show() is dropped rather than queued, so callers must call
        // load() first.
        if (mTTAdNative == null) {
            return;
        }

        // Covers both cases: not loaded yet, or loaded but not cached. Either way the play is
        // deferred to onRewardVideoCached.
        if ((mTTRewardVideoAd == null) || (!mAdPrepared)) {
            mNeedShowAd = true;
            return;
        }
        showRewardVideo();
    }

    /**
     * Posts the play to the UI thread. The ad is checked again inside the runnable because it runs
     * later.
     */
    private void showRewardVideo() {
        if (mTTRewardVideoAd == null) {
            return;
        }
        //展示广告，并传入广告展示的场景
        UiUtils.runOnUiThread(mActivity, new Implementable("showRewardVideoAd") {
            @Override
            public void implement() {
                if (mTTRewardVideoAd != null) {
                    LOG.i(TAG, "show reward video AD ...");
                    mTTRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.GAME_START_BONUS, "OK");
                }
            }
        });
    }

    public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onAdShow() {
            LOG.i(TAG, "on AD show ...");
            callbackOnAdShowed("CSJ", mPosId);
        }

        @Override
        public void onAdVideoBarClick() {
            LOG.i(TAG, "on AD video bar click ...");
            callbackOnAdClicked("CSJ", mPosId);
        }

        @Override
        public void onAdClose() {
            LOG.i(TAG, "on AD close ...");
            // Clearing the marker lets the next load() request a new ad. The played ad stays in
            // mTTRewardVideoAd until that load() resets it.
            mTTAdNative = null;
            callbackOnClosed();
        }

        @Override
        public void onVideoComplete() {
            LOG.i(TAG, "on video complete ...");
        }

        @Override
        public void onVideoError() {
            LOG.i(TAG, "on video error ...");
            // A playback error is reported as a no-show with the reason "unknown".
            callbackOnAdNoShow("CSJ", mPosId, "unknown");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            LOG.i(TAG, "on reward verify: reward=" + rewardVerify + ", amount=" + rewardAmount + ", name=" + rewardName);
            // Holds the last verify result only. load() resets it for each new request.
            mRewarded = rewardVerify;
        }

        @Override
        public void onSkippedVideo() {
            LOG.i(TAG, "on skip video ...");
        }
    }

    public class AppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            // After this reset, the next active download shows the toast again.
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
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
     * Attaches a new interaction listener to each loaded ad. A download listener is attached only
     * when the ad's interaction type is a download.
     */
    private void bindAdListeners(TTRewardVideoAd ad) {
        //设置广告互动监听回调
        ad.setRewardAdInteractionListener(new RewardInteractionListener());

        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new AppDownloadListener());
        }
    }

    // 创建TTAdNative对象并请求激励视频广告
    private TTAdNative loadAd(String posId) {
        // Fires callbackToLoad, builds the slot and starts the asynchronous request. It returns
        // right away, and the outcome arrives through RewardLoadListener.
        LOG.i(TAG, "load reward video AD: posId=" + posId);
        callbackToLoad("CSJ", mPosId);

        // The slot fixes the reward name, an amount of 3, user id "1", the screen size in dp as
        // the express view size, and vertical orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("1")//用户id
                .setExpressViewAcceptedSize(SystemUtils.getScreenWidthDp(mActivity), SystemUtils.getScreenHeightDp(mActivity))
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        ttAdNative.loadRewardVideoAd(adSlot, new RewardLoadListener());
        return ttAdNative;
    }

}
