/*
 * Runs work on the Android main thread. runOnUiThread uses Activity.runOnUiThread for an Activity,
 * runs the task inline when already on the main looper, and otherwise posts it to a main-looper
 * Handler. showToast shows a short toast through that same path.
 */
package com.obmevel.android.p1.ad.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obmevel.android.p1.common.async.Implementable;

/**
 * + UI工具操作
 */
public class UiUtils {

    /** + 延迟执行 */
    public static void runDelayedOnUiThread(Runnable uiTask, long delayMills) {
        // A new main-looper Handler is made per call; the task runs no sooner than delayMills
        // milliseconds later.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(uiTask, delayMills);
    }

    public static boolean isOnMainUiThread() {
        Looper m = Looper.myLooper(), main = Looper.getMainLooper();
        // Threads without a looper report false.
        return m != null && m == main;
    }

    public static void runOnUiThread(Context context, Runnable uiTask) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(uiTask);
        }
        else if (isOnMainUiThread()) {
            uiTask.run();
        }
        else {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(uiTask);
        }
    }

    public static void showToast(final Context context, final String text) {
        runOnUiThread(context, new Implementable("showToast") {
            @Override
            public void implement() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
