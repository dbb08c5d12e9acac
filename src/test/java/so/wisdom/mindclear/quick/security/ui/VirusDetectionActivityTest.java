package so.wisdom.mindclear.quick.security.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.result.FinalResultFragment;

@RunWith(RobolectricTestRunner.class)
public class VirusDetectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void realTimeProtectionOffIsListedAsARiskAndResolved() throws Exception {
        Field settings = LocalSettings.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        LocalSettings.getInstance(app).setRealtimeProtectionEnabled(false);
        // A few installed apps for the scan to count, as a phone has
        for (int i = 0; i < 4; i++) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }

        VirusDetectionActivity activity = Robolectric.setupActivity(VirusDetectionActivity.class);
        Fragment results = runUntil(activity, SafeScanResultFragment.class);
        assertEquals(app.getString(R.string.safe_result_danger_count, 1),
                ((TextView) results.getView().findViewById(R.id.safe_result_danger_count)).getText().toString());

        results.getView().findViewById(R.id.resolve_btn).performClick();
        Fragment done = runUntil(activity, FinalResultFragment.class);
        assertEquals(app.getString(R.string.security_process_done),
                ((TextView) done.getView().findViewById(R.id.result_title)).getText().toString());
    }

    /** Runs the main looper while the scan's threads work, until the page of the given type shows. */
    private static Fragment runUntil(VirusDetectionActivity activity, Class<?> page) throws InterruptedException {
        Fragment current = null;
        for (int i = 0; i < 12000 && !page.isInstance(current); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        assertTrue(page.isInstance(current));
        ShadowLooper.idleMainLooper();
        return current;
    }
}
