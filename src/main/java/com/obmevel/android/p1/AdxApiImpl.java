/*
 * Process-wide singleton that hands out ad stubs bound to the current media slot config. init must
 * come first: it stores appKey and channel, which every getter passes on to SlotManager, so a
 * getter called before init asks SlotManager with null values. Each getter builds a fresh stub for
 * the given Activity and attaches the config through withMediaSlot.
 */
package com.obmevel.android.p1;

import android.app.Activity;
import android.content.Context;

import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.ad.slot.SlotManager;
import com.obmevel.android.p1.ad.stub.BasicAdStub;
import com.obmevel.android.p1.ad.stub.InterstitialAdStub;
import com.obmevel.android.p1.ad.stub.NativeExpressAdStub;
import com.obmevel.android.p1.ad.stub.SplashAdStub;

/**
 * Entry of the ad layer. init loads the slot config of the media (SP, else the assets file) and
 * starts its remote refresh; each getXxxAd returns a stub that walks the slot's sources.
 */
public class AdxApiImpl {

    /** Slot config shipped in assets, used until a remote one is saved. */
    public static final String SLOT_ASSETS = "adx_slots.json";

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under its
     * own class-initialisation lock.
     */
    private static final class SingletonHolder {
        private final static AdxApiImpl instance = new AdxApiImpl();
    }

    public static AdxApiImpl getInstance() {
        return SingletonHolder.instance;
    }

    private final SlotManager mSlotManager = new SlotManager();
    private String mAppKey;
    private String mChannel;

    public void init(Context context, String appKey, String channel) {
        mAppKey = appKey;
        mChannel = channel;
        mSlotManager.loadLocal(context, appKey, channel, SLOT_ASSETS);
        // The returned config is dropped; this call is made only for what it does inside
        // SlotManager.
        mSlotManager.getMediaSlot(context, appKey, channel);
    }

    /**
     * Asks SlotManager again on every getter, so a stub created later may get a different config
     * than one created right after init.
     */
    private <T extends BasicAdStub> T withMediaSlot(Activity activity, T stub) {
        MediaSlot mediaSlot = mSlotManager.getMediaSlot(activity, mAppKey, mChannel);
        stub.setMediaSlot(mediaSlot);
        return stub;
    }

    public SplashAd getSplashAd(Activity activity) {
        return withMediaSlot(activity, new SplashAdStub(activity));
    }

    public InterstitialAd getInterstitialAd(Activity activity) {
        return withMediaSlot(activity, new InterstitialAdStub(activity));
    }

    public NativeExpressAd getNativeExpressAd(Activity activity) {
        return withMediaSlot(activity, new NativeExpressAdStub(activity));
    }
}
