/*
 * Drives a GDT unified interstitial in full-screen mode through load, show and close, using
 * mUnifiedInterstitialAD, mAdLoaded and mNeedShowAd as shared state. load creates the ad only
 * while no instance exists. show displays the ad if it has arrived, or else sets mNeedShowAd so
 * that onADReceive shows it on arrival. onNoAD and close both drop the instance so that the next
 * load requests a new one, and onADClosed calls close before it reports the closure.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;

import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtFullScreenVideoAd extends BasicAd implements FullScreenVideoAd {

    /**
     * Null before load, after onNoAD and after close; show does nothing while this is null.
     */
    public UnifiedInterstitialAD mUnifiedInterstitialAD;
    /**
     * Set only by onADReceive and cleared by load and close; show displays the ad at once only
     * while this is true.
     */
    public boolean mAdLoaded = false;
    /**
     * Set by show when the ad has not arrived yet, so that onADReceive shows it as soon as it
     * arrives.
     */
    public boolean mNeedShowAd = false;

    public GdtFullScreenVideoAd(Activity activity) {
        super(activity, "GdtFullScreenVideoAd");
    }

    /**
     * 配置广告信息
     **/
    private void configureVideoOption(UnifiedInterstitialAD interstitialAD) {
        // Turns off muted auto-play, so the video starts with its sound on.
        interstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
    }

    /**
     * 加载全屏视频广告
     **/
    private UnifiedInterstitialAD loadFullScreenVideoAd(String fullScreenVideoPosId) {
        LOG.i(TAG, "load fullScreenVideoAd AD: fullScreenVideoPosId=" + fullScreenVideoPosId);
        callbackToLoad("GDT", mPosId);
        UnifiedInterstitialAD unifiedInterstitialAD;
        FullScreenVideoAdListener fullScreenVideoAdListener = new FullScreenVideoAdListener();
        unifiedInterstitialAD = new UnifiedInterstitialAD(this.mActivity,
                fullScreenVideoPosId, fullScreenVideoAdListener);
        configureVideoOption(unifiedInterstitialAD);
        // The full-screen request pairs with showFullScreenAD in show; the instance is returned
        // before the ad arrives, and the listener sets mAdLoaded later.
        unifiedInterstitialAD.loadFullScreenAD();
        return unifiedInterstitialAD;
    }

    public class FullScreenVideoAdListener implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            LOG.i(TAG, "on AD receive ...");
            callbackOnLoadSuccess("GDT", mPosId, "unknown");
            mAdLoaded = true;
            // The task posted by show now finds mAdLoaded true and displays the ad instead of
            // setting the flag again.
            if (mNeedShowAd) {
                // AD is expected to be shown after loaded
                show();
            }

        }

        @Override
        public void onVideoCached() {
            LOG.i(TAG, "on video cached ...");
        }

        @Override
        public void onNoAD(AdError error) {
            LOG.e(TAG, "on no AD: " + GSONUtils.toJsonSafe(error));
            // Dropping the failed instance lets the next load request a new ad.
            mUnifiedInterstitialAD = null;
            // 回调错误
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(error)));
            // 回调加载失败
            callbackOnLoadFail("GDT", mPosId, GSONUtils.toJsonSafe(error));
        }

        @Override
        public void onADOpened() {
            LOG.i(TAG, "on AD opened ...");
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");
            callbackOnAdShowed("GDT", mPosId);
        }

        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked("GDT", mPosId);
        }

        @Override
        public void onADLeftApplication() {
            LOG.i(TAG, "on AD left application ...");
        }

        @Override
        public void onADClosed() {
            LOG.i(TAG, "on AD closed ...");
            // The shown ad is used up: released so the next load requests a new one.
            close();
            callbackOnClosed();
        }
    }

    @Override
    public void close() {
        UnifiedInterstitialAD interstitialAD = mUnifiedInterstitialAD;
        // The fields are cleared before the SDK object is touched, so the state is reset even if
        // close or destroy throws.
        mUnifiedInterstitialAD = null;
        mAdLoaded = false;
        mNeedShowAd = false;
        if (interstitialAD != null) {
            try {
                interstitialAD.close();
            } catch (Throwable e) {
            }
        }
        // destroy is guarded separately so that it still runs when close threw.
        if (interstitialAD != null) {
            try {
                interstitialAD.destroy();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void load() {
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        // Skips posting when an ad already exists; the same check is repeated inside the task
        // because two load calls can both pass this one before either task runs.
        if (mUnifiedInterstitialAD == null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("loadFullScreenVideoAd") {
                @Override
                public void implement() {
                    if (mUnifiedInterstitialAD == null) {
                        callbackSetSdkVersion("GDT", "4.310.1180");
                        // The flags are reset for the new instance, so a pending mNeedShowAd left
                        // by an earlier failed load does not display this ad without a new show
                        // call.
                        mAdLoaded = false;
                        mNeedShowAd = false;
                        mUnifiedInterstitialAD = loadFullScreenVideoAd(mPosId);
                    }
                }
            });
        }

    }

    @Override
    public void setNewUserProtect(boolean newUserProtected) {
        // NOP
    }


    @Override
    public void setSlotViewSize(int slotWidth, int slotHeight) {
        // NOP
    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void show() {
        // With no instance this does nothing and keeps no pending request, so show must follow
        // load.
        if (mUnifiedInterstitialAD != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("showFullScreenAD") {
                @Override
                public void implement() {
                    if (mUnifiedInterstitialAD != null) {
                        if (mAdLoaded) {
                            mUnifiedInterstitialAD.showFullScreenAD(mActivity);
                        } else {
                            // The ad has not arrived yet: the request is remembered so that
                            // onADReceive displays the ad when it arrives.
                            mNeedShowAd = true;
                        }
                    }
                }
            });
        }
    }

}
