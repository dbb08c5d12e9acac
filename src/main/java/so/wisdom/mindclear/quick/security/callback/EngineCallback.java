/*
 * Lifecycle hooks an engine calls when it starts, finishes or is cancelled.
 */
package so.wisdom.mindclear.quick.security.callback;

public interface EngineCallback {

    void onStart();

    void onFinish();

    void onCancel();
}
