/*
 * One background HandlerThread, started when the class loads, whose Handler runs posted tasks one
 * at a time in order.
 */
package com.obmevel.android.p1.ad.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background threads of the ad layer.
 */
public class Threads {

    /** Runs network requests one after another off the main thread. */
    public static final Handler NETWORK;

    static {
        HandlerThread thread = new HandlerThread("adx.network");
        // start must come before getLooper, which returns null for an unstarted thread and
        // otherwise waits until the looper exists.
        thread.start();
        NETWORK = new Handler(thread.getLooper());
    }
}
