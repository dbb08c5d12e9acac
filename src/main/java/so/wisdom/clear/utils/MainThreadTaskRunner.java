/*
 * Posts tasks with a delay to the main thread's message queue.
 */
package so.wisdom.clear.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task after a delay on the main thread, for work that must touch views or register
 * LiveData observers. {@link DelayedTaskRunner} runs on a background thread instead.
 */
public class MainThreadTaskRunner {

    /**
     * Bound to the main looper when the class loads, so runDelayed can be called from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runDelayed(Runnable runnable, long delayInMillis) {
        // The delay counts from this call.
        handler.postDelayed(runnable, delayInMillis);
    }
}
