/*
 * Checks that get() on AbsFuture and on FutureImpl returns only once a result is set. A worker
 * blocks in get(), and the test wakes it through the future's monitor without a result and checks
 * that it still waits. It then sets the result and expects get() to return it. Both the untimed
 * and the ten-second timed get are covered.
 */
package com.obmevel.android.p1.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FutureTest {

    /** A wake-up with no result or cancel yet, as a spurious one, must not end get(). */
    private static void getWaitsThroughAnEmptyWakeUp(Future<String> future, Consumer<String> setResult,
            boolean timed) throws Exception {
        // Starts as none, so a get() that never returned fails the final equality; an exception is
        // kept as its text so the failure shows it.
        AtomicReference<String> got = new AtomicReference<>("none");
        Thread worker = new Thread(() -> {
            try {
                got.set(timed ? future.get(10, TimeUnit.SECONDS) : future.get());
            } catch (Exception e) {
                got.set(e.toString());
            }
        });
        worker.start();
        // Polls until the worker is blocked inside get(), so the wake-up cannot arrive before it
        // waits.
        while (worker.getState() != Thread.State.WAITING && worker.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        // notifyAll needs the monitor held, and it reaches get() only if the future waits on
        // itself.
        synchronized (future) {
            future.notifyAll();
        }
        worker.join(200);
        // Still alive after 200 ms means the empty wake-up did not end get().
        assertTrue(worker.isAlive());

        setResult.accept("done");
        worker.join(5000);
        assertEquals("done", got.get());
    }

    @Test
    public void getReturnsOnlyTheResult() throws Exception {
        for (boolean timed : new boolean[]{false, true}) {
            AbsFuture<String> abs = new AbsFuture<>();
            getWaitsThroughAnEmptyWakeUp(abs, abs::setResult, timed);
            FutureImpl<String> impl = new FutureImpl<String>("task") {
                @Override
                public void implement() {
                }
            };
            getWaitsThroughAnEmptyWakeUp(impl, impl::setResult, timed);
        }
    }
}
