/*
 * Drives storage scans and cleans for a ManagerContract view. Most scan methods tell the view
 * "start", subscribe to a CleanerService stream, keep the result in CleanResultStore, save a
 * CleanEvent summary through RecordSource and tell the view "complete". Clean methods delete
 * through CleanerService, then look up the stored record of the same type and reduce or replace
 * its totals before reporting. start opens a one-count latch that onScanFinished counts down, so
 * the first large-file or redundancy scan to succeed ends the batch with view.onScanFinished.
 * setView must come before any other call, since every method uses view.
 */
package so.wisdom.mindclear.presenter;

import android.content.Context;
import android.util.Log;

import io.reactivex.FlowableSubscriber;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.reactivestreams.Subscription;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;
import so.wisdom.clear.utils.callback.GarbageMarker;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.CacheManager;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.ManagerTag;
import so.wisdom.mindclear.data.RecordSource;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.CleanEvent;
import so.wisdom.mindclear.model.ScanRule;

public class   CleanerServicePresenter implements ManagerContract.Presenter{

    private ManagerContract.View view;
    private Context context;
    private CleanResultStore resultStore;
    private RecordSource eventRepository;
    private CleanerService junkScanner;
    private AppResourceCache appManager;
    private JunkFileScanner fileScanner;
    /**
     * Written only by the onScanComplete callback in scanCache. It is otherwise only
     * logged, by onScanFinished.
     */
    private long cacheSize = 0;
    /**
     * Created by start and set back to null by onScanFinished once it reaches zero. While it is
     * null, onScanFinished does nothing. Calling start again replaces any latch still open.
     */
    private CountDownLatch scanLatch;
    private int pendingCount = 0;

    /**
     * Only stores the collaborators. No scan runs until start or one of the scan methods is
     * called.
     */
    public CleanerServicePresenter(Context context, CleanResultStore resultStore,
                                   CleanerService junkScanner, RecordSource eventRepository,
                                   JunkFileScanner fileScanner, AppResourceCache appManager) {
        this.context = context;
        this.resultStore = resultStore;
        this.junkScanner = junkScanner;
        this.eventRepository = eventRepository;
        this.fileScanner = fileScanner;
        this.appManager = appManager;
    }

    @Override
    public void setView(ManagerContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        final String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "start");
        // The latch reaches zero after one onScanFinished call. In this class only the success
        // handlers of scanLargeFiles and scanRedundancy make them, and start itself triggers only
        // scanLargeFiles'.
        scanLatch = new CountDownLatch(1);
        // The two placeholder records are saved first. Their saves are subscribed without
        // handlers, so their results are not observed here.
        scanOthers();
        // scanLargeFiles runs the large-file scan with isMedia true, so the record type is 16.
        // scanWeChatJunk then starts the per-app junk scan for the hard-coded package and tears nothing
        // down.
        scanLargeFiles(context, true);
        scanWeChatJunk();
    }


    /**
     * 扫描其他
     */
    public void scanOthers() {
        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "scanOthers...");
        // Puts the view into a quick-cache start state with size 0 and no objects.
        view.onQuickCache("start", 0, null);

        // The type 20 record carries an empty data string and zero length. The type 21 record
        // below sets only a type and the same link.
        CleanEvent event = new CleanEvent();
        event.setType(20);
        event.setData("");
        event.setTotalLength(0);
        event.setLink("so.wisdom.mindclear.cleaner://home/storage/accelerate");
        eventRepository.saveRecord(event).subscribe();

        CleanEvent tempEvent = new CleanEvent();
        tempEvent.setType(21);
        tempEvent.setLink("so.wisdom.mindclear.cleaner://home/storage/accelerate");
        eventRepository.saveRecord(tempEvent).subscribe();


    }

    /**
     * 扫描大文件
     * @param isMedia
     */
    @Override
    public void scanLargeFiles(Context context, boolean isMedia) {
        final String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "scanLargeFile");
        // The view gets "start" now and "complete" only on success. A failure is only logged: it
        // leaves the view at start and the latch untouched.
        view.onLargeFile("start");
        final ManagerTag marker = new ManagerTag() {
        };
        junkScanner.scanLargeFiles(context, marker)
                .subscribe(new Consumer<List<FileInfo>>() {
                    @Override
                    public void accept(List<FileInfo> files) {
                        // Stores the list first, then sums every file size. For example, files of
                        // 100 and 250 bytes give a total of 350. That byte total, not a file
                        // count, is what gets stored under key_large_file_num.
                        resultStore.setLargeFiles(files);
                        long total = 0;
                        for (FileInfo info : files) {
                            total += info.getSize();
                        }
                        PrefsManager.getInstance().putLong("key_large_file_num", total);
                        CleanEvent event = new CleanEvent();
                        // isMedia only selects the record type, 16 or 1. The data, length, file
                        // count and link are the same either way.
                        if (isMedia) {
                            event.setType(16);
                        } else {
                            event.setType(1);
                        }
                        event.setData(StorageUtils.formatFileSize(total));
                        event.setTotalLength(total);
                        event.setFileCount(files.size());
                        event.setLink("so.wisdom.mindclear.cleaner://home/storage/file");
                        eventRepository.saveRecord(event).subscribe();
                        view.onLargeFile("complete");
                        // Called right after subscribing to the save, without waiting for its
                        // result.
                        onScanFinished();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        CleanLog.error(TAG, "scanLargeFile " + throwable.getMessage());
                    }
                });
    }

    /**
     * 扫描应用残留垃圾
     */@Override
