/*
 * Produces a smoothed progress value from 0 to 1. Callers set a total, call start, then move a
 * target fraction with updateTarget while a single-thread scheduled executor calls tick every 16
 * ms. Each tick adds the current speed to progress, then adjusts the speed from where progress
 * stands relative to the target, so progress creeps forward even while the target lags. From 0.99
 * on, onComplete fires on every tick until stop. minSpeed and finished are static, so their values
 * are shared by all instances.
 */
package so.wisdom.mindclear.quick.security.scan;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScanAnimator {

    private ProgressListener listener;
    private ScheduledExecutorService executor;
    private float progress;
    private float speed;
    private int total;
    private float target;
    private boolean cancelled = false;
    private static float minSpeed = 0.0016f;
    private static boolean finished;

    public void setTotal(int total) {
        this.total = total;
    }

    public void updateTarget(int index) {
        // With a total of zero the target jumps straight to 1; otherwise index 50 of 200 gives
        // 0.25.
        if (total == 0) {
            target = 1f;
        } else {
            target = (float) index / total;
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // reset zeroes progress, speed and target, so any updateTarget call meant to count must
        // come after start.
        reset();
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }

        // A tick every 16 ms at the base speed of 0.002 raises progress by about 0.125 per second.
        executor.scheduleWithFixedDelay(new TickTask(), 0, 16, TimeUnit.MILLISECONDS);
    }

    private void reset() {
        progress = 0;
        speed = 0;
        target = 0;
        cancelled = false;
    }

    public void stop() {
        if (executor != null) {
            // shutdownNow stops further ticks; clearing the field lets a later start create a new
            // executor.
            executor.shutdownNow();
        }
        executor = null;
    }

    private class TickTask implements Runnable {

        @Override
        public void run() {
            tick();
        }
    }

    private void tick() {
        progress += speed;
        // Target reached: speed is 0.008 per tick until progress hits 0.8, then 0.002.
        if (target >= 1) {
            finished = true;
            minSpeed = 0.002f;
            speed = 0.008f;    // 加快进度
            if(progress >= 0.8) {
                speed = 0.002f;
            }
        } else {
            // Speed never goes above 0.008, so in this branch each tick restarts at 0.002 before
            // the halving steps below.
            if (speed <= 0.8){
                speed = 0.002f;
            }

            // The halving rules stack. With progress 0.8 and target 0.5: 0.002 halved past 0.5
            // (target under 0.8), then halved again past 0.75, gives 0.0005 per tick.
            if(progress >= 0.3) {
                if(target == 0.0f)
                    speed /= 2;
            }

            if (progress >= 0.5) {
                if(target < 0.8f)
                    speed /= 2;
            }
        }

        if (progress >= 0.75) {
            if(target < 1.0f && !cancelled) {
                speed /= 2;
            } else {
                // With the target at 1, speed is set back to 0.008 from 0.75 on, overriding the
                // 0.002 set above for progress past 0.8.
                speed = 0.008f;
            }
        }

        if(progress >= 0.99) {
            // listener is used here without the null check below, so setListener must be called
            // before start.
            listener.onComplete();
            speed =  minSpeed;
        }

        if (listener != null) {
            // Values above 1 are clamped, because ticks keep adding speed until stop.
            listener.onProgress(progress > 1 ? 1 : progress);
        }

    }

    public interface ProgressListener {

        void onProgress(float progress);
        void onComplete();
    }
}
