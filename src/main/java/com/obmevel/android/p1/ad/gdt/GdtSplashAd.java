/*
 * Shows an SDK splash ad: load() creates one SplashAD, which fetches and displays the ad into
 * mContainer in one step, then makes the container visible. setContainerView, and setSkipView if a
 * skip control is used, must be called before load(). SplashListener forwards SDK events to the
 * BasicAd callbacks and updates the skip view's countdown text on the UI thread.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通：启动屏
 */
public class GdtSplashAd extends BasicAd implements SplashAd {

    public static final int SPLASH_TIMEOUT = 2000;

    /**
     * Time at which the splash request started, set in loadSplashAd.
     */
    public long fetchSplashADTime = 0L;

    public SplashAD mSplashAD;
    public ViewGroup mContainer;
    /**
     * Optional; when set, it is passed to the SDK as the skip control and shown with a countdown.
     */
    public TextView mSkipView;

    public GdtSplashAd(Activity activity) {
        super(activity, "GdtSplashAd");
    }

    @Override
    public void setContainerView(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void setSkipView(TextView skipView) {
        mSkipView = skipView;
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
        // mSplashAD is never cleared here, so each instance requests only once and later load()
        // calls do nothing.
        if (mSplashAD == null) {
            callbackSetSdkVersion("GDT", "4.310.1180");
            mSplashAD = loadSplashAd(mPosId);
        }
    }

    private SplashAD loadSplashAd(String posId) {
        LOG.i(TAG, "load splash AD: posId=" + posId);
        callbackToLoad("GDT", mPosId);
        SplashAD splashAD;
        fetchSplashADTime = System.currentTimeMillis();
        // Without a skip view the SDK constructor without one is used; with it, the view is handed
        // to the SDK.
        if (mSkipView == null) {
            splashAD = new SplashAD(mActivity, posId, new SplashListener(), 5000);
        } else {
            splashAD = new SplashAD(mActivity, mSkipView, posId,
                    new SplashListener(), 5000);
        }
        splashAD.fetchAndShowIn(mContainer);
        // mContainer must be set before load(), or this call fails on null.
        mContainer.setVisibility(View.VISIBLE);
        return splashAD;
    }

    public class SplashListener implements SplashADListener {
        @Override
        public void onADDismissed() {
            LOG.i(TAG, "on AD dismissed ...");
            callbackOnClosed();
        }

        @Override
        public void onADPresent() {
            LOG.i(TAG, "on AD present ...");
        }

        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD click: clickUrl="
                    + mSplashAD.getExt().get("clickUrl"));
            callbackOnAdClicked("GDT", mPosId);
        }

        @Override
        public void onADTick(final long millisUntilFinished) {
            UiUtils.runOnUiThread(mActivity, new Implementable("onADTick") {
                @Override
                public void implement() {
                    if (mSkipView != null) {
                        mSkipView.setVisibility(View.VISIBLE);
                        // The float division rounds to the nearest second: 4600 ms gives "跳过 5"
                        // and 4400 ms gives "跳过 4".
                        String skipText = "跳过 " + Math.round(millisUntilFinished / 1000f);
                        mSkipView.setText(skipText);
                    }
                }
            });
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");
            callbackOnAdShowed("GDT", mPosId);
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            LOG.i(TAG, "on AD loaded ...");
            //callback to notify AD success loaded
            callbackOnLoadSuccess("GDT", mPosId, "unknown");
            // The skip view is shown once the ad has loaded, posted to the UI thread because SDK
            // callbacks may arrive on another thread.
            UiUtils.runOnUiThread(mActivity, new Implementable("onADLoaded") {
                @Override
                public void implement() {
                    if (mSkipView != null) {
                        mSkipView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onNoAD(AdError err) {
            LOG.e(TAG, "on no AD: err=" + GSONUtils.toJsonSafe(err));
            // A failure is reported twice: as a general error and as a load failure with the error
            // in JSON form.
            callbackOnError(new Exception("load failed: " + err));
            callbackOnLoadFail("GDT", mPosId, GSONUtils.toJsonSafe(err));
        }
    }
}
