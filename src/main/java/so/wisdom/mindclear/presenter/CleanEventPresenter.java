/*
 * Forwards finished clean steps from the result store to the view. handleEvent acts only when
 * stepType is "complete" and picks one show method by the action string. Each show method reads
 * its data from CleanResultStore and mostly hides loading once the data is shown. start shows
 * loading and at once reports the scan as complete.
 */
package so.wisdom.mindclear.presenter;

import android.text.TextUtils;

import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.mindclear.data.CleanResultStore;

public class CleanEventPresenter implements CleanEventContract.Presenter {
    private static final String TAG = "CleanEventPresenter";
    private CleanResultStore model;
    private CleanEventContract.View view;

    public CleanEventPresenter(CleanResultStore model) {
        this.model = model;
    }

    @Override
    public void attachView(CleanEventContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        // start loads nothing itself; data reaches the view only through handleEvent.
        this.view.showLoading();
        this.view.onScanComplete();
    }

    private void showApkList() {
        // The APK groups are taken from the store and shown before loading is hidden.
        List<ApkGroupData> list = this.model.drainApkGroups();
        this.view.showApkItems(list);
        this.view.hideLoading();
    }

    private void showApkPath(String apkPath) {
        // A path update leaves the loading state as it is.
        this.view.showCurrentPath(apkPath);
    }

    private void showPhotos() {
    }

    private void showShortVideos() {
        AllGarbageBean videoGarbage = this.model.getShortVideoGarbage();
        // With no short-video result in the store, nothing is shown and loading stays visible.
        if (videoGarbage != null) {
            this.view.showFileItems(videoGarbage.getGarbageList());
            this.view.hideLoading();
        }
    }

    private void showLargeFiles() {
        this.view.hideLoading();
        this.view.showLargeFileList(this.model.drainLargeFiles());
    }

    private void showRedundancy() {
        this.view.showRedundancyList(this.model.drainRedundancyGroups());
        this.view.hideLoading();
    }

    private void showCleanedSize(long cleanedSize) {
        this.view.showCleanedSize(cleanedSize);
        this.view.hideLoading();
    }

    @Override
    public void handleEvent(String action, String stepType, long cleanedSize, String apkPath) {
        CleanLog.debug(TAG, "handleEvent: " + stepType);
        // An empty or other stepType is ignored, and an unlisted action falls to default and does
        // nothing; e.g. the LARGE_FILE action with "complete" shows the large files, while with
        // "running" nothing happens.
        if (!TextUtils.isEmpty(stepType) && stepType.equals("complete")) {
            switch (action) {
                case "so.wisdom.mindclear.intent.APK":
                    showApkList();
                    return;
                case "so.wisdom.mindclear.intent.CLEAN":
                    showCleanedSize(cleanedSize);
                    return;
                case "so.wisdom.mindclear.intent.PHOTO":
                    showPhotos();
                    return;
                case "so.wisdom.mindclear.intent.LARGE_FILE":
                    showLargeFiles();
                    return;
                case "so.wisdom.mindclear.intent.SHORT_VIDEO":
                    showShortVideos();
                    return;
                case "so.wisdom.mindclear.intent.REDUNDANCY":
                    showRedundancy();
                    return;
                case "so.wisdom.mindclear.intent.APK_PATH":
                    showApkPath(apkPath);
                    return;
                default:
                    return;
            }
        }
    }
}
