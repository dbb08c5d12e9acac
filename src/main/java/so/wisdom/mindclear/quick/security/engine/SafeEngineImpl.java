/*
 * Combines the individual engines and runs them in a fixed order on each scan: bug check, no-op
 * handler, privacy scan, then virus scan. Every sub-engine gets the same ScanFilter and reports to
 * its ScanCallback itself. scan returns once each one has been dispatched, since the bug check is
 * posted to DelayedTaskRunner and the virus scan starts its own thread.
 */
package so.wisdom.mindclear.quick.security.engine;

import so.wisdom.mindclear.quick.security.callback.EngineCallback;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;
import so.wisdom.mindclear.quick.security.engine.dispatch.PrivacyScanner;

public class SafeEngineImpl implements SafeEngine {

    private final VirusScanner virusScanner;
    private final PrivacyScanner privacyScanner;
    private final NoOpHandler noOpHandler;
    private final BugCheckHandler bugChecker;

    public SafeEngineImpl() {
        // 病毒扫描器
        virusScanner = new VirusScanner();
        // VirusScanner calls callback.onFinish with no null check when its progress completes, so
        // it needs a callback set here; the no-op and bug handlers get none.
        virusScanner.setCallback(new EmptyEngineCallback());
        // 隐私扫描器
        privacyScanner = new PrivacyScanner();
        privacyScanner.setCallback(new EmptyEngineCallback());
        // 空处理器
        noOpHandler = new NoOpHandler();
        // 检测bug
        bugChecker = new BugCheckHandler();
    }

    @Override
    public void scan(ScanFilter filter) {
        // 扫描bug
        checkBugs(filter);

        // 空处理器扫描
        resetNoOpHandler();

        // 隐私扫描
        scanPrivacy(filter);

        // 病毒扫描
        scanWithVirusScanner(filter);
    }

    /**
     * 扫描病毒
     * @param filter 过滤条件
     */
    private void scanWithVirusScanner(ScanFilter filter) {
        if (virusScanner != null) {
            virusScanner.scan(filter);
        }
    }

    /**
     * 隐私扫描
     * @param filter 过滤条件
     */
    public void scanPrivacy(ScanFilter filter) {

        if (privacyScanner != null) {
            privacyScanner.scan(filter);
        }
    }

    /**
     * 空处理器扫描
     */
    private void resetNoOpHandler() {
        if (noOpHandler != null) {
            // null is passed because NoOpHandler ignores its filter.
            noOpHandler.scan(null);
        }
    }

    /**
     * 检测bug
     * @param filter 过滤条件
     */
    private void checkBugs(ScanFilter filter) {
        if (bugChecker != null) {
            bugChecker.scan(filter);
        }
    }

    /**
     * Do-nothing EngineCallback for sub-engines whose lifecycle events have no observer.
     */
    private class EmptyEngineCallback implements EngineCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCancel() {

        }
    }
}
