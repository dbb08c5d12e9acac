/*
 * Checks for setting-level problems. scan posts a BugReportTask to DelayedTaskRunner, which builds
 * a type-1 BugInfo listing each reason found and passes it to the filter's ScanCallback. The
 * inherited EngineCallback is notified around the check only when one has been set.
 */
package so.wisdom.mindclear.quick.security.engine;

import java.util.ArrayList;

import so.wisdom.clear.utils.DelayedTaskRunner;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;
import so.wisdom.mindclear.quick.security.entry.BugInfo;

public class BugCheckHandler extends EngineBase {

    @Override
    public void scan(ScanFilter filter) {
        // A null filter gives a null scanCallback, and the task then fails when it reports the
        // bug.
        DelayedTaskRunner.post(new BugReportTask(filter == null ? null : filter.getCallback()));
    }

    private class BugReportTask implements  Runnable {

        private final ScanCallback scanCallback;

        private BugReportTask(ScanCallback scanCallback) {
            this.scanCallback = scanCallback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onStart();
            }

            BugInfo switchBug = new BugInfo(1, "SwitchBug", "", "", "");
            ArrayList<String> reasons = new ArrayList<>();
            // The only check made: if real-time protection is off in LocalSettings, the reason
            // real_time_no_use is added. This needs AppContextHolder to be initialized.
            if (!LocalSettings.getInstance(AppContextHolder.getInstance().getContext()).isRealtimeProtectionEnabled()) {
                reasons.add("real_time_no_use");
            }

            switchBug.problems = reasons;

            if (callback != null) {
                callback.onFinish();
            }

            // type is always 1 here, so the bug is reported even when reasons is empty.
            if (switchBug.type == 1) {
                scanCallback.onBugFound(switchBug);
            }
        }
    }
}
