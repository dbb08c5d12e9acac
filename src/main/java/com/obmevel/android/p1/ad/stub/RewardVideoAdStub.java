/*
 * Loads a reward video ad from one of several ad sources, trying configured source slots in order
 * until a source's ad object can be built and its load started. load() prepares the slot list and
 * walks it through loadNextSourceSlot(), which calls createAd() for each candidate. Every source
 * ad reports back through a RewardVideoEventListener that forwards events to the stub's own
 * callbacks. An asynchronous error moves on to the next slot. A show() that was already requested
 * is then replayed on the replacement ad, using the shared fields mSourceSlot, mRewardVideoAd and
 * mNeedShow.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjRewardVideoAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtRewardVideoAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class RewardVideoAdStub extends BasicAdStub implements RewardVideoAd {
    /**
     * Set by show() and never cleared, so an ad created later by the error fallback is shown at
     * once instead of waiting for another show() call.
     */
    public boolean mNeedShow = false;
    public MediaSlot.SourceSlot mSourceSlot;
    public RewardVideoAd mRewardVideoAd;
    /**
     * When true, load() reports an error to the listener and creates no ad.
     */
    public boolean isNewUserProtect;



    /**
     * Returns null when the slot's source is neither GDT nor CSJ, when that SDK reports no
     * support, or when building or starting the ad throws. A null tells loadNextSourceSlot() to
     * move on to the following slot.
     */
    private RewardVideoAd createAd(MediaSlot.SourceSlot sourceSlot) {
        RewardVideoAd rewardVideoAd = null;

        if (SourceEnum.GDT.codeEquals(sourceSlot.source)) {
            if (GdtInit.support()) {
                ensureGdtAdInited();

                // Throwable rather than Exception is caught, so linkage or other errors from the
                // ad SDK also end as a null result and fall through to the next slot.
                try {
                    GdtRewardVideoAd gdtAd = new GdtRewardVideoAd(mActivity);
                    gdtAd.setOnAdEventListener(new RewardVideoEventListener());
                    gdtAd.setSlotId(sourceSlot.posid);
                    // Only the start of loading happens here. A failure that arrives later comes
                    // through RewardVideoEventListener.onError and triggers the fallback there.
                    gdtAd.load();
                    rewardVideoAd = gdtAd;
                } catch (Throwable e) {
                    LOG.e(TAG, "load gdt ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                    rewardVideoAd = null;
                }
            } else {
                LOG.e(TAG, "load gdt ad failed(unsupported) ...");
            }

        } else if (SourceEnum.CSJ.codeEquals(sourceSlot.source)) {
            if (CsjInit.support()) {
                ensureCsjAdInited();

                try {
                    CsjRewardVideoAd csjAd = new CsjRewardVideoAd(mActivity);
                    csjAd.setOnAdEventListener(new RewardVideoEventListener());
                    csjAd.setSlotId(sourceSlot.posid);
                    csjAd.load();
                    rewardVideoAd = csjAd;
                } catch (Throwable e) {
                    LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                    rewardVideoAd = null;
                }
            } else {
                LOG.e(TAG, "load csj ad failed(unsupported) ...");
            }

        } else {
            LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(sourceSlot));
        }

        return rewardVideoAd;
    }

    /**
     * Each created ad gets its own instance, but all of them feed the same stub callbacks, so the
     * client sees one event stream whichever source ends up serving.
     */
    public class RewardVideoEventListener implements OnAdEventListener {
        @Override public void onAdClicked(String source, String posId) {
            callbackOnAdClicked(source, posId);
        }

        @Override public void onAdNoShow(String source, String posId, String reason) {
            callbackOnAdNoShow(source, posId, reason);
        }

        @Override public void onAdShowed(String source, String posId) {
            callbackOnAdShowed(source, posId);
        }

        @Override public void onAdVideoCached(String source, String posId) {
            callbackOnAdVideoCached(source, posId);
        }

        @Override public void onClosed() {
            callbackOnClosed();
        }

        @Override public void onError(Exception e) {
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(mSourceSlot) + ", e=" + e);

            // Every source failure is reported to the client, even when another slot is tried
            // next.
            callbackOnError(e);

            if (hasNextSourceSlot()) {
                try {
                    loadNextSourceSlot();
                    // If show() was called before this failure, the freshly created ad is shown
                    // directly. If createAd() yields nothing for all remaining slots, the "no
                    // suitable source slot" exception lands in the catch and is reported as a
                    // second error.
                    if (mNeedShow && mRewardVideoAd != null) {
                        mRewardVideoAd.show();
                    }
                } catch (Exception ex) {
                    callbackOnError(ex);
                }
            }
        }

        @Override public void onLoadFail(String source, String posId, String reason) {
            callbackOnLoadFail(source, posId, reason);
        }

        @Override public void onLoadSuccess(String source, String posId, String info) {
            callbackOnLoadSuccess(source, posId, info);
        }

        @Override public void setSDKVersion(String source, String sdkVersion) {
            callbackSetSdkVersion(source, sdkVersion);
        }

        @Override public void toLoad(String source, String posId) {
            callbackToLoad(source, posId);
        }
    }


    public RewardVideoAdStub(Activity activity) {
        super(activity, "RewardVideoAdStub");
    }

    // Tries the remaining source slots until one yields an ad.
    private void loadNextSourceSlot() throws Exception {
        // mSourceSlot always holds the slot being tried, so error logs name it. When the slots run
        // out it is set to null before the exception is thrown.
        do {
            mSourceSlot = nextSourceSlot();
            if (null == mSourceSlot) {
                throw new Exception("no suitable source slot");
            }
            mRewardVideoAd = createAd(mSourceSlot);
        } while (null == mRewardVideoAd);
    }

    @Override public boolean getRewarded() {
        // The field is read once into a local so the null check and the call use the same ad.
        RewardVideoAd rewardVideoAd = mRewardVideoAd;
        if (null != rewardVideoAd) {
            return rewardVideoAd.getRewarded();
        }
        return false;
    }

    /**
     * Synchronized so concurrent load() calls cannot both walk the slot list. Once an ad exists,
     * further calls do nothing.
     */
    @Override synchronized public void load() throws Exception {
        if(isNewUserProtect){
            OnAdEventListener listener = mOnAdEventListener;
            if(listener != null){
                listener.onError(new Exception("is new user, don't to load"));
            }
            return;
        }
        if (null == mRewardVideoAd) {
            initSourceSlots();
            loadNextSourceSlot();
        }
    }

    @Override
    public void setNewUserProtect(boolean isNewUserProtect) {
        this.isNewUserProtect = isNewUserProtect;
    }

    @Override public void show() {
        // The flag is set before the null check, so a show() that arrives while no ad exists still
        // takes effect when the fallback creates one.
        mNeedShow = true;
        RewardVideoAd rewardVideoAd = mRewardVideoAd;
        if (null != rewardVideoAd) {
            rewardVideoAd.show();
        }
    }

}
