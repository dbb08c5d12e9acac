/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: the one-time init with the app id. Requests made before it fail.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private volatile String mAppId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** False for an empty app id. */
    public boolean initWith(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        mAppId = appId;
        return true;
    }

    public boolean isInitialized() {
        return mAppId != null;
    }
}
