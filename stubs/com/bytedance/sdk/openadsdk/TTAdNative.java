/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: the requests. Each answers later on the main thread: an error before init, else
 * the placeholder ads asked for.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NOT_INITED = 40000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    /**
     * Here a request fails only before init; the real SDK can also report errors such as no fill
     * or a network failure.
     */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        mHandler.post(() -> {
            if (TTAdSdk.sConfig == null) {
                listener.onError(ERROR_NOT_INITED, "sdk not initialized");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(mContext, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        mHandler.post(() -> {
            if (TTAdSdk.sConfig == null) {
                listener.onError(ERROR_NOT_INITED, "sdk not initialized");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    /** The placeholder always comes before timeoutMs, so onTimeout is never called. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        mHandler.post(() -> {
            if (TTAdSdk.sConfig == null) {
                listener.onError(ERROR_NOT_INITED, "sdk not initialized");
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(mContext));
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
