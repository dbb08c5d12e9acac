/*
 * Gets an interstitial by walking the source slots of the media slot: load prepares the list
 * through initSourceSlots and creates the first source whose SDK is present and whose load does
 * not throw. Each created ad reports to an AdEventForwarder, which relays events to this stub's
 * listener and, on onError, creates the next source's ad, showing it at once if show was already
 * called. mInterstitialAd is the current ad; while it is set, load does nothing.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjInterstitialAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtInterstitialAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class InterstitialAdStub extends BasicAdStub implements InterstitialAd {
    /** Set by show(), so the ad of the next source slot is shown too when one fails. */
    public boolean mNeedShow = false;
    /**
     * Read only in load; changing it after an ad exists has no effect on that ad.
     */
    public boolean isNewUserProtect;
    /**
     * Source slot being tried, kept for the error log in AdEventForwarder.
     */
    public MediaSlot.SourceSlot mSourceSlot;
    public InterstitialAd mInterstitialAd;

    /**
     * -1 means no size given, and createAd then leaves the ad at its own default size.
     */
    public int mSlotWidth = -1;
    public int mSlotHeight = -1;

    public InterstitialAdStub(Activity activity) {
        super(activity, "InterstitialAdStub");
    }

    /**
     * Returns null for an unsupported or unknown source, or when load throws. The ad is stored in
     * mInterstitialAd before its load(), because a source that fails at once moves on to the next
     * one from within load(), and that one must stay the stored ad.
     */
    private InterstitialAd createAd(MediaSlot.SourceSlot sourceSlot) {
        InterstitialAd ad = null;
        if (SourceEnum.GDT.codeEquals(sourceSlot.source)) {
            // Without the SDK in the build the slot yields null and loadNextSourceSlot moves on.
            if (GdtInit.support()) {
                ensureGdtAdInited();
                ad = new GdtInterstitialAd(mActivity);
            } else {
                LOG.e(TAG, "load gdt ad failed(unsupported) ...");
            }
        } else if (SourceEnum.CSJ.codeEquals(sourceSlot.source)) {
            if (CsjInit.support()) {
                ensureCsjAdInited();
                ad = new CsjInterstitialAd(mActivity);
            } else {
                LOG.e(TAG, "load csj ad failed(unsupported) ...");
            }
        } else {
            LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(sourceSlot));
        }
        if (ad != null) {
            try {
                ad.setOnAdEventListener(new AdEventForwarder());
                ad.setSlotId(sourceSlot.posid);
                // Either dimension above 0 passes both on, e.g. setSlotViewSize(300, -1) sends 300
                // and -1.
                if (mSlotWidth > 0 || mSlotHeight > 0) {
                    ad.setSlotViewSize(mSlotWidth, mSlotHeight);
                }
                mInterstitialAd = ad;
                ad.load();
            } catch (Throwable e) {
                LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                // The identity check keeps a later ad that a nested fallback stored during this
                // load.
                if (mInterstitialAd == ad) {
                    mInterstitialAd = null;
                }
                return null;
            }
        }
        return ad;
    }

    // Tries the remaining source slots until one yields an ad.
    private void loadNextSourceSlot() throws Exception {
        InterstitialAd ad;
        // Each pass uses up one source slot: with slots GDT then CSJ and no GDT SDK, the first
        // pass gives null and the second creates the CSJ ad; an exhausted list throws.
        do {
            mSourceSlot = nextSourceSlot();
            if (null == mSourceSlot) {
                // Reaches the caller of load, or the catch in AdEventForwarder.onError when the
                // walk started there.
                throw new Exception("no suitable source slot");
            }
            ad = createAd(mSourceSlot);
        } while (null == ad);
    }

    @Override
    public synchronized void load() throws Exception {
        if (isNewUserProtect) {
            // Read into a local once so the check and the call use the same listener; no source
            // slot is tried.
            OnAdEventListener listener = mOnAdEventListener;
            if (listener != null) {
                listener.onError(new Exception("is new user, don't to load"));
            }
            return;
        }
        // A load while an ad exists returns without error and without a new request.
        if (null == mInterstitialAd) {
            initSourceSlots();
            loadNextSourceSlot();
        }
    }

    @Override
    public void show() {
        // Set before reading the ad, so a fallback ad created after a later failure is shown too;
        // with no ad yet, nothing is shown now.
        mNeedShow = true;
        InterstitialAd ad = mInterstitialAd;
        if (null != ad) {
            ad.show();
        }
    }

    @Override
    public void close() {
        // Closes the current ad only; mInterstitialAd stays set, so a later load on this stub does
        // nothing.
        InterstitialAd ad = mInterstitialAd;
        if (null != ad) {
            ad.close();
        }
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
                    // mInterstitialAd through createAd.
                    InterstitialAd ad = mInterstitialAd;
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
