/*
 * Base for list presenters: start shows loading, and startLatch uses a CountDownLatch as a guard
 * so that loadData runs only when no load is pending; tryCountDown releases it.
 */
package so.wisdom.mindclear.presenter;

import java.util.concurrent.CountDownLatch;

import so.wisdom.clear.utils.CleanLog;

public abstract class BasePresenter implements ListContract.Presenter {
    protected CountDownLatch latch;
    protected ListContract.View view;

    protected abstract void loadData();

    @Override
    public void attachView(ListContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        this.view.showLoading();
    }

    /**
     * With cnt 2, two tryCountDown calls are needed before another startLatch can load; a call
     * made while a latch exists only logs.
     */
    protected void startLatch(int cnt) {
        if (this.latch == null) {
            this.latch = new CountDownLatch(cnt);
            loadData();
            return;
        }
        CleanLog.debug(getClass().getSimpleName(), "start doing return");
    }

    protected void tryCountDown() {
        if (this.latch != null) {
            CleanLog.debug(getClass().getSimpleName(), "tryStop countDown");
            this.latch.countDown();
            if (this.latch.getCount() == 0) {
                CleanLog.debug(getClass().getSimpleName(), "tryStop countDown finish");
                this.latch = null;
            }
        }
    }
}
