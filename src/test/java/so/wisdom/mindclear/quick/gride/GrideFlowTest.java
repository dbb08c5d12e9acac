/*
 * Robolectric tests that drive the acceleration and cooling screens through their animation to the
 * result page, and check the result page's advice buttons. A background app is faked on the device
 * first, and then each test checks that the app was stopped and that a second run straight after
 * the first reports a different, already-done title. The screens share state through the
 * LocalSettings and CleanMemoryManager singletons, so each test resets both first. The public
 * static helpers runningApp, assertStopped and runToResult are reused by the power-saving tests,
 * so their behaviour is relied on outside this class.
 */
package so.wisdom.mindclear.quick.gride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import so.wisdom.memoryscan.CleanMemoryManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.activity.detail.PhotoFolderActivity;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.gride.process.RunningAppScanner;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;
import so.wisdom.mindclear.service.MindCleanService;
import so.wisdom.mindclear.utils.FragmentNavigator;

@RunWith(RobolectricTestRunner.class)
public class GrideFlowTest {
    /**
     * Package of the faked background app, public so other test classes set up and check the same
     * one.
     */
    public static final String GAME = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * LocalSettings and CleanMemoryManager keep the first test's context for the whole run: start
     * each test afresh.
     */
    @Before
    public void freshSettings() throws Exception {
        // Clearing the static instance makes the next LocalSettings.getInstance(app) build a new
        // object on this test's application; this has to run before any test code calls
        // getInstance.
        Field instance = LocalSettings.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field initialized = CleanMemoryManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // getInstance() returns the shared manager and the flag is put back to false on it, so the
        // manager is set up again for this test's context rather than the first test's.
        initialized.setBoolean(CleanMemoryManager.getInstance(), false);
    }

    @Test
    public void accelerationCleansMemoryAndIsNotRepeatedWithinFifteenMinutes() throws Exception {
        // The fake app has to be in place before the screen is created, or there is nothing
        // running for it to stop.
        runningApp(app, GAME);
        AccelerateActivity first = Robolectric.setupActivity(AccelerateActivity.class);
        // setupActivity does not run services, so the service the screen asked to start is taken
        // from the shadow, and the test runs MindCleanService itself with that exact intent.
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals("so.wisdom.mindclear.intent.CLEAN_MEMORY", clean.getAction());
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        Robolectric.buildService(MindCleanService.class, clean).create().startCommand(0, 1);
        assertStopped(app, GAME);
        String title = runToResult(first);
        // The expected title is the format string with "\\d+MB" put in place of its argument, then
        // used as a regex, so any whole number of megabytes passes.
        assertTrue(title, title.matches(app.getString(R.string.no_acceleration_title, "\\d+MB")));
        // A positive stored time shows the run was recorded, which is what the second screen below
        // reads to skip the work.
        assertTrue(LocalSettings.getInstance(app).getAccelerationTime(1) > 0);

        // Same test and same settings instance, so this screen sees the time just stored.
        AccelerateActivity second = Robolectric.setupActivity(AccelerateActivity.class);
        assertEquals(app.getString(R.string.no_acceleration_title_2), runToResult(second));
    }

    @Test
    public void coolingStopsBackgroundAppsAndIsNotRepeatedWithinFifteenMinutes() throws Exception {
        runningApp(app, GAME);
        CoolDownActivity first = Robolectric.setupActivity(CoolDownActivity.class);
        assertEquals(app.getString(R.string.cooling_done), runToResult(first));
        assertStopped(app, GAME);

        CoolDownActivity second = Robolectric.setupActivity(CoolDownActivity.class);
        assertEquals(app.getString(R.string.temperature_ok), runToResult(second));
    }

    /** Recreated by the system, as on rotation, the cooling screen still cools and its result stays. */
    @Test
    public void coolingAndItsResultSurviveRecreation() throws Exception {
        runningApp(app, GAME);
        // The controller is kept so the activity can be recreated; after recreate, cooling.get()
        // returns the new instance, not the one that started cooling.
        ActivityController<CoolDownActivity> cooling = Robolectric.buildActivity(CoolDownActivity.class).setup();
        cooling.recreate();
        assertEquals(app.getString(R.string.cooling_done), runToResult(cooling.get()));
        // A second recreate, after the result already shows, checks that the result page is
        // restored too.
        cooling.recreate();
        assertEquals(app.getString(R.string.cooling_done), runToResult(cooling.get()));
    }

