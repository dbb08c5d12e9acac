/*
 * Shared base for ad stubs. It holds the MediaSlot configuration and a per-instance copy of the
 * source slots for mPosId, which is consumed front to back. setMediaSlot must be called first,
 * because initSourceSlots and the SDK init helpers read mMediaSlot without a null check. The list
 * methods are synchronized on the instance so that load and forwarder retries don't interleave.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BasicAdStub extends BasicAd {

    public MediaSlot mMediaSlot;
    public List<MediaSlot.SourceSlot> mSourceSlots;

    public BasicAdStub(Activity activity, String tag) {
        super(activity, tag);
    }

    private String getGdtAppId() {
        return getAppId(SourceEnum.GDT);
    }

    private String getCsjAppId() {
        return getAppId(SourceEnum.CSJ);
    }

    /**
     * Returns the appid of the first source whose code matches. It returns null when none matches
     * or the list is empty, and that null is then passed to the SDK init.
     */
    private String getAppId(SourceEnum sourceEnum) {
        if (!ObjUtils.empty(mMediaSlot.sources)) {
            for (MediaSlot.Source source : mMediaSlot.sources) {
                if (sourceEnum.codeEquals(source.source)) {
                    return source.appid;
                }
            }
        }
        return null;
    }

    /**
     * Returns the source slots of the first slot whose slotid equals posId, or null when none
     * matches.
     */
    private List<MediaSlot.SourceSlot> getSourceSlots(String posId) {
        for (MediaSlot.Slot slot : mMediaSlot.slots) {
            if (TextUtils.equals(posId, slot.slotid)) {
                return slot.source_slots;
            }
        }
        return null;
    }

    public void ensureCsjAdInited() {
        // Initialises at most once per SDK state; the app id is looked up only when init actually
        // runs.
        if (!CsjInit.isInited() && CsjInit.support()) {
            CsjInit.init(mActivity, getCsjAppId());
        }
    }

    public void ensureGdtAdInited() {
        if (!GdtInit.isInited() && GdtInit.support()) {
            GdtInit.init(mActivity, getGdtAppId());
        }
    }

    public void setMediaSlot(MediaSlot mediaSlot) {
        mMediaSlot = mediaSlot;
    }

    /**
     * Requires initSourceSlots to have run, since mSourceSlots starts null.
     */
    public synchronized boolean hasNextSourceSlot() {
        return mSourceSlots.size() > 0;
    }

    public synchronized void initSourceSlots() throws Exception {
        if (mSourceSlots == null) {
            // Each failure is both reported to the listener and thrown, so the listener hears it
            // even if the caller ignores the exception.
            if (ObjUtils.empty(mPosId)) {
                mOnAdEventListener.onError(new Exception("source slot not found for slot(" + mPosId + ")"));
                throw new Exception("source slot not found for slot(" + mPosId + ")");
            }

            List<MediaSlot.SourceSlot> tempSourceSlots = getSourceSlots(mPosId);
            if (tempSourceSlots == null) {
                mOnAdEventListener.onError(new Exception("source slot not found for slot(" + mPosId + ")"));
                throw new Exception("source slot not found for slot(" + mPosId + ")");
            }
            // Copied so that the removals in nextSourceSlot leave mMediaSlot's own list unchanged.
            mSourceSlots = new ArrayList<>(tempSourceSlots);
        }
    }

    public synchronized MediaSlot.SourceSlot nextSourceSlot() {
        if (mSourceSlots.size() > 0) {
            // Removing index 0 yields candidates in configured order.
            return mSourceSlots.remove(0);
        } else {
            return null;
        }
    }

}
