/*
 * Banner ad that chooses among the ordered source slots configured for its position. load() builds
 * the candidate list, then creates a GDT or CSJ banner for the first candidate whose SDK is
 * supported and whose setup does not throw. Load errors reported later by that banner come back
 * through AdEventForwarder, which reports each one and moves on to the next candidate while any
 * remain. Container, size and the new-user flag are read when a banner is created, so they must be
 * set before load; close and refresh act only on the current banner.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;

import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjBannerAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtBannerAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class BannerAdStub extends BasicAdStub implements BannerAd {

    public boolean isNewUserProtect;
    public BannerAd mBannerAd;
    public ViewGroup mContainer;
    public MediaSlot.SourceSlot mSourceSlot;

    /**
     * -1 means unset. The size is passed on when either value is positive, so (0, 250) passes both
     * values.
     */
    public int mSlotWidth = -1;
    public int mSlotHeight = -1;
    /**
     * Kept so that retries in loadNextSourceSlot request the same count as the original load.
     */
    public int mCnt = 1;

    public BannerAdStub(Activity activity) {
        super(activity, "BannerAdStub");
    }

    /**
     * Returns null instead of throwing when the source is unknown, its SDK is unsupported, or
     * setup throws; loadNextSourceSlot treats null as "try the next one". The SDK is initialised
     * before construction, and the forwarder is attached before load so that asynchronous failures
     * trigger fallback.
     */
    private BannerAd createAd(MediaSlot.SourceSlot sourceSlot) {
        if (SourceEnum.GDT.codeEquals(sourceSlot.source)) {
            if (GdtInit.support()) {
                ensureGdtAdInited();
                try {
                    GdtBannerAd ad = new GdtBannerAd(mActivity);
                    ad.setContainerView(mContainer);
                    ad.setOnAdEventListener(new AdEventForwarder());
                    ad.setSlotId(sourceSlot.posid);
                    if (mSlotWidth > 0 || mSlotHeight > 0) {
                        ad.setSlotViewSize(mSlotWidth, mSlotHeight);
                    }
                    ad.load(mCnt);
                    return ad;
                } catch (Throwable e) {
                    LOG.e(TAG, "load gdt ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                }
            } else {
                LOG.e(TAG, "load gdt ad failed(unsupported) ...");
            }
        } else if (SourceEnum.CSJ.codeEquals(sourceSlot.source)) {
            if (CsjInit.support()) {
                ensureCsjAdInited();
                try {
                    CsjBannerAd ad = new CsjBannerAd(mActivity);
                    ad.setContainerView(mContainer);
                    ad.setOnAdEventListener(new AdEventForwarder());
                    ad.setSlotId(sourceSlot.posid);
                    if (mSlotWidth > 0 || mSlotHeight > 0) {
                        ad.setSlotViewSize(mSlotWidth, mSlotHeight);
                    }
                    ad.load(mCnt);
                    return ad;
                } catch (Throwable e) {
                    LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                }
            } else {
                LOG.e(TAG, "load csj ad failed(unsupported) ...");
            }
        } else {
            LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(sourceSlot));
        }
        return null;
    }

    // 依次尝试剩余的广告源位，直到有一个创建成功
    private void loadNextSourceSlot() throws Exception {
        // Candidates are consumed from the front, so a candidate that fails is gone for good. For
        // example, with [gdt unsupported, csj] the first createAd returns null and the csj banner
        // is kept; an empty list throws.
        do {
            mSourceSlot = nextSourceSlot();
            if (mSourceSlot == null) {
                throw new Exception("no suitable source slot");
            }
            mBannerAd = createAd(mSourceSlot);
        } while (mBannerAd == null);
    }


    @Override
    public void close() {
        if (mBannerAd != null) {
            mBannerAd.close();
        }
    }

    @Override
    public synchronized void load(int cnt) throws Exception {
        // With protection on, the listener gets an error but load throws nothing and consumes no
        // candidate.
        if (isNewUserProtect) {
            if (mOnAdEventListener != null) {
                mOnAdEventListener.onError(new Exception("is new user, don't to load"));
            }
            return;
        }
        // initSourceSlots builds the list only once, so a later load after every candidate failed
        // finds it empty and throws.
        if (mBannerAd == null) {
            initSourceSlots();
            // Set before loadNextSourceSlot because createAd reads mCnt.
            mCnt = cnt;
            loadNextSourceSlot();
        }
    }

    @Override
    public void refresh() {
        if (mBannerAd != null) {
            mBannerAd.refresh();
        }
    }

    @Override
    public void setContainerView(ViewGroup container) {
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

    public class AdEventForwarder implements OnAdEventListener  {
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
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(mSourceSlot) + ", e=" + e);

            // 先通知错误，如果有下一个广告位，则继续做，没有就结束
            callbackOnError(e);
            if (hasNextSourceSlot()) {
                try {
                    loadNextSourceSlot();
                } catch (Exception e1) {
                    // The remaining candidates all failed to create, so this second error ends the
                    // chain.
                    callbackOnError(e1);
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
