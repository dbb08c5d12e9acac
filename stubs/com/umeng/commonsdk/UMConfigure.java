/*
 * Stand-in for the Umeng common SDK's UMConfigure (closed SDK, not on any registry), with only
 * the members the app calls. It sends nothing; the events are kept by MobclickAgent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    /** Nothing to set up: no network, no device id. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /**
     * This has an empty body here, while in the Umeng SDK it turns on event counting in
     * sub-processes.
     */
    public static void setProcessEvent(boolean enable) {
    }
}