    /** An app whose label is styled text is listed under that text. */
    @Test
    public void appWithAStyledLabelIsListed() throws Exception {
        runningApp(app, GAME);
        SpannableString label = new SpannableString("Game");
        // The bold span covers all four characters of "Game".
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        // Editing the installed package's info in place makes the package manager return the
        // styled label for this package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(GAME).applicationInfo.nonLocalizedLabel = label;
        // assertEquals with a String passes only if appLabel is the plain text, not the spannable
        // itself.
        assertEquals("Game", RunningAppScanner.getAppList(app, true).get(0).appLabel);
    }

    /** Each advice entry of the result page opens the screen that its title names. */
    @Test
    public void resultAdviceOpensTheScreensItNames() {
        String[] titles = app.getResources().getStringArray(R.array.advice_title_array);
        // screens[i] is the screen expected for titles[i], so both arrays must stay in the same
        // order.
        Class<?>[] screens = {QuickCleanActivity.class, WeChatJunkActivity.class, AccelerateActivity.class,
                CoolDownActivity.class, PhotoFolderActivity.class, VirusDetectionActivity.class, DeepCleanActivity.class};
        Set<String> seen = new HashSet<>();
        AccelerateActivity host = Robolectric.setupActivity(AccelerateActivity.class);
        // The entry shown can differ from one showing of the page to the next, so the page is
        // rebuilt until every title has appeared, giving up after 300 tries.
        for (int i = 0; i < 300 && seen.size() < titles.length; i++) {
            FragmentNavigator.getInstance().replaceFragment(host, FinalResultFragment.newInstance(7, 0, true, 0, false));
            // Runs the pending fragment transaction so the page's view exists.
            ShadowLooper.idleMainLooper();
            View page = current(host).getView();
            String title = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
            if (seen.add(title)) {
                // A click finishes the host: the next entry needs a new one.
                page.findViewById(R.id.btn_advice).performClick();
                // indexOf maps the title to its screen; a title missing from the array gives -1
                // and an index exception.
                assertEquals(title, screens[Arrays.asList(titles).indexOf(title)].getName(),
                        shadowOf(host).getNextStartedActivity().getComponent().getClassName());
                assertTrue(host.isFinishing());
                // The finished host cannot show the page again, so a fresh one takes its place.
                host = Robolectric.setupActivity(AccelerateActivity.class);
            }
        }
        // Fails when 300 tries did not bring up every title.
        assertEquals(titles.length, seen.size());
    }

    /** A device with the app running in the background: its process and its recent use. */
    public static void runningApp(Application app, String pkg) {
        // The same uid 10100 goes on the application info and on the process, so the two describe
        // one app.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        // Daily usage stats covering the last minute up to now mark the app as recently used.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, 4321, new String[]{pkg});
        // A cached importance makes the process a background one rather than foreground.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.uid = 10100;
        // setProcesses replaces the whole list, so the faked app is the only running process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    /** Waits for the background work that stops pkg. */
    public static void assertStopped(Application app, String pkg) throws InterruptedException {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package passed to killBackgroundProcesses; this polls up to 500
        // times, about five seconds, idling the main looper so posted work can run while the stop
        // happens on another thread.
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails if nothing was stopped in time, or if a different package was.
        assertEquals(pkg, shadowOf(am).getBackgroundPackage());
    }

    /** Plays the screen's animation until the result page shows; returns its title. */
    public static String runToResult(FragmentActivity activity) throws InterruptedException {
        // Each pass advances the main looper by one 16 ms frame and sleeps 5 ms so worker threads
        // progress; 3000 passes allow 48 seconds of looper time.
        for (int i = 0; i < 3000 && !(current(activity) instanceof FinalResultFragment); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(current(activity) instanceof FinalResultFragment);
        // One more idle lets the result page fill in its views before its title is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) current(activity).getView().findViewById(R.id.result_title)).getText().toString();
    }

    private static Fragment current(FragmentActivity activity) {
        // Only the fragment in fragment_container counts as the current page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
