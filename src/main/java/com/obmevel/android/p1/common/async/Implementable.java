/*
 * Base class for named background tasks: subclasses put their work in implement(), and run() wraps
 * it so a failure only produces an error log tagged with the task name.
 */
package com.obmevel.android.p1.common.async;

import com.obmevel.android.p1.common.log.LOG;

/**
 * A named task. Whatever implement() throws is logged under the name and goes no further.
 */
public abstract class Implementable implements Runnable {

    public final String mName;

    public Implementable(String name) {
        mName = name;
    }

    public abstract void implement();

    @Override
    public void run() {
        // Catching Throwable also stops Errors, so a failing task never ends the thread that runs
        // it.
        try {
            implement();
        } catch (Throwable e) {
            LOG.e("Implementable", "task(" + mName + ") failed: " + e, e);
        }
    }
}
