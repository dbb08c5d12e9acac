/*
 * Loads a splash ad from one of several ad sources, falling back through configured source slots
 * until one source's ad can be created and started. The container and skip views set on the stub
 * are handed to each source ad at creation. They must therefore be set before load() for the ad to
 * receive them. Events from the source ad come back through SplashEventListener and are forwarded
 * to the stub's callbacks. On an asynchronous error the next slot is tried silently, and the
 * client hears of the failure only after every slot is exhausted.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjSplashAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtSplashAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class SplashAdStub extends BasicAdStub implements SplashAd {
    /**
     * Passed to each source ad when it is created; set through setContainerView() before load().
     */
    public ViewGroup mContainer;
    /**
     * Passed to each source ad along with the container; set through setSkipView() before load().
     */
    public TextView mSkipView;

    public MediaSlot.SourceSlot mSourceSlot;
    public SplashAd mSplashAd;
    /**
     * When true, load() reports an error to the listener and creates no splash ad.
     */
    public boolean isNewUserProtect;



    /**
     * Returns null for an unknown source, an unsupported SDK, or any Throwable during setup or the
     * start of loading. The null makes loadNextSourceSlot() try the next slot.
     */
    private SplashAd createAd(MediaSlot.SourceSlot sourceSlot) {
        SplashAd splashAd = null;

        if (SourceEnum.GDT.codeEquals(sourceSlot.source)) {
            if (GdtInit.support()) {
                ensureGdtAdInited();

                try {
                    GdtSplashAd gdtAd = new GdtSplashAd(mActivity);
                    gdtAd.setContainerView(mContainer);
                    gdtAd.setSkipView(mSkipView);
                    gdtAd.setOnAdEventListener(new SplashEventListener());
                    gdtAd.setSlotId(sourceSlot.posid);
                    gdtAd.load();
                    splashAd = gdtAd;
                } catch (Throwable e) {
                    LOG.e(TAG, "load gdt ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e);
                    splashAd = null;
                }
            } else {
                LOG.e(TAG, "load gdt ad failed(unsupported) ...");
            }

        } else if (SourceEnum.CSJ.codeEquals(sourceSlot.source)) {
            if (CsjInit.support()) {
                ensureCsjAdInited();
                try {
                    CsjSplashAd csjAd = new CsjSplashAd(mActivity);
                    csjAd.setContainerView(mContainer);
                    csjAd.setSkipView(mSkipView);
                    csjAd.setOnAdEventListener(new SplashEventListener());
                    csjAd.setSlotId(sourceSlot.posid);
                    csjAd.load();
                    splashAd = csjAd;
                } catch (Throwable e) {
                    // Unlike the GDT branch, this also passes the throwable to the logger as a
                    // separate argument.
                    LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(sourceSlot) + ", e=" + e, e);
                    splashAd = null;
                }
            } else {
                LOG.e(TAG, "load csj ad failed(unsupported) ...");
            }

        } else {
            LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(sourceSlot));
        }

        return splashAd;
    }

    public class SplashEventListener implements OnAdEventListener {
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

        /**
         * Unlike the reward video stub, the error is not forwarded while a fallback slot can still
         * be created. The client sees a failure only once no slot remains.
         */
        @Override public void onError(Exception e) {
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(mSourceSlot) + ", e=" + e);

            if (hasNextSourceSlot()) {
                try {
                    loadNextSourceSlot();
                    // The replacement ad is loading, so this error is swallowed.
                    return;
                } catch (Exception ex) {
                    // no slot left: report the original error below
                }
            }

            // The original error is reported, not the "no suitable source slot" one. The closed
            // callback follows, so the listener sees the splash end as well as fail.
            callbackOnError(e);
            callbackOnClosed();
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

    public SplashAdStub(Activity activity) {
        super(activity, "SplashAdStub");
    }

    // Tries the remaining source slots until one yields an ad.
    private void loadNextSourceSlot() throws Exception {
        // Keeps trying slots while createAd() returns null. When nextSourceSlot() returns null, it
        // throws; mSourceSlot is then null.
        do {
            mSourceSlot = nextSourceSlot();
            if (null == mSourceSlot) {
                throw new Exception("no suitable source slot");
            }
            mSplashAd = createAd(mSourceSlot);
        } while (null == mSplashAd);
    }

    /**
     * Synchronized against concurrent calls. It only loads when no splash ad has been created yet,
     * so repeated calls after success do nothing.
     */
    @Override synchronized public void load() throws Exception {
        if(isNewUserProtect){
            OnAdEventListener listener = mOnAdEventListener;
            if(listener != null){
                listener.onError(new Exception("is new user, don't to load"));
            }
            return;
        }
        if (null == mSplashAd) {
            initSourceSlots();
            loadNextSourceSlot();
        }
    }

    @Override public void setContainerView(ViewGroup container) {
        // Only affects ads created after this call; an already created source ad keeps the
        // container it was given.
        mContainer = container;
    }

    @Override
    public void setNewUserProtect(boolean isNewUserProtect) {
        this.isNewUserProtect = isNewUserProtect;
    }

    @Override public void setSkipView(TextView skip) {
        mSkipView = skip;
    }
}
