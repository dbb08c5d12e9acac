/*
 * Background service that turns action intents into scan and clean calls on a
 * CleanerServicePresenter and reports each result back as a broadcast. onCreate wires the
 * presenter to the shared stores and caches, registers the service as the presenter's view and may
 * put it in the foreground. onStartCommand then dispatches on the intent action. Results come back
 * through the ManagerContract.View callbacks, and each one broadcasts an action with an "event"
 * extra and, for cleans, a "clean_size" extra. A finished full scan broadcasts completion and
 * stops the service.
 */
package so.wisdom.mindclear.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.data.FileScanRepository;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.presenter.CleanerServicePresenter;
import so.wisdom.mindclear.presenter.ManagerContract;

public class MindCleanService extends Service implements ManagerContract.View {
    private static final String TAG = MindCleanService.class.getSimpleName();

    /**
     * Set in onCreate, which the system always runs before any onStartCommand, so the dispatch
     * below can use it.
     */
    ManagerContract.Presenter presenter;

    @Override public void onCreate() {
        super.onCreate();
        CleanResultStore resultStore = CleanResultStore.getInstance();
        CleanerService cleanerService = FileDataHelper.create(this);
        AppResourceCache resourceCache = AppResourceCache.getInstance();
        resourceCache.init(this);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

        presenter = new CleanerServicePresenter(getApplicationContext(), resultStore, cleanerService,
                RecordStore.getInstance(),
                new FileScanRepository(),
                resourceCache);
        CleanLog.debug(TAG, "CleanerService CleanerServicePresenter");
        // Registers this service as the receiver of the presenter's result callbacks,
        // onScanFinished and the on* methods below.
        presenter.setView(this);
        showForegroundNotification();
    }

