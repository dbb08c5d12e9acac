/*
 * Tells the caller whether SafeEngineManager finished building its scan engine.
 */
package so.wisdom.mindclear.quick.security;

public interface InitCallback {

    /**
     * 引擎初始化成功回调
     */
    void onSuccess();

    /**
     * 引擎初始化失败回调
     */
    void onFailure();
}
