package so.wisdom.mindclear.quick.gride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.result.FinalResultFragment;

@RunWith(RobolectricTestRunner.class)
public class GrideFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** LocalSettings keeps the first test's preferences for the whole run: start each test afresh. */
    @Before
    public void freshSettings() throws Exception {
        Field instance = LocalSettings.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void accelerationCleansMemoryAndIsNotRepeatedWithinFifteenMinutes() throws Exception {
        AccelerateActivity first = Robolectric.setupActivity(AccelerateActivity.class);
        assertEquals("so.wisdom.mindclear.intent.CLEAN_MEMORY", shadowOf(app).getNextStartedService().getAction());
        runToResult(first);
        assertTrue(LocalSettings.getInstance(app).getAccelerationTime(1) > 0);

        AccelerateActivity second = Robolectric.setupActivity(AccelerateActivity.class);
        assertEquals(app.getString(R.string.no_acceleration_title_2), runToResult(second));
    }

    @Test
    public void coolingStopsBackgroundAppsAndIsNotRepeatedWithinFifteenMinutes() throws Exception {
        String game = "com.example.game";
        PackageInfo info = new PackageInfo();
        info.packageName = game;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = game;
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(game).setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        CoolDownActivity first = Robolectric.setupActivity(CoolDownActivity.class);
        assertEquals(app.getString(R.string.cooling_done), runToResult(first));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(game, shadowOf(am).getBackgroundPackage());

        CoolDownActivity second = Robolectric.setupActivity(CoolDownActivity.class);
        assertEquals(app.getString(R.string.temperature_ok), runToResult(second));
    }

    /** Plays the screen's animation until the result page shows; returns its title. */
    public static String runToResult(FragmentActivity activity) throws InterruptedException {
        for (int i = 0; i < 3000 && !(current(activity) instanceof FinalResultFragment); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(current(activity) instanceof FinalResultFragment);
        ShadowLooper.idleMainLooper();
        return ((TextView) current(activity).getView().findViewById(R.id.result_title)).getText().toString();
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
