/*
 * Scans one app's junk and drives the junk screen. startScan loads the app label for the title on
 * an io thread and, unless a scan is already running, queries the package's rules, shows them, and
 * then streams the scanned files through calculateJunkSizes, which updates the view for each file.
 * On completion, rules of kind 1 with a positive total size are checked and the rest unchecked,
 * the list is copied into the WeChatCleaner singleton, and a clean event is recorded through
 * RecordSource. attachView must be called before startScan, since both paths call the view. The
 * scanning flag is shared by these steps and cleared when the query fails or the file scan ends.
 */
package so.wisdom.mindclear.presenter;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.reactivestreams.Subscription;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CacheHolder;
import so.wisdom.mindclear.data.RecordSource;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.CleanEvent;
import so.wisdom.mindclear.model.ScanRule;

public class AppJunkPresenter implements AppJunkContract.Presenter {
    private static final String TAG = "AppJunkPresenter";
    private AppResourceCache appInfoProvider;
    private CacheHolder cacheHolder;
    private RecordSource eventRepository;
    /**
     * Holds the rules of the current scan; the same list object goes to the view and to
     * calculateJunkSizes, so the checked flags set on completion show on the next refresh.
     */
    private List<ScanRule> junkList = new ArrayList<>();
    private JunkFileScanner junkRepository;
    private String pkgName;
    /**
     * Set when a scan starts and cleared only when the rule query fails or the file scan errors or
     * completes; while it is set, startScan only refreshes the title.
     */
    private boolean scanning = false;
    private AppJunkContract.View view;

    public AppJunkPresenter(JunkFileScanner appJunkRepository, CacheHolder cacheHolder, RecordSource historyRepository, AppResourceCache resourceCache) {
        this.junkRepository = appJunkRepository;
        this.cacheHolder = cacheHolder;
        this.eventRepository = historyRepository;
        this.appInfoProvider = resourceCache;
    }

    @Override
    public void attachView(AppJunkContract.View view) {
        this.view = view;
    }

