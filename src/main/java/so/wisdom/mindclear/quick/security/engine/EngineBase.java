/*
 * Gives engines a shared, optional EngineCallback field that subclasses notify on start, finish
 * and cancel.
 */
package so.wisdom.mindclear.quick.security.engine;

import so.wisdom.mindclear.quick.security.callback.EngineCallback;

public abstract class EngineBase implements Engine {

    protected EngineCallback callback;

    protected void setCallback(EngineCallback callback) {
        this.callback = callback;
    }
}
