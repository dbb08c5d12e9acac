/*
 * Runs a security scan and turns its callbacks into stage and progress LiveData, plus SafeInfo
 * entries handed to a SafeViewModel. startScan creates an engine and registers this object as its
 * callback. onTotalCount posts stage 2, onProgress moves it to 3 and then 4, and onFinish posts 5.
 * Privacy and bug results become entries unless their key is found in SafeIgnoreDao. setListener
 * must be called before startScan, because the result callbacks use the listener without a null
 * check.
 */
package so.wisdom.mindclear.quick.security.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.security.SafeChecks;
import so.wisdom.mindclear.quick.security.SafeEngineManager;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.database.SafeIgnoreDao;
import so.wisdom.mindclear.quick.security.database.SafeInfo;
import so.wisdom.mindclear.quick.security.entry.BugInfo;
import so.wisdom.mindclear.quick.security.entry.PrivacyInfo;
import so.wisdom.mindclear.quick.security.entry.ScanInfo;

public class SafeScanViewModel extends AndroidViewModel implements ScanCallback {
    /**
     * Application context, so holding it in a ViewModel does not keep an Activity alive.
     */
    private final Context appContext;
    private final PackageManager packageManager;
    private final SafeIgnoreDao ignoreDao;
    private MutableLiveData<Integer> stage = new MutableLiveData<>();
    private MutableLiveData<Float> progress = new MutableLiveData<>();
    private SafeViewModel listener;
    private SafeEngineManager scanner;

    public SafeScanViewModel(Application application) {
        super(application);
        this.appContext = application;
        this.packageManager = application.getPackageManager();
        ignoreDao = new SafeIgnoreDao(application);
    }

    public void startScan() {
        // Each call builds a fresh engine and replaces the previous reference.
        scanner = SafeEngineManager.create(appContext, null);
        scanner.scan(null, this);
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onTotalCount(int count) {
        // The count itself is unused; only the stage moves.
        stage.postValue(2);
    }

    @Override
    public void onScanResults(List<ScanInfo> result) {
    }

    @Override
    public void onScanProgress(int progress) {
    }

    @Override
    public void onProgress(float progress) {
        // Example: a call with 75 while the delivered stage is 2 posts 3; a later call with 95
        // posts 4 only once that 3 has been delivered.
        this.progress.postValue(progress);
        // stage advances 2 -> 3 -> 4 as the overall progress passes 70% and 90%; a stage not yet
        // delivered reads as null and waits for a later call
        if (progress > 70 && Integer.valueOf(2).equals(stage.getValue())) {
            stage.postValue(3);
        } else if (progress > 90 && Integer.valueOf(3).equals(stage.getValue())) {
            stage.postValue(4);
        }
    }

    @Override
    public void onFinish() {
        // Posted unconditionally, so stage 5 may follow 2 or 3 directly.
        stage.postValue(5);
    }

    @Override
    public void onPrivacyFound(PrivacyInfo info) {
        CleanLog.debug("SafeScanViewMode", "onPrivacyScanComplete info: %s" + info);
        if (info == null) {
            return;
        }

        // Each of the three privacy kinds yields at most one entry under a fixed key, skipped when
        // that key has been ignored; all get type 2, which SafeViewModel routes to the privacy
        // store.
        if (SafeChecks.hasContent(info.clipItems) && ignoreDao.query("key_clip") == null) {
            final SafeInfo safeInfo = new SafeInfo();
            safeInfo.packageName = "key_clip";
            safeInfo.type = 2;
            safeInfo.riskLevel = 2;
            safeInfo.appName = appContext.getResources().getString(R.string.safe_privacy_clip);
            safeInfo.detailDescription = appContext.getResources().getString(R.string.safe_privacy_clip_des);
            listener.addEntry(safeInfo);
        }
        if (SafeChecks.hasRecords(info.entries) && ignoreDao.query("brow_histroy") == null) {
            final SafeInfo safeInfo = new SafeInfo();
            safeInfo.packageName = "brow_histroy";
            safeInfo.type = 2;
            safeInfo.riskLevel = 2;
            safeInfo.appName = appContext.getResources().getString(R.string.safe_privacy_browse);
            safeInfo.detailDescription = appContext.getResources().getString(R.string.safe_privacy_browse_des);
            listener.addEntry(safeInfo);
        }
        if (SafeChecks.hasContent(info.searchItems) && ignoreDao.query("search_history") == null) {
            final SafeInfo safeInfo = new SafeInfo();
            safeInfo.packageName = "search_history";
            safeInfo.type = 2;
            safeInfo.riskLevel = 2;
            safeInfo.appName = appContext.getResources().getString(R.string.safe_privacy_search);
            safeInfo.detailDescription = appContext.getResources().getString(R.string.safe_privacy_search_des);
            listener.addEntry(safeInfo);
        }
    }

    @Override
    public void onBugFound(BugInfo info) {
        // info.problems must be non-null whenever info is; each string becomes one threat entry.
        if (info != null && info.problems.size() > 0) {
            for (String error : info.problems) {
                // createEntry returns null for an ignored key, and addEntry drops null.
                listener.addEntry(createEntry(error));
            }
        }
    }

    private SafeInfo createEntry(String packageName) {
        // Stays null when the key is already ignored.
        SafeInfo item = null;
        if (ignoreDao.query(packageName) == null) {
            item = new SafeInfo();
            item.packageName = packageName;
            // Type 1 sends the entry to the threat store in SafeViewModel.addEntry.
            item.type = 1;
            item.riskLevel = 2;
            // Keys other than these two still produce an entry, but without a name or description.
            if (packageName.equals("real_time_no_use")) {
                item.appName = appContext.getResources().getString(R.string.safe_threats_real_time);
                item.detailDescription = appContext.getResources().getString(R.string.safe_threats_real_time_des);
            } else if (packageName.equals("applock_no_use")) {
                item.appName = appContext.getResources().getString(R.string.safe_threats_applock);
                item.detailDescription = appContext.getResources().getString(R.string.safe_threats_applock_des);
            }
        }

        return item;
    }

    public MutableLiveData<Integer> getStage() {
        // Returns the mutable LiveData itself, so callers can also post to it.
        return stage;
    }

    public MutableLiveData<Float> getProgress() {
        return progress;
    }

    public void setListener(SafeViewModel listener) {
        this.listener = listener;
    }
}
