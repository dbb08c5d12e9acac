/*
 * Shows an SDK rewarded video: load() resets the flags and starts a RewardVideoAD request, and
 * show() either plays it at once or marks it pending for RewardVideoListener.onADLoad to play. The
 * listener sets mRewarded when the reward fires or the ad is clicked, and clears mRewardVideoAD on
 * close or error so the next load() starts a new request. getRewarded() returns that flag, which
 * only load() resets.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;

import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通：激励视频
 */
public class GdtRewardVideoAd extends BasicAd implements RewardVideoAd {

    /**
     * Created by load() and cleared when the ad fails or closes, so the next load() requests a new
     * ad; while it is set, load() has no effect.
     */
    public RewardVideoAD mRewardVideoAD;
    /**
     * Set by onADLoad and reset only by load(); after a close it stays true while mRewardVideoAD
     * is null, so show() does nothing until load() runs again.
     */
    public boolean mAdLoaded = false;
    public boolean mNeedShowAd = false;
    /**
     * Read through getRewarded() after the ad closes; it stays set until the next load().
     */
    public boolean mRewarded = false;

    public GdtRewardVideoAd(Activity activity) {
        super(activity, "GdtRewardVideoAd");
    }

    @Override
    public void setNewUserProtect(boolean newUserProtect) {
    }

    @Override
    public synchronized void load() {
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        // A request is only made when none is open; the flags are reset so a result from the
        // previous ad does not carry over.
        if (mRewardVideoAD == null) {
            mAdLoaded = false;
            mNeedShowAd = false;
            mRewarded = false;
            mRewardVideoAD = loadRewardVideoAd(mPosId);
        }
    }

    @Override
    public void show() {
        if (mAdLoaded) {
            if (mRewardVideoAD != null) {
                mRewardVideoAD.showAD();
            }
        } else {
            // Played by onADLoad once the ad arrives.
            mNeedShowAd = true;
        }
    }

    @Override
    public boolean getRewarded() {
        return mRewarded;
    }

    private RewardVideoAD loadRewardVideoAd(String posId) {
        LOG.i(TAG, "load reward video AD: posId=" + posId);
        RewardVideoAD rewardVideoAD = new RewardVideoAD(mActivity, posId,
                new RewardVideoListener(), true);
        rewardVideoAD.loadAD();
        return rewardVideoAD;
    }

    public class RewardVideoListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {
            LOG.i(TAG, "on AD load ...");
            mAdLoaded = true;
            // Replays a show() that came before the ad was ready.
            if (mNeedShowAd) {
                if (mRewardVideoAD != null) {
                    mRewardVideoAD.showAD();
                } else {
                    callbackOnError(new Exception("show AD failed: no AD view"));
                }
            }
        }

        @Override
        public void onVideoCached() {
            LOG.i(TAG, "on video cached ...");
        }

        @Override
        public void onADShow() {
            LOG.i(TAG, "on AD show ...");
        }

        @Override
        public void onADExpose() {
            LOG.i(TAG, "on AD expose ...");
        }

        @Override
        public void onReward() {
            LOG.i(TAG, "on reward ...");
            mRewarded = true;
        }

        @Override
        public void onADClick() {
            LOG.i(TAG, "on AD click ...");
            // A click counts as a reward just as onReward does.
            mRewarded = true;
        }

        @Override
        public void onVideoComplete() {
            LOG.i(TAG, "on video complete ...");
        }

        @Override
        public void onADClose() {
            LOG.i(TAG, "on AD close ...");
            mRewardVideoAD = null;
            callbackOnClosed();
        }

        @Override
        public void onError(AdError err) {
            LOG.e(TAG, "on error: err=" + GSONUtils.toJsonSafe(err));
            // Clearing the ad lets the next load() retry.
            mRewardVideoAD = null;
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(err)));
        }
    }
}
