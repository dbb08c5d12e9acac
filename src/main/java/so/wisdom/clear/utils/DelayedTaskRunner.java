package so.wisdom.clear.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

/**
 * Runs tasks on one shared background thread that stops itself after 120 s without new posts and
 * restarts on the next post. All state is guarded by lock.
 */
public class DelayedTaskRunner {
    private static final Object lock = new Object();

    private static HandlerThread handlerThread;

    private static Handler handler;

    private static long expiryTime;

    private static Runnable delayedStopTask;

    private static void startThread() {
        handlerThread = new HandlerThread(
                "WebDownloader", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    private static boolean needsRestart() {
        return handler == null || handlerThread == null || !handlerThread.isAlive();
    }

    private static void ensureThread() {
        if (needsRestart()) {
            startThread();
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    /**
     * Each post moves the stop to 120,000 ms after this task's delay, e.g. a 5,000 ms post
     * schedules the stop at 125,000 ms, unless an earlier post's stop is due later.
     */
    public static void postDelayed(Runnable runnable, long delayInMillis) {
        synchronized (lock) {
            ensureThread();

            // Remove currently-scheduled delayed stop task, if any
            if (delayedStopTask != null) {
                handler.removeCallbacks(delayedStopTask);
            }

            // Schedule the work
            if (delayInMillis > 0L) {
                handler.postDelayed(runnable, delayInMillis);
            } else {
                handler.post(runnable);
            }

            // Schedule the next stop task
            if (delayedStopTask == null) {
                delayedStopTask = new IdleStopTask();
            }

            // A stop already due later, for a task still waiting, is kept.
            long stopTaskDelay = Math.max(120000L + delayInMillis,
                    expiryTime - SystemClock.elapsedRealtime());
            handler.postDelayed(delayedStopTask, stopTaskDelay);
            expiryTime = SystemClock.elapsedRealtime() + stopTaskDelay;
        }
    }

    private static void stopThread() {
        handlerThread.quit();

        handlerThread = null;
        handler = null;
        delayedStopTask = null;
    }


    private static class IdleStopTask implements Runnable {

        @Override
        public void run() {
            synchronized (lock) {
                // Stops only once the latest expiry has passed. Afterwards handler is null until
                // the next post restarts the thread.
                if (SystemClock.elapsedRealtime() >= expiryTime) {
                    stopThread();
                }
            }
        }
    }
}
