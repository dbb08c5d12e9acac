/*
 * Runs CleanerServicePresenter over files made by DataTests, reporting to a ManagerContract.View
 * that records what it is told. Each test builds a presenter from the data singletons, calls
 * setView, then calls a scan entry point. Results arrive on other threads, so the view keeps them
 * in volatile fields and the test polls. The full-scan test groups the found paths by category
 * number and checks them against the total and the saved record. The other tests check that start
 * ends with onScanFinished and that failed reads leave no unhandled RxJava error.
 */
package so.wisdom.mindclear.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageEntry;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.data.FileScanRepository;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CleanEvent;

@RunWith(RobolectricTestRunner.class)
public class CleanerServicePresenterTest {

    @Test
    public void fullScanReportsEachCategoryAndTheTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = pkg("com.example.game", 3);
        shadowOf(app.getPackageManager()).installPackage(game);
        DataTests.setUp(app);
        // getParentFile keeps the directory, because the scan reports the cache and residue
        // folders rather than the files inside them.
        File cache = DataTests.file("android/data/com.example.game/cache/img.dat", 3000).getParentFile();
        File residue = DataTests.file("Tencent/MobileQQ/diskcache/a.jpg", 2000).getParentFile();
        File tmp = DataTests.file("Download/x.tmp", 100);
        File log = DataTests.file("Download/y.log", 200);
        // A zero-byte file is still expected in category 2, even though it adds nothing to the
        // total.
        File empty = DataTests.file("Download/zero.bin", 0);
        File apk = DataTests.file("Download/game.apk", 1500);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), pkg("com.example.game", 3));

        // As CleanScanFragment joins it.
        ScanView view = new ScanView();
        CleanerServicePresenter presenter = new CleanerServicePresenter(app, CleanResultStore.getInstance(),
                FileDataHelper.create(app), RecordStore.getInstance(), new FileScanRepository(),
                AppResourceCache.getInstance());
        // The view must be set before scanCache, since results are reported to it.
        presenter.setView(view);
        presenter.scanCache();
        // items is set only by the "complete" report, so a non-null value means the scan has
        // finished.
        DataTests.waitFor(() -> view.items != null);

        Map<Integer, List<String>> paths = new HashMap<>();
        long sum = 0;
        for (Object item : view.items) {
            AllGarbageBean category = (AllGarbageBean) item;
            sum += category.getGarbageSize();
            List<String> found = new ArrayList<>();
            for (GarbageBean bean : category.getGarbageList()) {
                // Beans whose level is 1010 get an " installed" tag, so the APK's expected entry
                // can be matched as a plain string.
                found.add(bean.getGarbagePath() + (bean.getLevel() == 1010 ? " installed" : ""));
                for (GarbageEntry child : bean.getChildren()) {
                    found.add(child.getPath());
                }
            }
            // Categories are keyed by getCategory, so a repeated category number would replace the
            // earlier list.
            paths.put(category.getCategory(), found);
        }
        // containsAll is used because category 2 may also hold other paths the scan finds.
        assertTrue(paths.get(2).containsAll(Arrays.asList(cache.getPath(), tmp.getPath(),
                log.getPath(), empty.getPath())));
        assertEquals(Arrays.asList(residue.getPath()), paths.get(4));
        assertEquals(Arrays.asList(apk.getPath() + " installed"), paths.get(5));
        assertEquals(sum, view.total);
        // The files made here give a lower bound of 3000 + 2000 + 100 + 200 + 0 + 1500 = 6800;
        // anything else found only raises it.
        assertTrue(view.total >= 3000 + 2000 + 300 + 1500);
        // The record is saved on a background thread after the view is told: ask until it is there.
        List<CleanEvent> saved = new ArrayList<>();
        // Each poll subscribes to the store again and stops once a type 0 record has been added.
        DataTests.waitFor(() -> {
            RecordStore.getInstance().findByType(0).subscribe(saved::add);
            return !saved.isEmpty();
        });
        // The saved type 0 record carries the same total that the view was given.
        assertEquals(view.total, saved.get(0).getTotalLength());
    }

    /** start's batch ends with onScanFinished, on which the service stops. */
    @Test
    public void startEndsItsBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        DataTests.file("Movies/clip.mp4", 2000);
        // The resource cache is initialised with the application before start.
        AppResourceCache.getInstance().init(app);
        ScanView view = new ScanView();
        CleanerServicePresenter presenter = new CleanerServicePresenter(app, CleanResultStore.getInstance(),
                FileDataHelper.create(app), RecordStore.getInstance(), new FileScanRepository(),
                AppResourceCache.getInstance());
        presenter.setView(view);
        presenter.start();
        // onScanFinished increments the counter, so a value of exactly 1 means start ended its
        // batch once.
        DataTests.waitFor(() -> view.empty == 1);
    }

    /** A leftover or photo-cache scan that fails to read is logged; no error is left unhandled. */
    @Test
    public void failedScansAreHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every CleanerService method on this proxy returns a failed Single.
        CleanerService failing = (CleanerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CleanerService.class}, (proxy, method, args) -> Single.error(new IOException("read failed")));
        CleanerServicePresenter presenter = new CleanerServicePresenter(app, CleanResultStore.getInstance(),
                failing, RecordStore.getInstance(), new FileScanRepository(), AppResourceCache.getInstance());
        presenter.setView(new ScanView());
        List<Throwable> unhandled = new ArrayList<>();
        // The global RxJava error handler collects errors that no subscriber handled. It is reset
        // in finally so that later tests get the default handler back.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            presenter.scanRedundancy();
            presenter.scanPhotoCache();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), unhandled);
    }

    /**
     * Sets the package name on both the PackageInfo and its ApplicationInfo, with the given
     * versionCode.
     */
    private static PackageInfo pkg(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /** Keeps what the presenter shows when the scan completes. */
    private static class ScanView implements ManagerContract.View {
        /**
         * These fields are volatile because the presenter writes them from its own threads while
         * the test thread reads them in waitFor.
         */
        volatile List<Object> items;
        volatile long total;
        volatile int empty;

        @Override public void onQuickCache(String title, long totalSize, List<Object> list) {
            // Only the report titled "complete" is kept, and reports with any other title are
            // ignored.
            if ("complete".equals(title)) {
                total = totalSize;
                items = list;
            }
        }
        @Override public void onQuickCleanCache(String title, long totalSize, List<Object> list) { }
        @Override public void onClean(String title, long totalSize, List<Object> list) { }
        @Override public void onPhoto(String path) { }
        @Override public void showTotalSize(long totalSize) { }
        @Override public void onScanFinished() { empty++; }
        @Override public void onApk(String path) { }
        @Override public void onShortVideo(String path) { }
        @Override public void onQuickPhotoCache(String path) { }
        @Override public void onCleanMemory(String title, String message) { }
        @Override public void onLargeFile(String msg) { }
        @Override public void onRedundancy(String msg) { }
        @Override public void onAppJunk(String title, String countDown) { }
        @Override public void onCategoryScanned(String title, AllGarbageBean params) { }
    }
}