    private void showForegroundNotification() {
        CleanLog.debug(TAG, "showNotification");
        // The service goes foreground only when the always-on notification preference is set.
        // Otherwise it runs as a plain background service with no notification.
        if (!PrefsManager.getInstance().isNotificationAlways()) {
            CleanLog.debug(TAG, "showNotification close!");
            return;
        }
        // Records a statistics event each time the notification is shown.
        UmengStats.getInstance().onEventWithValue(this, "mind_clear_notification_show", "mind_clear_notification_often");
        Notification notification = NotificationHelper.buildCleanNotification(this);
        NotificationManager notificationManager  = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // On O and later, startForeground ties the notification to the service. Older releases
        // only post it, under the same id that NotificationHelper.cancelCleanNotification removes.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            startForeground(ViewUtils.ongoingNotificationId, notification);
        }else{
            notificationManager.notify(ViewUtils.ongoingNotificationId, notification);
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        CleanLog.debug(TAG, "onStartCommand: " + intent);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            CleanLog.debug(TAG, "onStartCommand ACTION: " + action);
            switch (action) {
                // 开始扫描
                case "so.wisdom.mindclear.intent.SCAN_ALL":
                case "so.wisdom.mindclear.intent.SCAN_ALL_BY_USER":
                case "so.wisdom.mindclear.intent.SCAN_BY_ALARM":
                    presenter.start();
                    break;
                case "so.wisdom.mindclear.intent.SCAN_WECHAT":
                    if (presenter != null) {
                        presenter.scanWeChatJunk();
                    }
                    break;
                case "so.wisdom.mindclear.intent.CLEAN": {
                    // Code 16 cleans the packages ScanState returns from takeRecentPackages. Any
                    // other value, including the -1 default when the extra is missing, cleans the
                    // list from takePendingKills.
                    int code = intent.getIntExtra("clean_type", -1);
                    if (code == 16) {
                        presenter.clean(code, ScanState.getInstance().takeRecentPackages());
                    } else {
                        presenter.clean(code, ScanState.getInstance().takePendingKills());
                    }
                    break;
                }

                case "so.wisdom.mindclear.intent.QUICK_CACHE":
                    if (presenter != null) {
                        presenter.scanCache();
                    }
                    break;
                case "so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE":
                    if(presenter!= null){
                        // ScanState supplies the package list handed to cleanCache. The outcome
                        // comes back through onQuickCleanCache.
                        List<String> ignoreList = ScanState.getInstance().takeIgnoredPackages();
                        presenter.cleanCache(0, ignoreList);
                    }
                    break;
                case "so.wisdom.mindclear.intent.QUICK_PHOTO_CACHE":
                    if (presenter != null) {
                        presenter.scanPhotoCache();
                    }
                    break;
                case "so.wisdom.mindclear.intent.PHOTO":
                    presenter.scanPhoto();break;
                case "so.wisdom.mindclear.intent.LARGE_FILE":
                    // The category is selected before the large-file scan starts.
                    presenter.selectCategory(10);
                    presenter.scanLargeFiles(getApplicationContext(), false);break;
                case "so.wisdom.mindclear.intent.REDUNDANCY":
                    presenter.scanRedundancy();break;
                case "so.wisdom.mindclear.intent.SHORT_VIDEO":
                    presenter.scanShortVideo();break;
                case "so.wisdom.mindclear.intent.APK":
                    presenter.scanApk();break;
                case "so.wisdom.mindclear.intent.CLEAN_MEMORY":
                    if(presenter!=null){
                        presenter.cleanMemory(9);
                    }

                    break;

                default:
                    break;
            }
        } else {
            // A null intent, or one with no action, starts no work, so the service stops itself.
            // stopSelf(startId) does nothing if a newer start request has arrived since this one.
            stopSelf(startId);
            CleanLog.debug(TAG, "stop self: " + startId);
        }
        // The base Service result decides whether the system restarts the service after killing
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onScanFinished() {
        // Completion of a full scan is broadcast with event "complete". The plain stopSelf then
        // stops the service even if other start requests are still pending.
        Intent intent = new Intent("so.wisdom.mindclear.intent.SCAN_FINSISH");
        intent.putExtra("event", "complete");
        sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Left empty, so total-size updates produce no broadcast.
     */
    @Override public void showTotalSize(long size) {
    }

    @Override public void onClean(String event, long size, List<Object> list) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.CLEAN");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", size);
        sendBroadcast(intent);
    }

    @Override public void onQuickCache(String event, long size, List<Object> list) {
        // Only a completed cache scan stores its size in preferences. Other events are broadcast
        // without a size.
        if("complete".equals(event)){
            PrefsManager.getInstance().setCleanOneSize(size);
        }
        Intent intent = new Intent("so.wisdom.mindclear.intent.QUICK_CACHE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onQuickCleanCache(String event, long size, List<Object> list) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", size);
        sendBroadcast(intent);
        // Every callback, whatever its event, marks the device as cleaned and stores the current
        // time in milliseconds.
        PrefsManager.getInstance().setCleanUp(true);
        PrefsManager.getInstance().setLastCleanTimeInterval(System.currentTimeMillis());
    }

    @Override public void onQuickPhotoCache(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.QUICK_PHOTO_CACHE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onRedundancy(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.REDUNDANCY");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onLargeFile(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.LARGE_FILE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onPhoto(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.PHOTO");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onCategoryScanned(String event, AllGarbageBean bean) {
        // This reuses the large-file action, so receivers of that action get category-scan events
        // alongside onLargeFile's and cannot tell them apart by action alone.
        Intent intent = new Intent("so.wisdom.mindclear.intent.LARGE_FILE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onCleanMemory(String event, String result) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.CLEAN_MEMORY_RESULT");
        intent.putExtra("event", event);
        // Here clean_size is a String, unlike the long sent by onClean and onQuickCleanCache, so
        // receivers must read it with the matching getter.
        intent.putExtra("clean_size", result);
        sendBroadcast(intent);
    }

    @Override public void onAppJunk(String event, String action) {
        // The presenter chooses the broadcast action, so the action this callback sends varies
        // from call to call.
        Intent intent = new Intent(action);
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onApk(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.APK");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public void onShortVideo(String event) {
        Intent intent = new Intent("so.wisdom.mindclear.intent.SHORT_VIDEO");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override public IBinder onBind(Intent intent) {
        // Started-only service: binding is not offered, and onBind returns null.
        return null;
    }
}
