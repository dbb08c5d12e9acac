/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: init and the ad manager. Requests made before a successful init fail.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    static volatile TTAdConfig sConfig;
    private static final TTAdManager MANAGER = new TTAdManager();

    /** Throws for a config without app id. */
    public static void init(Context context, TTAdConfig config) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("empty app id");
        }
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