    @Override
    public void startScan(String pkgName) {
        this.pkgName = pkgName;
        // The title is looked up even when a scan is already running, because the early return
        // below comes after this subscription.
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                AppJunkPresenter.this.appInfoProvider.loadLabel(AppJunkPresenter.this.pkgName);
                String appName = AppJunkPresenter.this.appInfoProvider.getLabel(AppJunkPresenter.this.pkgName);
                // For this one hard-coded package alone, an empty or missing label is replaced
                // with a fixed name.
                if (TextUtils.isEmpty(appName) && AppJunkPresenter.this.pkgName.equals("com.tencent.mm")) {
                    appName = "微信";
                }
                // A null label falls back to the package name, e.g. a package x.y with no label is
                // titled x.y.
                if (appName == null) {
                    return AppJunkPresenter.this.pkgName;
                }
                return appName;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String appName) {
                AppJunkPresenter.this.view.showTitle(appName);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(AppJunkPresenter.TAG, "start 1 " + throwable.getMessage());
            }
        });
        // Only one scan runs at a time. The flag is cleared when the scan completes or fails.
        if (this.scanning) {
            CleanLog.debug(TAG, "AppJunk is Scanning return!!!");
            return;
        }
        this.view.showProgress();
        this.scanning = true;
        // The rule list replaces junkList wholesale and is shown before any sizes are known, then
        // handed on for the file scan; the flag stays set until that scan ends.
        this.junkRepository.queryJunkByPackage(this.pkgName).subscribe(new Consumer<List<ScanRule>>() {
            @Override
            public void accept(List<ScanRule> rules) {
                AppJunkPresenter.this.junkList.clear();
                AppJunkPresenter.this.junkList.addAll(rules);
                for (ScanRule group : AppJunkPresenter.this.junkList) {
                    if (group.kind == 1) {
                        group.getTotalSize();
                    }
                }
                AppJunkPresenter.this.view.refreshViewList(AppJunkPresenter.this.junkList);
                AppJunkPresenter.this.calculateJunkSizes(AppJunkPresenter.this.junkList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(AppJunkPresenter.TAG, "start 2 " + throwable.getMessage());
                AppJunkPresenter.this.scanning = false;
                AppJunkPresenter.this.view.hideProgress();
                AppJunkPresenter.this.view.onScanFinished();
            }
        });
    }

    @Override
    public void onItemClicked(ScanRule group) {
        // The chosen group is stored in cacheHolder first, since openDetail passes only the state
        // and typeId; e.g. a rule whose typeId is cleaner_mm_save_picture gives openDetail(1, that
        // id), and any other rule gives openDetail(0, its id).
        this.cacheHolder.setCache(group);
        if (group.typeId == R.string.cleaner_mm_chat_picture_video || group.typeId == R.string.cleaner_mm_shoot_picture_video || group.typeId == R.string.cleaner_mm_save_picture) {
            this.view.openDetail(1, group.typeId);
        } else {
            this.view.openDetail(0, group.typeId);
        }
    }

    @Override
    public void collectSelectedPaths(List<ScanRule> data) {
        List<String> paths = new ArrayList<>();
        for (ScanRule children : data) {
            if (children.checked) {
                for (File child : children.foundFiles) {
                    if (child != null) {
                        paths.add(child.getAbsolutePath());
                    }
                }
            }
        }
        this.view.onCleanPathsCollected(paths);
    }

    /**
     * rules is the same list as junkList, so the flags set here appear when junkList is refreshed;
     * startTime only feeds the duration logged on completion.
     */
    private void calculateJunkSizes(final List<ScanRule> rules) {
        final long startTime = System.currentTimeMillis();
        this.junkRepository.scanFiles(rules).subscribe(new FlowableSubscriber<File>() {
            Subscription subscription;

            // Scanned files are pulled one at a time.
            @Override
            public void onSubscribe(Subscription s) {
                this.subscription = s;
                this.subscription.request(1);
            }

            @Override
            public void onNext(File file) {
                // Each file shows its path and hands the whole rule list back, so the view can
                // redraw from the rules' current state.
                AppJunkPresenter.this.view.showScanningFile(file);
                AppJunkPresenter.this.view.onScanUpdate(rules);
                // The next file is requested only after both view calls have returned.
                this.subscription.request(1);
            }

            @Override
            public void onError(Throwable e) {
                // After an error onComplete does not follow: no selection and no record, but the
                // scan still ends, so a later scan can start.
                CleanLog.error(AppJunkPresenter.TAG, Log.getStackTraceString(e));
                AppJunkPresenter.this.scanning = false;
                AppJunkPresenter.this.view.hideProgress();
                AppJunkPresenter.this.view.onScanFinished();
            }

            @Override
            public void onComplete() {
                // Only kind 1 rules, summed as cache in reportCleanEvent, whose files total more
                // than zero bytes start checked; e.g. kind 1 with 4096 bytes is checked, while
                // kind 1 with 0 bytes and any kind 2 rule are unchecked, so collectSelectedPaths
                // picks only such rules by default.
                for (ScanRule group : rules) {
                    if (group.kind == 1) {
                        group.getTotalSize();
                        if (group.getTotalSize() > 0) {
                            group.checked = true;
                        } else {
                            group.checked = false;
                        }
                    } else {
                        group.checked = false;
                    }
                }
                AppJunkPresenter.this.view.hideProgress();
                AppJunkPresenter.this.view.refreshViewList(AppJunkPresenter.this.junkList);
                // The singleton's items list is created if absent, then replaced with this scan's
                // rules, so it holds the same ScanRule objects as junkList.
                if (WeChatCleaner.getInstance().items == null) {
                    WeChatCleaner.getInstance().items = new ArrayList<>();
                }
                WeChatCleaner.getInstance().items.clear();
                WeChatCleaner.getInstance().items.addAll(AppJunkPresenter.this.junkList);
                CleanLog.error(AppJunkPresenter.TAG, "scan app junk time: " + (System.currentTimeMillis() - startTime));
                // The event is recorded before the flag is cleared and onScanFinished is called,
                // so the view hears of the end last.
                AppJunkPresenter.this.reportCleanEvent(AppJunkPresenter.this.pkgName, rules);
                AppJunkPresenter.this.scanning = false;
                AppJunkPresenter.this.view.onScanFinished();
            }
        });
    }

    /**
     * Sums sizes per kind: 1 into cacheSize, 3 into installSize, 2 into adSize, any other into
     * otherSize, as the WeChat card reads them. File count is the sum of every rule's found files.
     */
    private void reportCleanEvent(String pkgName, List<ScanRule> data) {
        long total = 0;
        long cacheSize = 0;
        long installSize = 0;
        long adSize = 0;
        long otherSize = 0;
        int count = 0;
        for (ScanRule rule : data) {
            total += rule.getTotalSize();
            count += rule.foundFiles.size();
            if (rule.kind == 1) {
                cacheSize += rule.getTotalSize();
            } else if (rule.kind == 3) {
                installSize += rule.getTotalSize();
            } else if (rule.kind == 2) {
                adSize += rule.getTotalSize();
            } else {
                otherSize += rule.getTotalSize();
            }
        }
        CleanLog.debug(TAG, "updateAppJunkCleanEvent:" + pkgName + ":[" + total + "," + count + "]");
        CleanEvent event = new CleanEvent();
        // The hard-coded package string gets event type 11, and every other package gets type 4.
        if ("com.tencent.mm".equals(pkgName)) {
            event.setType(11);
        } else {
            event.setType(4);
        }
        event.setExtra(pkgName);
        // Comma-separated as cache,install,ad,other. For example, 2048, 0, 512 and 64 give
        // "2048,0,512,64".
        event.setPrompt(cacheSize + "," + installSize + "," + adSize + "," + otherSize);
        // total feeds both the formatted text and the raw byte count.
        event.setData(StorageUtils.formatFileSize(total));
        event.setTotalLength(total);
        event.setFileCount(count);
        event.setLink("so.wisdom.mindclear.cleaner://home/storage/app?pkg=" + pkgName);
        // Both the app name and the name come from appInfoProvider, which startScan asked to load
        // the label.
        event.setAppName(this.appInfoProvider.getLabel(pkgName));
        event.setName(this.appInfoProvider.getLabel(pkgName));
        this.eventRepository.updateRecord(event).subscribe();
    }
}
