/*
 * Shows SDK native express ads: load() creates one NativeExpressAD on the UI thread and asks it
 * for `size` ads. NativeExpressListener.onADLoaded reports success or no ad, replaces the stored
 * view list and replays a show() that was called too early. Each show() puts the next view of that
 * list into mContainer, rotating by mCurrentIndex. close() destroys the views, empties and hides
 * the container and resets the state, so the next load() makes a new request. Caller methods and
 * SDK callbacks share these fields, and most view work is posted to the UI thread.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通：信息流
 */
public class GdtNativeExpressAd extends BasicAd implements NativeExpressAd {

    /**
     * Created by load() and cleared by close() or a failed load; while it is set, later load()
     * calls do not request new ads.
     */
    public NativeExpressAD mNativeExpressAD;
    /**
     * Views from the latest onADLoaded, or null before any load and after destroyViews; show()
     * picks from it in turn.
     */
    public List<NativeExpressADView> mNativeExpressADViewList;
    /**
     * Set when show() finds no views; onADLoaded checks it and calls show() again. Only close()
     * resets it, so every later list arrival also triggers a show().
     */
    public boolean mNeedShowAd = false;

    public ViewGroup mContainer;
    /**
     * Slot size given to the SDK when load() creates the NativeExpressAD; setContainerView
     * overwrites it with full width and 300, so setSlotViewSize has effect only if called after
     * setContainerView and before load().
     */
    public int mSlotWidth;
    public int mSlotHeight;

    /**
     * Count of views shown since the list arrived; show() takes it modulo the list size, and
     * onADLoaded or close() set it back to 0.
     */
    public int mCurrentIndex;

    public GdtNativeExpressAd(Activity activity) {
        super(activity, "GdtNativeExpressAd");
    }

    @Override
    public void setContainerView(ViewGroup container) {
        mContainer = container;
        mSlotWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        mSlotHeight = 300;
    }

    @Override
    public void setNewUserProtect(boolean newUserProtect) {
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        mSlotWidth = width;
        mSlotHeight = height;
    }

