/*
 * Wraps a GDT unified banner view so that a host can put a banner into a container it supplies,
 * load it, refresh it and remove it. setContainerView has to be called before load, because
 * loadBannerView adds the banner to mContainer. load, close and refresh hand their work to
 * UiUtils.runOnUiThread, and mBannerView is the state they share: load creates a banner only while
 * it is null, and close destroys the banner and sets it back to null. BannerAdListener passes SDK
 * events to the BasicAd callbacks. A click triggers a refresh, a close event tears the banner
 * down, and a no-ad event hides the container.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmevel.android.api.BannerAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAd extends BasicAd implements BannerAd {


    /**
     * The live banner, or null when there is none; because load only builds a view while this is
     * null, repeated load calls reuse the existing banner instead of adding another one.
     */
    public UnifiedBannerView mBannerView;
    /**
     * Set only through setContainerView; loadBannerView adds the banner to it and onNoAD hides it,
     * so it must be set before load.
     */
    public ViewGroup mContainer;
    /**
     * The slot size comes only from the constructor, because setSlotViewSize ignores its
     * arguments.
     */
    public int mSlotWidth;
    public int mSlotHeight;

    public GdtBannerAd(Activity activity) {
        super(activity, "GdtBannerAd");
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        mSlotWidth = Math.abs(point.x);
        // point.y / 8 is integer division, so Math.round receives a whole number: a 1080x2340
        // display gives a slot of 1080 by 292, not 292.5 rounded up to 293.
        mSlotHeight = Math.round(point.y / 8);
    }

    /**
     * 加载横幅广告并放入容器
     **/
    private UnifiedBannerView loadBannerView(String bannerPosId, int count) {
        LOG.i(TAG, "load banner AD: posId=" + bannerPosId);
        // 回调待加载
        callbackToLoad("GDT", mPosId);
        BannerAdListener bannerAdListener = new BannerAdListener();
        UnifiedBannerView bannerView = new UnifiedBannerView(this.mActivity,
                bannerPosId, bannerAdListener);
        // A null mContainer throws here before loadAD runs, and the catch in load turns that into
        // callbackOnError.
        this.mContainer.addView(bannerView, createLayoutParams());
        bannerView.loadAD();
        // Visibility is restored on every load because onNoAD sets the container to GONE after a
        // failed request.
        this.mContainer.setVisibility(View.VISIBLE);
        return bannerView;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSlotWidth,
                mSlotHeight);
        // Layout margins are in pixels, so this gap of 2 on each side is not scaled by screen
        // density.
        int margin = 2;
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * 关闭横幅广告
     */
    private void destroyBannerView(ViewGroup container, UnifiedBannerView bannerView) {
        if (bannerView != null) {
            LOG.i(TAG, "close banner1 AD ...");
            // Removal and destroy are guarded separately, so a failure while detaching the view
            // still lets destroy run, and neither failure escapes to close.
            try {
                container.removeView(bannerView);
            } catch (Throwable e) {
            }
            try {
                bannerView.destroy();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 强制刷新横幅广告
     */
    private void refreshBannerView(UnifiedBannerView bannerView) {
        if (bannerView != null) {
            try {
                LOG.i(TAG, "refresh banner AD ...");
                // Refreshing reuses the same view and asks it for a new ad; a failure is only
                // logged and is not sent to the callbacks.
                bannerView.loadAD();
            } catch (Throwable e) {
                LOG.e(TAG, "refresh banner AD failed: " + e);
            }
        }
    }

    @Override
    public void setContainerView(ViewGroup container) {
        mContainer = container;
    }

    public class BannerAdListener implements UnifiedBannerADListener {
        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked("GDT", mPosId);
            // 刷新广告
            refresh();
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");
            callbackOnAdShowed("GDT", mPosId);
        }

        @Override
        public void onADCloseOverlay() {
            LOG.i(TAG, "on AD close overlay ...");
        }

        @Override
        public void onADClosed() {
            LOG.i(TAG, "on AD closed ...");
            // The teardown runs in a posted task, while callbackOnClosed below is called straight
            // away and may run before the view is removed.
            UiUtils.runOnUiThread(mActivity, new Implementable("onADClosed") {
                @Override
                public void implement() {
                    GdtBannerAd.this.close();
                }
            });
            callbackOnClosed();
        }

        @Override
        public void onADLeftApplication() {
            LOG.i(TAG, "on AD left application ...");
        }

        @Override
        public void onADOpenOverlay() {
            LOG.i(TAG, "on AD open overlay ...");
        }

        @Override
        public void onADReceive() {
            LOG.i(TAG, "on AD receive ...");
            callbackOnLoadSuccess("GDT", mPosId, "unknown");
        }

        @Override
        public void onNoAD(AdError error) {
            LOG.e(TAG, "on no AD: error=" + GSONUtils.toJsonSafe(error));
            UiUtils.runOnUiThread(mActivity, new Implementable("onNoAD") {
                @Override
                public void implement() {
                    if (mContainer != null) {
                        mContainer.setVisibility(View.GONE);
                    }
                }
            });
            // 回调错误
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(error)));
            // 回调加载失败
            callbackOnLoadFail("GDT", mPosId, GSONUtils.toJsonSafe(error));
        }
    }

    @Override
    public synchronized void close() {
        UiUtils.runOnUiThread(mActivity, new Implementable("closeBannerAd") {
            @Override
            public void implement() {
                if (mBannerView != null) {
                    destroyBannerView(mContainer, mBannerView);
                    mBannerView = null;
                }
            }
        });
    }

    @Override
    public synchronized void load(final int count) {
        // An invalid position id is reported as an error and nothing is posted, so neither the
        // banner nor the container changes.
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        UiUtils.runOnUiThread(mActivity, new Implementable("loadBannerAd") {
            @Override
            public void implement() {
                // Checked inside the task, so a load while a banner exists does nothing; refresh
                // is the way to get a new ad into the existing view.
                if (mBannerView == null) {
                    try {
                        // Reported before every creation attempt, including attempts that then
                        // fail.
                        callbackSetSdkVersion("GDT", "4.310.1180");
                        mBannerView = loadBannerView(mPosId, count);
                    } catch (Exception e) {
                        callbackOnError(new Exception("load AD failed: e=" + e, e));
                    }
                }
            }
        });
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
    public void refresh() {
        // When there is no banner yet, the null check in refreshBannerView makes this do nothing.
        UiUtils.runOnUiThread(mActivity, new Implementable("refreshBannerAd") {
            @Override
            public void implement() {
                refreshBannerView(mBannerView);
            }
        });
    }

}
