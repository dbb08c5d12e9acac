/*
 * Every broadcast goes through one receiver to the presenter, and the presenter's view callbacks
 * are forwarded to the abstract hooks. A subclass therefore supplies only the progress display,
 * the scan start and the handling of paths and large files. The receiver lives from onCreate to
 * onDestroy, so events reach the presenter while the screen is paused or stopped too. A shared
 * ScanState flag decides on each resume whether the presenter starts again.
 */
package so.wisdom.mindclear.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.presenter.CleanEventContract;
import so.wisdom.mindclear.presenter.CleanEventPresenter;

/**
 * Base of the screens that show what MindCleanService finds. The service's broadcasts go to a
 * CleanEventPresenter, which reads the results from CleanResultStore and hands them to the
 * screen. Once the screen is set up the presenter asks for a scan, which startScanService starts.
 */
public abstract class BaseFileActivity extends AppCompatActivity implements CleanEventContract.View {

    /**
     * Created and attached before the receiver is registered, so onReceive never finds it null.
     */
    private CleanEventContract.Presenter presenter;

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action goes along with the extras for the presenter to branch on; a missing
            // clean_size reads as 0 and missing strings read as null.
            presenter.handleEvent(intent.getAction(), intent.getStringExtra("event"),
                    intent.getLongExtra("clean_size", 0), intent.getStringExtra("path"));
        }
    };

    public abstract void showProgress();

    public abstract void hideProgress();

    /**
     * Starts the service scan whose results this screen shows.
     */
    public abstract void startScanService();

    public abstract void onPathSelected(String path);

    /**
     * Receives the files of a finished large-file scan.
     */
    public abstract void onFilesScanned(List<FileInfo> items);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CleanEventPresenter(CleanResultStore.getInstance());
        presenter.attachView(this);
        // Only these seven actions reach the presenter; a new broadcast from the service needs its
        // action added here as well.
        IntentFilter filter = new IntentFilter();
        filter.addAction("so.wisdom.mindclear.intent.APK");
        filter.addAction("so.wisdom.mindclear.intent.CLEAN");
        filter.addAction("so.wisdom.mindclear.intent.PHOTO");
        filter.addAction("so.wisdom.mindclear.intent.LARGE_FILE");
        filter.addAction("so.wisdom.mindclear.intent.SHORT_VIDEO");
        filter.addAction("so.wisdom.mindclear.intent.REDUNDANCY");
        filter.addAction("so.wisdom.mindclear.intent.APK_PATH");
        registerReceiver(eventReceiver, filter);
    }

    /**
     * Runs before the subclass's onResume, which clears ScanState.cleaning: the presenter starts
     * on the first resume and again after a clean handed off from the screen set the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ScanState.getInstance().cleaning) {
            presenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; skipping it would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(eventReceiver);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onScanComplete() {
        startScanService();
    }

    @Override
    public void showCurrentPath(String path) {
        onPathSelected(path);
    }

    @Override
    public void showLargeFileList(List<FileInfo> list) {
        // Passes the presenter's list object straight through, without copying.
        onFilesScanned(list);
    }

    /**
     * The results below are not shown by the file screens; a screen that shows them overrides
     * these.
     */
    @Override
    public void showApkItems(List<ApkGroupData> list) {
    }

    @Override
    public void showCleanedSize(long size) {
    }

    @Override
    public void showFileItems(ArrayList<GarbageBean> items) {
    }

    @Override
    public void showRedundancyList(List<RedundancyGroupData> list) {
    }
}
