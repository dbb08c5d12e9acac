/*
 * Initialises the CSJ SDK at most once per process: support probes for its class by reflection,
 * and init, synchronized on the class, sets sInited only after TTAdSdk.init returns. A throw is
 * logged and leaves sInited false, so the next init call tries again.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obmevel.android.p1.common.log.LOG;

/**
 * One-time init of the CSJ SDK with the app id of the media slot.
 */
public class CsjInit {

    private static final String TAG = "CsjInit";
    /**
     * volatile so isInited sees the value without taking the class lock.
     */
    private static volatile boolean sInited = false;

    /** True when the CSJ SDK is part of this build. */
    public static boolean support() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isInited() {
        return sInited;
    }

    public static synchronized void init(Activity activity, String appId) {
        if (sInited) {
            return;
        }
        try {
            LOG.i(TAG, "init csj sdk: appId=" + appId);
            TTAdSdk.init(activity.getApplicationContext(), new TTAdConfig.Builder().appId(appId).build());
            sInited = true;
        } catch (Throwable e) {
            LOG.e(TAG, "init csj sdk failed: appId=" + appId + ", e=" + e);
        }
    }
}
