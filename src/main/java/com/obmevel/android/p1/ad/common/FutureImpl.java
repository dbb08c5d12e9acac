/*
 * An Implementable, built with a tag, that is also a Future completed by setResult or cancel. Each
 * stores the outcome, then, holding the monitor, wakes all waiters and sets mDone. The get methods
 * wait on that monitor until mDone is set and refuse to block on the main looper thread. The timed
 * form throws IllegalStateException once its interval passes with no outcome.
 */
package com.obmevel.android.p1.ad.common;

import android.os.Looper;

import com.obmevel.android.p1.common.async.Implementable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * + 异步类实现
 */
public abstract class FutureImpl<V> extends Implementable implements Future<V> {

    public boolean mDone = false;
    public boolean mCancelled = false;
    public V mResult = null;

    /**
     * The tag goes to Implementable unchanged.
     */
    public FutureImpl(String tag) {
        super(tag);
    }

    private void assertNotOnMainThread() {
        Looper m = Looper.myLooper(), main = Looper.getMainLooper();
        if (m == null || m != main) {
            return;
        }
        throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
    }

    public void setResult(V result) {
        // Clears a flag left by an earlier cancel, so the last call decides the outcome.
        mCancelled = false;
        mResult = result;
        synchronized (this) {
            notifyAll();
            mDone = true;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        // A cancelled future yields null from both get methods.
        mResult = null;
        synchronized (this) {
            notifyAll();
            mDone = true;
        }
        return true;
    }

    @Override
    public V get() throws InterruptedException {
        if (!mDone) {
            assertNotOnMainThread();
        }
        synchronized (this) {
            // Looping rechecks mDone after each wake-up, so a spurious or unrelated notify does
            // not end the wait early.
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
                // TimeUnit converts to milliseconds, for example 3 SECONDS becomes 3000.
                long timeoutMS = unit.toMillis(timeout);
                long now = System.currentTimeMillis();
                long later = now;
                // A wake-up before the result waits again for the rest of the interval.
                do {
                    wait(timeoutMS - (later - now));
                    later = System.currentTimeMillis();
                } while (!mDone && later - now < timeoutMS);
                // Throws only if the full interval passed and no result arrived.
                if (later - now >= timeoutMS && !mDone) {
                    throw new IllegalStateException("timeout");
                }
            }
        }
        // Reached with mDone set, either before the lock was taken or during the wait; a cancelled
        // future returns null here.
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
