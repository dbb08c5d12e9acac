/*
 * Pairs the view and presenter interfaces that let a worker's completion size reach the view and
 * let the view start a clean.
 */
package so.wisdom.mindclear.presenter;

public interface ServiceContract {

    interface View {
        boolean isFinished();
        void startClean();
        void onSizeReported(long totalSize);
    }

    interface Presenter {
        void setView(View view);
        void requestStart();
        void onWorkerEvent(String action, String state, long totalSize);
    }

}
