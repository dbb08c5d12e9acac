/*
 * Provides two junk-scan streams: one loads the scan rules for a package, and the other walks each
 * rule's root folders under external storage and tests every file against every rule. Both streams
 * do their work on the IO scheduler and deliver on the Android main thread. scanFiles resets the
 * rules first, so each rule's found files and total size cover only the current scan. Callers read
 * the results from the rules themselves, while the stream reports progress one file at a time.
 */
package so.wisdom.mindclear.data;

import android.os.Environment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.presenter.JunkFileScanner;

public class FileScanRepository implements JunkFileScanner {
    private static final String TAG = "n";

    @Override
    public Single<List<ScanRule>> queryJunkByPackage(final String packageName) {
        // fromCallable defers the lookup, so each subscription runs its own call to the cleaner
        // singleton's getItems.
        return Single
                .fromCallable(new Callable<List<ScanRule>>() {

                    @Override
                    public List<ScanRule> call() throws Exception {
                        return loadItems();
                    }

                    // 加载垃圾文件
                    public List<ScanRule> loadItems() {
                        return WeChatCleaner.getInstance().getItems(packageName);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<File> scanFiles(final List<ScanRule> rules) {
        return Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(final FlowableEmitter<File> emitter) throws Exception {

                // Collects the roots in a set so that a root shared by several rules is walked
                // once; the set's iteration order decides the walk order.
                Set<String> rootSet = new HashSet<>();
                for (ScanRule item : rules) {
                    item.reset();
                    for (int i = 0; i < item.paths.length; i++) {
                        rootSet.add(item.paths[i]);
                    }
                }

                for (String dir : rootSet) {
                    final File file = new File(Environment.getExternalStorageDirectory(),
                            dir);
                    try {
                        findFiles(file, new FileFilter() {
                            @Override
                            public boolean accept(File f) {
                                for (ScanRule item : rules) {
                                    item.checkFile(f);
                                }
                                // Every rule is updated before the file is emitted. Under the
                                // LATEST strategy a slow subscriber may miss intermediate files,
                                // but the rules' totals still include them.
                                emitter.onNext(f);

                                // Rejecting every file keeps findFiles' returned collection empty,
                                // because the results live in the rules rather than in that
                                // collection.
                                return false;

                            }
                        });

                    } catch (Exception | Error e) {
                        // A failure under one root, including an Error, is printed, and the
                        // remaining roots are still walked before completion.
                        e.printStackTrace();
                    }
                }

                emitter.onComplete();;
            }

        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Recursively gathers the regular files below a folder that the filter accepts, or all of them
     * when the filter is null; folders themselves are never added.
     */
    public static Collection<File> findFiles(File baseDirName, FileFilter fileFilter) {
        Collection<File> result = new LinkedList<>();

        collectFiles(baseDirName, result, fileFilter);

        return result;
    }

    private static void collectFiles(File baseDirName, Collection<File> result, FileFilter fileFilter) {

        if (!baseDirName.exists()) {

            return;
        }

        // listFiles returns null for a non-directory or an unreadable folder, and that ends this
        // branch quietly.
        File[] files = baseDirName.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f != null) {
                if (f.isDirectory()) {
                    collectFiles(f, result, fileFilter);
                } else {
                    if (fileFilter != null && !fileFilter.accept(f)) {
                        continue;
                    }
                    result.add(f);
                }
            }
        }
    }

}
