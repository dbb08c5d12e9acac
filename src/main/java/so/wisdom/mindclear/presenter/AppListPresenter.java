package so.wisdom.mindclear.presenter;

import io.reactivex.functions.Consumer;

import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.data.AppInfo;
import so.wisdom.mindclear.data.CleanerService;

/**
 * Loads the app list of one type. A new load begins only after the previous one has delivered or
 * failed.
 */
public class AppListPresenter extends BasePresenter {
    private static final String TAG = "AppListPresenter";
    private CleanerService dataSource;
    private int type;

    public AppListPresenter(CleanerService dataSource, int type) {
        this.dataSource = dataSource;
        this.type = type;
    }

    @Override
    public void start() {
        super.start();
        // With a latch of one, a start while a load is pending shows onStart but does not load
        // again.
        startLatch(1);
    }

    @Override
    protected void loadData() {
        loadItems();
    }

    private void loadItems() {
        this.dataSource.loadAppItems(this.type).subscribe(new Consumer<List<AppInfo>>() {
            @Override
            public void accept(List<AppInfo> data) {
                // Counted down before showing data, so the latch is already released when the view
                // reacts.
                AppListPresenter.this.tryCountDown();
                AppListPresenter.this.view.showData(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(AppListPresenter.TAG, throwable.getMessage());
                // Released on failure too, so the next start loads again.
                AppListPresenter.this.tryCountDown();
            }
        });
    }
}
