/*
 * A Future whose outcome is handed in from another thread by setResult or cancel. Each stores the
 * outcome, then, holding the object's monitor, wakes every waiter and sets mDone. The get methods
 * wait on that monitor until mDone is set and refuse to block on the Android main thread. A later
 * setResult or cancel overwrites an earlier outcome.
 */
package com.obmevel.android.p1.ad.common;

import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * + 异步类定义
 */
public class AbsFuture<V> implements Future<V> {

    public boolean mDone = false;
    public boolean mCancelled = false;
    public V mResult = null;

    /**
     * Throws only when the current thread's looper is the main looper; threads with no looper
     * pass.
     */
    private void assertNotOnMainThread() {
        Looper m = Looper.myLooper(), main = Looper.getMainLooper();
        if (m == null || m != main) {
            return;
        }
        throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
    }

    public void setResult(V result) {
        mCancelled = false;
        mResult = result;
        synchronized (this) {
            // Waiters woken here cannot resume until this block releases the lock, so by then they
            // see mDone set.
            notifyAll();
            mDone = true;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Clears any earlier result and reports success even when the future is already done.
        mCancelled = true;
        mResult = null;
        synchronized (this) {
            notifyAll();
            mDone = true;
        }
        return true;
    }

    @Override
    public V get() throws InterruptedException {
        // The main-thread check applies only when the call could block, so a finished future may
        // be read there.
        if (!mDone) {
            assertNotOnMainThread();
        }
        synchronized (this) {
            while (!mDone) {
                wait();
            }
        }
        return mResult;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException {
        if (!mDone) {
            assertNotOnMainThread();
        }
        synchronized (this) {
            if (!mDone) {
                long timeoutMS = unit.toMillis(timeout);
                long now = System.currentTimeMillis();
                long later = now;
                // A wake-up before the result waits again for the rest of the interval.
                do {
                    // For a 2-second timeout, a wake-up at 500 ms waits 2000 - 500 = 1500 ms more.
                    wait(timeoutMS - (later - now));
                    later = System.currentTimeMillis();
                } while (!mDone && later - now < timeoutMS);
                // Throws only if the full interval passed and no result arrived.
                if (later - now >= timeoutMS && !mDone) {
                    throw new IllegalStateException("timeout");
                }
            }
        }
        return mResult;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public boolean isDone() {
        return mDone;
    }

}
