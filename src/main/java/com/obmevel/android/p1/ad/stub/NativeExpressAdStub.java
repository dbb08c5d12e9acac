/*
 * Gets native express ads by walking the source slots of the media slot, as InterstitialAdStub
 * does, but with a container and a count. load stores the count, prepares the list through
 * initSourceSlots and creates the first source whose SDK is present and whose load does not throw,
 * handing it container, size and count. AdEventForwarder relays each ad's events and, on onError,
 * moves to the next source slot, showing its ad at once if show was already called. While
 * mNativeExpressAd is set, load does nothing.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;

import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjNativeExpressAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtNativeExpressAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class NativeExpressAdStub extends BasicAdStub implements NativeExpressAd {
    /** Set by show(), so the ad of the next source slot is shown too when one fails. */
    public boolean mNeedShow = false;
    /**
     * Read only in load; changing it after an ad exists has no effect on that ad.
     */
    public boolean isNewUserProtect;
    public MediaSlot.SourceSlot mSourceSlot;
    public NativeExpressAd mNativeExpressAd;
    /**
     * Handed to each ad in createAd, so set it before load; setContainerView does not reach an ad
     * already created.
     */
    public ViewGroup mContainer;
    /**
     * Count of the load that started the walk; every fallback source is asked for the same count,
     * e.g. load(3) asks each one for 3.
     */
    public int mCnt = 1;

    /**
     * -1 means no size given; createAd then leaves the ad at its own default size.
     */
    public int mSlotWidth = -1;
    public int mSlotHeight = -1;

    public NativeExpressAdStub(Activity activity) {
        super(activity, "NativeExpressAdStub");
    }

    /**
     * Returns null for an unsupported or unknown source, or when load throws. The ad is stored in
     * mNativeExpressAd before its load(), because a source that fails at once moves on to the next
     * one from within load(), and that one must stay the stored ad.
     */
    private NativeExpressAd createAd(MediaSlot.SourceSlot sourceSlot) {
        NativeExpressAd ad = null;
        if (SourceEnum.GDT.codeEquals(sourceSlot.source)) {
            if (GdtInit.support()) {
                ensureGdtAdInited();
                ad = new GdtNativeExpressAd(mActivity);
            } else {
                LOG.e(TAG, "load gdt ad failed(unsupported) ...");
            }
        } else if (SourceEnum.CSJ.codeEquals(sourceSlot.source)) {
            if (CsjInit.support()) {
                ensureCsjAdInited();
                ad = new CsjNativeExpressAd(mActivity);
            } else {
                LOG.e(TAG, "load csj ad failed(unsupported) ...");
            }
        } else {
            LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(sourceSlot));
        }
        if (ad != null) {
            try {
                // Passed as is, null included.
                ad.setContainerView(mContainer);
                ad.setOnAdEventListener(new AdEventForwarder());
                ad.setSlotId(sourceSlot.posid);
                // Either dimension above 0 passes both on, e.g. setSlotViewSize(-1, 120) sends -1
                // and 120.
                if (mSlotWidth > 0 || mSlotHeight > 0) {
                    ad.setSlotViewSize(mSlotWidth, mSlotHeight);
                }
                mNativeExpressAd = ad;
                ad.load(mCnt);
            } catch (Throwable e) {
                LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                // The identity check keeps a later ad that a nested fallback stored during this
                // load.
                if (mNativeExpressAd == ad) {
                    mNativeExpressAd = null;
                }
                return null;
            }
        }
        return ad;
    }

    // Tries the remaining source slots until one yields an ad.
    private void loadNextSourceSlot() throws Exception {
        NativeExpressAd ad;
        // Each pass uses up one source slot: with slots CSJ then GDT and CSJ's load throwing, the
        // first pass gives null and the second creates the GDT ad; an exhausted list throws.
        do {
            mSourceSlot = nextSourceSlot();
            if (null == mSourceSlot) {
                throw new Exception("no suitable source slot");
            }
            ad = createAd(mSourceSlot);
        } while (null == ad);
    }

    @Override
    public synchronized void load(int cnt) throws Exception {
        if (isNewUserProtect) {
            // Read into a local once so the check and the call use the same listener; no source
            // slot is tried.
            OnAdEventListener listener = mOnAdEventListener;
            if (listener != null) {
                listener.onError(new Exception("is new user, don't to load"));
            }
            return;
        }
        if (null == mNativeExpressAd) {
            initSourceSlots();
            // Set before the loop because createAd passes mCnt to each ad's load.
            mCnt = cnt;
            loadNextSourceSlot();
        }
    }

    @Override
    public void show() {
        // Set before reading the ad, so a fallback ad created after a later failure is shown too;
        // with no ad yet, nothing is shown now.
        mNeedShow = true;
        NativeExpressAd ad = mNativeExpressAd;
        if (null != ad) {
            ad.show();
        }
    }

    @Override
    public void close() {
        // Closes the current ad only; mNativeExpressAd stays set, so a later load on this stub
        // does nothing.
        NativeExpressAd ad = mNativeExpressAd;
        if (null != ad) {
            ad.close();
        }
    }

    @Override
    public void setContainerView(ViewGroup container) {
        // Takes effect only for ads created later; the current ad keeps the container it was
        // given.
        mContainer = container;
    }

    @Override
    public void setNewUserProtect(boolean isProtect) {
        isNewUserProtect = isProtect;
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        mSlotWidth = width;
        mSlotHeight = height;
    }

    /**
     * Forwards the events of each created ad to this stub's callbacks; an error moves on to the
     * next source slot.
     */
    public class AdEventForwarder implements OnAdEventListener {
        @Override
        public void onAdShowed(String source, String slotId) {
            callbackOnAdShowed(source, slotId);
        }

        @Override
        public void onAdClicked(String source, String slotId) {
            callbackOnAdClicked(source, slotId);
        }

        @Override
        public void onClosed() {
            callbackOnClosed();
        }

        @Override
        public void onError(Exception e) {
            // Reports the error first; with no source slot left the walk ends here, and if every
            // remaining slot fails at creation a second onError carries the no-source exception.
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(mSourceSlot) + ", e=" + e);
            callbackOnError(e);
            if (hasNextSourceSlot()) {
                try {
                    loadNextSourceSlot();
                    // Read after the walk because loadNextSourceSlot stores the new ad in
                    // mNativeExpressAd through createAd.
                    NativeExpressAd ad = mNativeExpressAd;
                    if (mNeedShow && ad != null) {
                        ad.show();
                    }
                } catch (Exception ex) {
                    callbackOnError(ex);
                }
            }
        }

        @Override
        public void onAdVideoCached(String source, String slotId) {
            callbackOnAdVideoCached(source, slotId);
        }

        @Override
        public void onAdNoShow(String source, String slotId, String reason) {
            callbackOnAdNoShow(source, slotId, reason);
        }

        @Override
        public void onLoadSuccess(String source, String slotId, String info) {
            callbackOnLoadSuccess(source, slotId, info);
        }

        @Override
        public void onLoadFail(String source, String slotId, String reason) {
            callbackOnLoadFail(source, slotId, reason);
        }

        @Override
        public void toLoad(String source, String slotId) {
            callbackToLoad(source, slotId);
        }

        @Override
        public void setSDKVersion(String source, String sdkVersion) {
            callbackSetSdkVersion(source, sdkVersion);
        }
    }
}
