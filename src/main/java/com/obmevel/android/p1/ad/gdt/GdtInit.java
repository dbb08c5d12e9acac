/*
 * Initialises the GDT SDK at most once per process: support probes for its manager class, and
 * init, synchronized on the class, stores the boolean initWith returns. A false result is logged
 * and leaves sInited false, so the next call tries again; unlike CsjInit, a throw from initWith is
 * not caught here.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;

import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.comm.managers.GDTADManager;

/**
 * One-time init of the GDT SDK with the app id of the media slot.
 */
public class GdtInit {

    private static final String TAG = "GdtInit";
    private static volatile boolean sInited = false;

    /** True when the GDT SDK is part of this build. */
    public static boolean support() {
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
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
        LOG.i(TAG, "init gdt sdk: appId=" + appId);
        sInited = GDTADManager.getInstance().initWith(activity.getApplicationContext(), appId);
        if (!sInited) {
            LOG.e(TAG, "init gdt sdk failed: appId=" + appId);
        }
    }
}