    @Override
    public void load(final int size) {
        if (INVALID_POSID.equals(mPosId)) {
            callbackOnError(new Exception("load AD failed with invalid posId of 110"));
            return;
        }
        // The check runs here and again inside the posted task: the outer one skips posting once
        // an ad exists, and the inner one stops a second request when two load() calls post before
        // either task runs.
        if (mNativeExpressAD == null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("loadNativeExpressAd") {
                @Override
                public void implement() {
                    if (mNativeExpressAD == null) {
                        callbackSetSdkVersion("GDT", "4.310.1180");
                        mNativeExpressAD = loadNativeExpressAd(mPosId, size);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        UiUtils.runOnUiThread(mActivity, new Implementable("showNativeExpressAd") {
            @Override
            public void implement() {
                // No views yet: remember the request so onADLoaded can replay it.
                if (ObjUtils.empty(mNativeExpressADViewList)) {
                    LOG.i(TAG, "AD not prepared ...");
                    mNeedShowAd = true;
                } else {
                    try {
                        // Example: with 3 views and mCurrentIndex 4, index is 1; after showing
                        // view 1, mCurrentIndex becomes 2, so the next calls show view 2, then
                        // view 0.
                        int index = (mCurrentIndex % mNativeExpressADViewList.size());
                        NativeExpressADView view = mNativeExpressADViewList.get(index);
                        showView(view);
                        mCurrentIndex = ++index;
                    } catch (Throwable err) {
                        LOG.e(TAG, "show AD view(" + mCurrentIndex + ") failed: " + err);
                    }
                }
            }
        });
    }

    @Override
    public void close() {
        UiUtils.runOnUiThread(mActivity, new Implementable("closeNativeExpressAd") {
            @Override
            public void implement() {
                // destroyViews runs at once, while removeViews posts a separate task to clear and
                // hide the container; clearing mNativeExpressAD lets the next load() request ads
                // again.
                destroyViews();
                removeViews();
                mCurrentIndex = 0;
                mNeedShowAd = false;
                mNativeExpressAD = null;
            }
        });
    }

    private NativeExpressAD loadNativeExpressAd(String posId, int size) {
        LOG.i(TAG, "load native express AD: posId=" + posId);
        callbackToLoad("GDT", mPosId);
        // The slot size is read only here, so later setSlotViewSize calls do not change an ad that
        // is already requested.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mActivity, slotSize(),
                posId, new NativeExpressListener());
        nativeExpressAD.loadAD(size);
        return nativeExpressAD;
    }

    /**
     * Width comes from the slot setting, height from the container's own layout params; showView
     * applies it after render so the view follows the container's height.
     */
    private ADSize containerSize(ViewGroup vg) {
        ViewGroup.LayoutParams lp = vg.getLayoutParams();
        return new ADSize(mSlotWidth, lp.height);
    }

    private ADSize slotSize() {
        return new ADSize(mSlotWidth, mSlotHeight);
    }

    private void showView(final NativeExpressADView view) {
        if (view != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("showNativeExpressADView") {
                @Override
                public void implement() {
                    if (mContainer != null) {
                        // Only one ad view sits in the container at a time; the old view is
                        // removed but not destroyed, since it stays in the list for later
                        // rotation.
                        if (mContainer.getChildCount() > 0) {
                            mContainer.removeAllViews();
                        }
                        LOG.i(TAG, "render AD: view=" + view);
                        mContainer.addView(view);
                        mContainer.setVisibility(View.VISIBLE);
                        view.render();

                        view.setAdSize(containerSize(mContainer));
                    }
                }
            });
        }
    }

    private void destroyViews() {
        // Locks on this instance so two destroyViews calls do not walk and null the list at the
        // same time.
        synchronized (this) {
            if (!ObjUtils.empty(mNativeExpressADViewList)) {
                for (NativeExpressADView itm : mNativeExpressADViewList) {
                    if (itm != null) {
                        try {
                            LOG.i(TAG, "destroy AD view: view=" + itm);
                            itm.destroy();
                        } catch (Throwable err) {
                            // ignored
                        }
                    }
                }
            }
            // Set to null even when the list was empty, so show() treats the ad as not prepared
            // until the next onADLoaded.
            mNativeExpressADViewList = null;
        }
    }

    private void removeViews() {
        UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
            @Override
            public void implement() {
                if (mContainer != null) {
                    if (mContainer.getChildCount() > 0) {
                        mContainer.removeAllViews();
                    }
                    // showView makes it visible again.
                    mContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Receives SDK events for every view of the request and forwards them to the BasicAd
     * callbacks.
     */
    public class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onADClicked(NativeExpressADView view) {
            LOG.i(TAG, "on AD clicked: view=" + view);
            callbackOnAdClicked("GDT", mPosId);
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            LOG.i(TAG, "on AD exposure: view=" + view);
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            LOG.i(TAG, "on AD closed: view=" + view);
            // Only the container is cleared; the list and mNativeExpressAD stay, so a later show()
            // can display the next view without loading.
            removeViews();
            callbackOnClosed();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            LOG.i(TAG, "on AD left application: view=" + view);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // A null list counts as zero ads and is reported as a load failure.
            int count = (adList == null ? 0 : adList.size());
            LOG.i(TAG, "get AD loaded: views=" + count);
            if (count > 0) {
                //callback to notify AD success loaded
                callbackOnLoadSuccess("GDT", mPosId, "unknown");
            } else {
                callbackOnLoadFail("GDT", mPosId, "noAd");
            }
            // Old views are destroyed before the new list is stored; an empty or null list is
            // stored as well, so a following show() defers again.
            destroyViews();
            mNativeExpressADViewList = adList;
            mCurrentIndex = 0;
            if (mNeedShowAd) {
                show();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            LOG.e(TAG, "on render fail: view=" + view);
            //callback to notify AD failed to show
            callbackOnAdNoShow("GDT", mPosId, "unknown");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            LOG.i(TAG, "on render success: view=" + view);
            //callback to notify AD success showed
            callbackOnAdShowed("GDT", mPosId);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            LOG.i(TAG, "on AD open overlay: view=" + view);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
            LOG.i(TAG, "on AD close overlay: view=" + view);
        }

        @Override
        public void onNoAD(AdError err) {
            LOG.i(TAG, "on no AD: err=" + GSONUtils.toJsonSafe(err));
            // Clearing the ad lets the next load() retry; the failure goes both to the error
            // callback and to the load-fail report.
            mNativeExpressAD = null;
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(err)));
            callbackOnLoadFail("GDT", mPosId, GSONUtils.toJsonSafe(err));
        }
    }
}
