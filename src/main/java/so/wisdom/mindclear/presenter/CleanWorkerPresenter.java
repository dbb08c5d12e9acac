/*
 * Relays clean-worker results to a view and lets the view trigger a clean. onWorkerEvent keeps
 * only "complete" events for the two clean actions, stores their size in pendingSize, and pushes
 * it to the view through notifySize. requestStart asks the view to start cleaning unless it
 * reports itself finished. setView must be called first, because every path dereferences view.
 */
package so.wisdom.mindclear.presenter;

import so.wisdom.clear.utils.CleanLog;

public class CleanWorkerPresenter implements ServiceContract.Presenter {

    private ServiceContract.View view;
    /**
     * Starts at 0, which already counts as pending, so notifySize before any event reports 0. A
     * negative size from an event is stored but never reported.
     */
    private long pendingSize = 0;

    @Override
    public void setView(ServiceContract.View view) {
        this.view = view;
    }

    @Override
    public void requestStart() {
        // Starts the clean only while the view is not finished.
        if (!view.isFinished()) {
            view.startClean();
        }
    }

    /**
     * 通知界面
     */
    public void notifySize() {
        if (hasPendingSize()) {
            view.onSizeReported(pendingSize);
        }
    }

    @Override
    public void onWorkerEvent(String action, String state, long totalSize) {
        CleanLog.debug(this.getClass().getSimpleName(), "handleWorkerEvent: " + state + "," + totalSize);
        // state is dereferenced directly, so a null state throws NullPointerException. Any action
        // other than the two clean actions is ignored.
        if (state.equals("complete")) {
            switch (action) {
                case "so.wisdom.mindclear.intent.CLEAN":
                case "so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE":
                    pendingSize = totalSize;
                    notifySize();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean hasPendingSize() {
        return pendingSize >= 0;
    }
}
