/*
 * Entry point for scans. create stores the application context in AppContextHolder, builds a
 * SafeEngineImpl and reports success or failure to the optional InitCallback. scan then wraps the
 * package list and result callback in a ScanFilter and hands it to that engine.
 */
package so.wisdom.mindclear.quick.security;

import android.content.Context;

import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;
import so.wisdom.mindclear.quick.security.engine.Engine;
import so.wisdom.mindclear.quick.security.engine.SafeEngineImpl;

public class SafeEngineManager {

    private static final String TAG = "SafeEngineManager";
    private Engine engine;

    private SafeEngineManager(Context context, InitCallback callback) {
        try {
            // This must run before the engine is built, because the scanners later read the
            // context from AppContextHolder.
            AppContextHolder.getInstance().init(context);
            CleanLog.debug(TAG, "init SafeEngine");
            engine = new SafeEngineImpl();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public static SafeEngineManager create(Context context, InitCallback callback) {
        return new SafeEngineManager(context, callback);
    }

    /**
     * 扫描方法
     * @param packageNames 包名列表
     * @param callback 扫描结果回调
     */
    public void scan(List<String> packageNames, ScanCallback callback) {

        // If construction failed, engine is still null and this throws NullPointerException, so
        // callers should only scan after onSuccess.
        engine.scan(new ScanFilter()
                .setCallback(callback)
                .setPackageNames(packageNames));
    }
}
