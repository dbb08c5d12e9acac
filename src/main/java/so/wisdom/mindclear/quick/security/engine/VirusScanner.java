/*
 * Drives virus-scan progress. scan stores the filter's ScanCallback, attaches a listener to a
 * ScanAnimator and starts a FileScanThread. That thread counts the installed packages, reports the
 * total, then steps the animator's target through each index with a random 0 to 9 ms pause; no
 * package is inspected. The animator ticks on its own executor. The listener forwards progress on
 * a 0 to 100 scale and, once progress reaches 0.99, reports an empty result list and finish.
 * cancel sets a flag that stops the animator on its next tick.
 */
package so.wisdom.mindclear.quick.security.engine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.reactivex.functions.Cancellable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;
import so.wisdom.mindclear.quick.security.scan.ScanAnimator;

public class VirusScanner extends EngineBase implements Cancellable {

    private final ScanAnimator scanAnimator = new ScanAnimator();
    private ScanCallback scanCallback;
    private int packageCount = 0;
    private boolean cancelled = false;

    @Override
    public void scan(ScanFilter filter) {
        if (callback != null) {
            callback.onStart();
        }

        // filter must not be null. The stored scanCallback is read later by both the thread and
        // the animator listener.
        scanCallback = filter.getCallback();
        scanAnimator.setListener(new ScanListener());

        // A null package list is replaced by an empty one.
        new FileScanThread(filter.getPackageNames() == null ? new ArrayList<>() : filter.getPackageNames()).start();
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback.onCancel();
        }
        // The flag is checked on the animator's next tick, which stops the executor;
        // FileScanThread keeps running regardless.
        cancelled = true;
    }

    private class ScanListener implements ScanAnimator.ProgressListener {

        @Override
        public void onProgress(float progress) {
            if (cancelled) {
                scanAnimator.stop();
            } else {
                // The animator sends values from 0 to 1, clamped, so 0.42 becomes 42.
                scanCallback.onProgress(progress * 100);
            }
        }

        @Override
        public void onComplete() {
            CleanLog.error("VirusScanner", "onScanVirusFinish");
            // The target becomes packageCount / packageCount = 1 (or 1 when the count is zero)
            // before the animator stops.
            scanAnimator.updateTarget(packageCount);
            scanAnimator.stop();
            // Reports completion as 100 on both progress callbacks with an empty result list, then
            // finishes.
            scanCallback.onScanProgress(100);
            scanCallback.onScanResults(new ArrayList<>());
            scanCallback.onProgress(100);
            scanCallback.onFinish();

            callback.onFinish();
        }
    }

    public class FileScanThread extends Thread {

        List<String> packageNames;

        public FileScanThread(List<String> packageNames) {
            this.packageNames = packageNames;
        }

        @Override
        public void run() {
            setName("FileScanThread");
            try {
                CleanLog.debug("VirusScanner", "FileScanThread invoke");
                PackageManager manager = AppContextHolder.getInstance().getContext().getPackageManager();
                List<PackageInfo> packages = manager.getInstalledPackages(0);
                List<PackageInfo> filtered = new ArrayList<>();

                for(PackageInfo packageInfo : packages) {
                    filtered.add(packageInfo);
                }

                // onComplete also reads packageCount, so it is set before the animator starts.
                packageCount = filtered.size();
                scanCallback.onTotalCount(packageCount);

                // 启动扫描动画
                scanAnimator.setTotal(packageCount);
                // setTotal must come before start and updateTarget, so each target is divided by
                // the package count.
                scanAnimator.start();

                // 扫描文件
                scanAnimator.updateTarget(0);
                Random random = new Random();
                // The last target set is (count-1)/count, just under 1; for example 199/200 =
                // 0.995. The animator reaches target 1 only through onComplete.
                for (int i = 0, j = packageCount; i < j; i++) {
                    // An interrupt makes sleep throw InterruptedException, which is reported
                    // through onError below.
                    sleep(random.nextInt(10));
                    scanAnimator.updateTarget(i);
                }
            } catch (Exception e) {
                // Any failure, such as a context that was never initialized, is passed to onError
                // with the exception text.
                CleanLog.error("VirusScanner", "FileScanThread");
                if (scanCallback != null) {
                    scanCallback.onError("FileScanThread: " + e.toString());
                }

                e.printStackTrace();
            }
        }
    }
}
