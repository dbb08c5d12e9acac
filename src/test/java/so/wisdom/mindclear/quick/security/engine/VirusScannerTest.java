/*
 * Robolectric tests of scan progress: the engine scan over many installed apps, and the scan
 * page's model that turns progress into a stage. The engine test records every progress value
 * through a proxy callback and waits for the finish signal, since the scan reports from other
 * threads.
 */
package so.wisdom.mindclear.quick.security.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;
import so.wisdom.mindclear.quick.security.viewmodel.SafeScanViewModel;

@RunWith(RobolectricTestRunner.class)
public class VirusScannerTest {

    @Test
    public void progressStaysAPercentageWhenThereAreMoreThanAHundredApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // 150 apps is more than 100, so progress counted per app instead of as a percentage would
        // exceed 100.
        for (int i = 0; i < 150; i++) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        // A copy-on-write list because progress is added from the scan's threads while the test
        // thread later reads it.
        final List<Float> progress = new CopyOnWriteArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        // A dynamic proxy implements ScanCallback, recording onProgress values and releasing the
        // latch on onFinish, and returning null for every call.
        ScanCallback callback = (ScanCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ScanCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProgress")) {
                        progress.add((Float) args[0]);
                    } else if (method.getName().equals("onFinish")) {
                        finished.countDown();
                    }
                    return null;
                });
        new SafeEngineImpl().scan(new ScanFilter().setCallback(callback));
        // Waits up to 60 seconds for onFinish; a false result fails the test.
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        // The highest value must be exactly 100: reached, and never exceeded.
        assertEquals(100f, Collections.max(progress), 0f);
    }

    /** Progress reaches the scan page's model on the animator's thread, before the stage it posted is delivered. */
    @Test
    public void progressAheadOfTheDeliveredStageMovesTheStageOnTheNextReport() {
        SafeScanViewModel model = new SafeScanViewModel(RuntimeEnvironment.getApplication());
        // Total count 150; idling after each onProgress delivers the stage that call posted to the
        // main looper before the next report and the final read.
        model.onTotalCount(150);
        model.onProgress(80);
        shadowOf(Looper.getMainLooper()).idle();
        model.onProgress(81);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, (int) model.getStage().getValue());
    }
}