public void scanRedundancy() {
    // Leftover-junk scan. A failure is only logged: it skips the record, the "complete" toast and
    // onScanFinished.
    String TAG = "CleanerServicePresenter";
    CleanLog.debug(TAG, "scanRedundancy");
    view.onRedundancy("start");
    junkScanner.loadRedundancyGroups().subscribe(new Consumer<List<RedundancyGroupData>>() {
        @Override
        public void accept(List<RedundancyGroupData> list) {
            // Stores the groups, then sums sizes and counts. For example, groups of (300 bytes, 2
            // files) and (700 bytes, 5 files) give 1000 and 7, saved as type 6.
            resultStore.setRedundancyGroups(list);
            long total = 0;
            int count = 0;
            Iterator<RedundancyGroupData> iterator = list.iterator();
            while (iterator.hasNext()) {
                RedundancyGroupData data = iterator.next();
                total += data.getTotalSize();
                count += data.getCount();
            }
            CleanEvent event = new CleanEvent();
            event.setType(6);
            event.setData(StorageUtils.formatFileSize(total));
            event.setTotalLength(total);
            event.setFileCount(count);
            event.setLink("so.wisdom.mindclear.cleaner://home/storage/redundancy");
            eventRepository.saveRecord(event).subscribe();
            view.onRedundancy("complete");
            // Outside a start batch, the latch is null and this call is ignored, so a lone
            // redundancy scan never reaches view.onScanFinished.
            onScanFinished();
        }
    }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            CleanLog.error(TAG, "scanRedundancy " + throwable.getMessage());
        }
    });

}

    /**
     * 扫描图片
     */
    @Override
    public void scanPhoto() {
        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "scanPhoto");
        view.onPhoto("start");
    }


    /**
     * 扫描短视频文件
     */
    @Override
    public void scanShortVideo() {

        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, " scanShortVideo");
        view.onShortVideo("start");
        // Unlike the large-file and redundancy scans, success here never calls onScanFinished, so
        // it does not count toward the start batch.
        junkScanner.loadShortVideoGarbage().subscribe(new Consumer<AllGarbageBean>() {
            @Override
            public void accept(AllGarbageBean allGarbageBean) {
                // A null bean ends the callback with no stored result, no record and no
                // "complete", which leaves the view at start.
                if (allGarbageBean == null) {
                    return;
                }
                resultStore.setShortVideoGarbage(allGarbageBean);
                CleanEvent event = new CleanEvent();
                event.setType(15);
                // The size comes from getGarbageSize and the file count from the length of the
                // garbage list, saved as type 15.
                event.setData(StorageUtils.formatFileSize(allGarbageBean.getGarbageSize()));
                event.setTotalLength(allGarbageBean.getGarbageSize());
                event.setFileCount(allGarbageBean.getGarbageList().size());
                event.setLink("so.wisdom.mindclear.cleaner://home/storage/shortvideo");
                eventRepository.saveRecord(event).subscribe();
                view.onShortVideo("complete");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "scanApk " + throwable.getMessage());
            }
        });

    }

    /**
     * 扫描安装包垃圾
     */
    @Override
    public void scanApk() {
        final String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, " scanApk");
        view.onApk("start");
        // A fresh empty marker subclass is passed to scanApkGroups on each call.
        final GarbageMarker object = new GarbageMarker() {
        };
        junkScanner.scanApkGroups(object).subscribe(new Consumer<List<ApkGroupData>>() {
            @Override
            public void accept(List<ApkGroupData> list) {
                // A null list is treated like no result: nothing is stored or saved, and the view
                // gets no "complete".
                if (list == null) {
                    return;
                }
                 resultStore.setApkGroups(list);
                long total = 0;
                int count = 0;
                // Same group summation as scanRedundancy, recorded as type 5.
                Iterator<ApkGroupData> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ApkGroupData data = iterator.next();
                    total += data.getTotalSize();
                    count += data.getCount();
                }
                CleanEvent event = new CleanEvent();
                event.setType(5);
                event.setData(StorageUtils.formatFileSize(total));
                event.setTotalLength(total);
                event.setFileCount(count);
                event.setLink("so.wisdom.mindclear.cleaner://home/storage/apk");
                eventRepository.saveRecord(event).subscribe();
                // Like scanShortVideo, this scan does not touch the start latch.
                view.onApk("complete");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "scanApk " + throwable.getMessage());
            }
        });
    }

    @Override
    public void scanWeChatJunk() {
        final String TAG = "CleanerServicePresenter";
        // Cleared before every scan. Only updateCleanEvent sets it back to true, after cleaning a
        // type 11 record.
        ScanState.getInstance().finishedClean = false;
        CleanLog.debug(TAG, " scanWechatJunks start:com.tencent.mm");
        appManager.loadLabel("com.tencent.mm");
        appManager.loadIcon("com.tencent.mm");
        // A missing label is only logged. The scan still runs with the rules for the package.
        if (appManager.getLabel( "com.tencent.mm") == null) {
            CleanLog.error(TAG, "app com.tencent.mm is not installed.");
        }
        final long startTime = System.currentTimeMillis();
        // The same rule list goes to scanFiles and, on completion, to updateAppJunkEvent, which
        // sums the sizes and found files held in those rules.
        final List<ScanRule> rules = WeChatCleaner.getInstance().getItems("com.tencent.mm");
        fileScanner.scanFiles(rules).subscribe(new FlowableSubscriber<File>() {
            private Subscription subscription;

            @Override
            public void onSubscribe(Subscription s) {
                subscription = s;
                // Requests one file at a time. onFile asks for the next one after each emission,
                // so the stream is pulled one item per onNext. The emitted files are not kept
                // here.
                subscription.request(1);
            }

            @Override
            public void onNext(File f) {
                onFile(f);
            }

            public void onFile(File f) {
                subscription.request(1);
            }

            @Override
            public void onError(Throwable t) {
                // On error, updateAppJunkEvent never runs, so no type 11 record is written and the
                // view gets no "complete".
                CleanLog.error(TAG, Log.getStackTraceString(t));
            }

            @Override
            public void onComplete() {
                // Passing true makes updateAppJunkEvent write a type 11 record.
                updateAppJunkEvent("com.tencent.mm", rules, true);
                CleanLog.error(TAG, "scan app junk (com.tencent.mm) time: " + (System.currentTimeMillis() - startTime));
            }
        });
    }

    /**
     * 扫描照片缓存垃圾
     */
    @Override
    public void scanPhotoCache() {
        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "scanPhotoCache...");
        view.onQuickCache("start", 0, null);
        junkScanner.loadAll().subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> objects) {
                CleanLog.debug(TAG, "scanPhotoCache onScanAllComplete:" + objects.toString());
                try {

                    // Hands the whole result to ScanState, then calls view.onScanFinished
                    // directly, outside the start latch. Any exception from these calls is logged
                    // and swallowed.
                    ScanState.getInstance().setPendingObjects(objects);
                    view.onQuickPhotoCache("complete");
                    view.onScanFinished();
                } catch (Exception ex) {
                    CleanLog.error(TAG, ex.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "scanPhotoCache " + throwable.getMessage());
            }
        });
    }





    /**
     * 扫描缓存垃圾
     */
    @Override
    public void scanCache() {

        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "scanCache...");
        view.onQuickCache("start", 0, null);
        // Setting the listener starts the full scan in FileDataHelper.
        junkScanner.setScanListener(new GarbageCallback() {
            // All four category callbacks forward the bean to the view as "part_complete". They
            // differ only in their log text.
            @Override
            public void onCategoryFound(AllGarbageBean allGarbageBean) {
                CleanLog.error(TAG, "scan callback : onScanCacheComplete " + allGarbageBean.toString());
                view.onCategoryScanned("part_complete", allGarbageBean);
            }

            @Override
            public void onCategoryStart(AllGarbageBean allGarbageBean) {
                CleanLog.error(TAG, "scan callback : onScanRemainComplete " + allGarbageBean.toString());
                view.onCategoryScanned("part_complete", allGarbageBean);
            }

            @Override
            public void onCategoryUpdate(AllGarbageBean allGarbageBean) {
                CleanLog.error(TAG, "scan callback : onScanADComplete " + allGarbageBean.toString());
                view.onCategoryScanned("part_complete", allGarbageBean);
            }

            @Override
            public void onCategoryEnd(AllGarbageBean allGarbageBean) {
                CleanLog.error(TAG, "scan callback : onScanApkFileComplete :" + allGarbageBean.toString());
                view.onCategoryScanned("part_complete", allGarbageBean);
            }

            @Override
            public void onScanComplete(List<Object> objects) {
                CleanLog.debug(TAG, "scan callback : onScanAllComplete ");
                try {
                    // The list is cached before the null check, so a null list is cached as is.
                    // size falls back to 0 only for the count.
                    CacheManager.getInstance().setCacheList(objects);
                    int size = 0;
                    if (objects != null ) {
                        size = objects.size();
                    }
                    CleanLog.debug(TAG, "scanCache accept:" + size);
                    // Two totals are computed. length, from calculateCacheSize, feeds the
                    // last-scan size, the type 0 record and the view. cacheSize, from
                    // calculateSize, goes only into the field.
                    long length = CacheManager.getInstance().calculateCacheSize(objects);

                    cacheSize = CacheManager.getInstance().calculateSize(objects);
                    CleanLog.debug(TAG, "scanCache...length:" + length + "=" + StorageUtils.formatFileSize(length));
                    CleanLog.debug(TAG, "scanCache...cacheSize:" + cacheSize + "=" + StorageUtils.formatFileSize(cacheSize));
                    PrefsManager.getInstance().setLastScanSize(length);
                    CleanEvent event = new CleanEvent();
                    event.setType(0);
                    event.setData(StorageUtils.formatFileSize(length));
                    event.setTotalLength(length);
                    event.setFileCount(size);
                    event.setLink("so.wisdom.mindclear.cleaner://home/storage/quickclean");
                    eventRepository.saveRecord(event).subscribe();
                    view.onQuickCache("complete", length, objects);
                    // Like scanPhotoCache, this calls view.onScanFinished directly rather than
                    // through the start latch.
                    view.onScanFinished();
                } catch (Exception ex) {
                    CleanLog.error(TAG, ex.getMessage());
                }
            }

            @Override
            public void onTotalSize(long total) {
                // Running totals go straight to the view, outside the try block used in
                // onScanComplete.
                view.showTotalSize(total);
            }
        });
    }

    @Override
    public void cleanCache(final int type, List<String> selectPaths) {
        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "cleanCache:" + type);
        view.onQuickCleanCache("start", 0, null);
        junkScanner.deleteFiles(selectPaths).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) {
                CleanLog.debug(TAG, "cleanCache accept:" + size);
                // The count subtracted is CacheManager's cached object count, not the number of
                // selected paths. The size is the byte count deletion returned.
                updateQuickCleanEvent(type, size, CacheManager.getInstance().getCacheCount());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure the view stays at the "start" sent above, and the record is
                // unchanged.
                CleanLog.error(TAG, "cleanCache " + throwable.getMessage());
            }
        });
    }

    /**
     * 清理内存
     * @param type
     */
    @Override
    public void cleanMemory(final int type) {
        String TAG = "CleanerServicePresenter";
        CleanLog.debug(TAG, "cleanMemory:" + type);
        view.onQuickCleanCache("start", 0, null);
        junkScanner.cleanMemory().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) {
                CleanLog.debug(TAG, "cleanMemory accept:" + size);
                // The freed size replaces the record's total rather than being subtracted from it.
                updateCleanMemoryEvent(type, size);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "cleanMemory " + throwable.getMessage());
            }
        });
    }

    @Override
    public void clean(final int type,final List<String> paths) {
        String TAG = "CleanerServicePresenter";
        view.onClean("start", 0, null);
        junkScanner.deleteItems(type, paths).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) {
                // paths.size() is the count subtracted, so paths must not be null. The returned
                // size is subtracted from the record of the same type.
                updateCleanEvent(type, size, paths.size());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure the view gets no "complete" and the record stays as it was.
                CleanLog.error(TAG, "clean " + type + " " + throwable.getMessage());
            }
        });
    }


    /**
     * 更新应用垃圾记录
     * @param pkg
     * @param rules
     * @param isWechat
     */
    private void updateAppJunkEvent(String pkg, List<ScanRule> rules, final boolean isWechat) {
        String TAG = "CleanerServicePresenter";
        long total = 0;
        long randomCache = 0;
        long cache = 0;
        long other = 0;
        long remaining = 0;
        int count = 0;
        // Every rule adds to total and count. Its size also goes to one bucket by kind: 1 to
        // randomCache, 3 to cache, 2 to other, anything else to remaining. For example, rules of
        // kind 1 with 100, kind 3 with 50 and kind 7 with 20 give a total of 170 and a prompt of
        // "100,50,0,20".
        Iterator<ScanRule> iterator = rules.iterator();
        while (iterator.hasNext()) {
            ScanRule fileRule = iterator.next();
            total += fileRule.getTotalSize();
            count += fileRule.foundFiles.size();
            if (fileRule.kind == 1) {
                randomCache += fileRule.getTotalSize();
            }else if (fileRule.kind == 3) {
                cache += fileRule.getTotalSize();
            } else if (fileRule.kind == 2) {
                other += fileRule.getTotalSize();
            } else {
                remaining += fileRule.getTotalSize();
            }
        }

        CleanLog.debug(TAG, "updateAppJunkCleanEvent:" + pkg + ":" + "[" + total + "," + count + "]");

        CleanEvent event = new CleanEvent();
        if (isWechat) {
            event.setType(11);
        } else {
            event.setType(4);
        }
        // The four bucket sums are kept in this fixed order, comma separated, so any reader must
        // split them in the same order.
        event.setPrompt(randomCache + "," + cache + "," + other + "," + remaining);
        event.setExtra(pkg);
        event.setData(StorageUtils.formatFileSize(total));
        event.setTotalLength(total);
        event.setFileCount(count);
        event.setLink("so.wisdom.mindclear.cleaner://home/storage/app?pkg=" + pkg);
        // appName and name both take the label, which may be null, as the check in scanWeChatJunk
        // allows.
        event.setAppName(appManager.getLabel( pkg));
        event.setName(appManager.getLabel(pkg));
        // Uses updateRecord rather than saveRecord. On success the view always gets the
        // SCAN_WECHAT action, whatever pkg or isWechat was.
        eventRepository.updateRecord(event).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) {
                view.onAppJunk("complete", "so.wisdom.mindclear.intent.SCAN_WECHAT");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "saveAppEvent " + throwable.getMessage());
            }
        });
    }

    /**
     * 更新清理记录
     * @param flag
     * @param size
     * @param count
     */
    private void updateCleanEvent(int flag, final Long size, final int count) {
        String TAG = "CleanerServicePresenter";
        // Looks up the stored record of type flag and reduces it by what was deleted. The view
        // hears "complete" on every path except a failed save.
        eventRepository.findByType(flag).subscribe(new Consumer<CleanEvent>() {
            @Override
            public void accept(CleanEvent cleanEvent) {
                if (cleanEvent != null) {
                    // The file count is reduced without a floor, but the total is floored at 0.
                    // For example, a 500-byte record cleaned of 800 bytes stores 0.
                    cleanEvent.setFileCount(cleanEvent.getFileCount() - count);
                    long value = cleanEvent.getTotalLength() - size;
                    value = value >= 0 ? value : 0;
                    cleanEvent.setTotalLength(value);
                    cleanEvent.setData(StorageUtils.formatFileSize(cleanEvent.getTotalLength()));
                    if (cleanEvent.getType() == 11) {
                        ScanState.getInstance().finishedClean = true;
                    }
                    eventRepository.saveRecord(cleanEvent).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            // With a record found, "complete" comes only after the save succeeds.
                            // A failed save is only logged.
                            view.onClean("complete", size, null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            CleanLog.error(TAG, "saveEvent " + throwable.getMessage());
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A lookup error still reports "complete" with the requested size before logging.
                view.onClean("complete", size, null);
                CleanLog.error(TAG, "updateCleanEvent " + throwable.getMessage());
            }
        }, new Action() {
            @Override
            public void run() {
                // Also reports on the lookup's completion signal, so a lookup that completes
                // without a record still reaches the view.
                view.onClean("complete", size, null);
            }
        });
    }


    /**
     * 更新快速清理垃圾缓存记录大小
     * @param flag
     * @param size
     * @param count
     */
    private void updateQuickCleanEvent(int flag, final Long size, final int count) {
        // Same arithmetic as updateCleanEvent, but onQuickCleanCache("complete") comes only after a
        // successful save. A missing record or a lookup error sends the view nothing.
        String TAG = "CleanerServicePresenter";
        eventRepository.findByType(flag).subscribe(new Consumer<CleanEvent>() {
            @Override
            public void accept(CleanEvent cleanEvent) {
                if (cleanEvent != null) {
                    cleanEvent.setFileCount(cleanEvent.getFileCount() - count);
                    // Floored at 0 as in updateCleanEvent. For example, 1200 bytes minus 300
                    // leaves 900.
                    long value = cleanEvent.getTotalLength() - size;
                    value = value >= 0 ? value : 0;
                    cleanEvent.setTotalLength(value);
                    cleanEvent.setData(StorageUtils.formatFileSize(cleanEvent.getTotalLength()));
                    eventRepository.saveRecord(cleanEvent).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            view.onQuickCleanCache("complete", size, null);
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "updateQuickCleanEvent " + throwable.getMessage());
            }
        });
    }

    /**
     * Replaces the total with size rather than subtracting, and leaves fileCount as it was. A
     * negative size is stored as 0, for example -5 becomes 0. Without a record, as on the first
     * memory clean, the size is reported all the same.
     */
    private void updateCleanMemoryEvent(final int type, final Long size) {
        String TAG = "CleanerServicePresenter";
        eventRepository.findByType(type).subscribe(new Consumer<CleanEvent>() {
            @Override
            public void accept(CleanEvent cleanEvent) {
                if (cleanEvent != null) {
                    cleanEvent.setFileCount(cleanEvent.getFileCount());
                    long value = size;
                    value = value >= 0 ? value : 0;
                    cleanEvent.setTotalLength(value);
                    cleanEvent.setData(StorageUtils.formatFileSize(cleanEvent.getTotalLength()));
                    // The floored value is copied into a final local so the save callback can
                    // format it.
                    final long cleaned = value;
                    eventRepository.saveRecord(cleanEvent).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            view.onCleanMemory("complete", StorageUtils.formatFileSize(cleaned));
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(TAG, "updateCleanMemoryEvent " + throwable.getMessage());
            }
        }, new Action() {
            @Override
            public void run() {
                // Floors the size again here, because this path does not go through the branch
                // above.
                view.onCleanMemory("complete", StorageUtils.formatFileSize(size >= 0 ? size : 0));
            }
        });
    }




    @Override
    public void selectCategory(int index) {
        // Only forwards the index. No state in this class changes.
        junkScanner.selectCategory(index);
    }

    /**
     * Counts one finished scan of the start batch. Calls with no batch open are ignored. Once the
     * latch reaches zero it is dropped, so onScanFinished fires once per start.
     */
    private void onScanFinished() {
        String TAG = "CleanerServicePresenter";
        if (scanLatch == null) return;
        scanLatch.countDown();
        if (scanLatch.getCount() == 0) {
            CleanLog.debug(TAG,"chcheSize = " + cacheSize);
            scanLatch = null;
            view.onScanFinished();
        }
    }

}
