/*
 * Loads one type of junk files from CleanerService into a list view, allowing one load at a time
 * through the latch in BasePresenter.
 */
package so.wisdom.mindclear.presenter;

import io.reactivex.functions.Consumer;

import java.util.List;

import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.data.CleanerService;

public class CommonListPresenter extends BasePresenter {
    private CleanerService dataSource;
    private int type;

    public CommonListPresenter(CleanerService service, int type) {
        this.dataSource = service;
        this.type = type;
    }

    @Override
    public void start() {
        super.start();
        // A count of 1 means the single result or error releases the guard.
        startLatch(1);
    }

    @Override
    protected void loadData() {
        this.dataSource.loadJunkItems(this.type).subscribe(new Consumer<List<FileInfo>>() {
            @Override
            public void accept(List<FileInfo> data) {
                // The guard is released before the data is shown, so a start called from showData
                // could load again.
                CommonListPresenter.this.tryCountDown();
                CommonListPresenter.this.view.showData(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                error.printStackTrace();
                // Released on failure too, so the next start loads again.
                CommonListPresenter.this.tryCountDown();
            }
        });
    }
}
