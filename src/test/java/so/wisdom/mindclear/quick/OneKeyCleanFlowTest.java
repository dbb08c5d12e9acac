/*
 * Runs the one-key clean from MindClearActivity's clean button into QuickCleanActivity, whose
 * fragment_container page moves from CleanDetailFragment to FinalResultFragment. Before each test,
 * setUp makes a tmp file, a log file, a residue folder and an APK with archive info. Robolectric
 * only records service starts, so the clean test picks the clean intent out of them and runs
 * MindCleanService itself, then polls the page while it advances the main looper. The last test
 * recreates a cleaning page opened with a type and checks every service that page then starts.
 */
package so.wisdom.mindclear.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.quick.result.CleanDetailFragment;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.service.MindCleanService;

/**
 * One-key junk clean from the home tab's clean button, on junk files laid out under external
 * storage: scan, the found categories, clean and the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OneKeyCleanFlowTest {
    /**
     * setUp assigns these fields, and the tests later check whether each file still exists.
     */
    private Application app;
    private File tmp;
    private File log;
    private File residue;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        shadowOf(app).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        tmp = DataTests.file("Download/x.tmp", 1000);
        log = DataTests.file("Download/y.log", 2000);
        // The residue is its parent folder, which a clean is expected to remove as a whole.
        residue = DataTests.file("Tencent/MobileQQ/diskcache/a.jpg", 3000).getParentFile();
        apk = DataTests.file("Download/old.apk", 500);
        // Only archive info is given for the APK, with a package name and the label "Old"; no
        // package by that name is installed here.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.old";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.nonLocalizedLabel = "Old";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), old);
    }

    /** Keep the suggested junk but the APK checked and clean: the result shows the size freed, home shows it cleaned. */
    @Test
    public void cleanDeletesTheCheckedJunkAndShowsItsSize() throws Exception {
        ActivityController<MindClearActivity> home = Robolectric.buildActivity(MindClearActivity.class).setup();
        QuickCleanActivity quick = openQuickClean(home.get());
        DataTests.waitFor(() -> page(quick) instanceof CleanDetailFragment);
        View detail = page(quick).getView();
        RecyclerView list = detail.findViewById(R.id.list);
        // The list is laid out by hand at 1000 by 4000 pixels so that its group rows exist as
        // children before the search.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.group_item_title);
            // Clicking the checkbox of the group with this title leaves it out: the APK survives,
            // and its 500 bytes are missing from the total.
            if (title != null && "安装包".equals(title.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.file_check).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The button shows "6KB" for the groups still checked, 1000 + 2000 + 3000 = 6000 bytes.
        assertEquals(app.getString(R.string.one_key_clean) + "6KB",
                ((TextView) detail.findViewById(R.id.clean_text_view)).getText().toString());

        // The receiver for this action is set up before the click, so the broadcast that the clean
        // sends afterwards is collected.
        List<Intent> cleaned = DataTests.receive(app, "so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE");
        detail.findViewById(R.id.clean_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so started intents are skipped until the one
        // with the clean action. The loop relies on that intent being among them.
        while (!"so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE".equals(service.getAction())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Creates the service and delivers the intent with flags 0 and start id 1, running the
        // clean in this process.
        Robolectric.buildService(MindCleanService.class, service).create().startCommand(0, 1);
        DataTests.waitFor(() -> {
            // Each poll advances the main looper by 100 ms of virtual time before it checks the
            // page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page(quick) instanceof FinalResultFragment;
        });

        // Reads clean_size from the collected broadcast, with 0 if the extra is missing.
        long size = DataTests.complete(cleaned).getLongExtra("clean_size", 0);
        // At least the three checked entries, 6000 bytes, must have been freed.
        assertTrue(size >= 6000);
        assertEquals(app.getString(R.string.clean_process_hint, Formatter.formatShortFileSize(quick, size)),
                ((TextView) page(quick).getView().findViewById(R.id.result_hint)).getText().toString());
        // The checked junk is gone while the left-out APK remains.
        assertFalse(tmp.exists() || log.exists() || residue.exists());
        assertTrue(apk.exists());

        // After a pause and resume, home shows the cleaned state: the score reads "60" and the
        // status uses status_storage.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("60", ((TextView) home.get().findViewById(R.id.score)).getText().toString());
        // status_storage is formatted with an empty argument, so this checks only the prefix that
        // comes before the inserted value.
        assertTrue(((TextView) home.get().findViewById(R.id.status)).getText().toString()
                .startsWith(app.getString(R.string.status_storage, "")));
    }

    /** Within the interval after a clean, one-key clean scans again and shows the already-clean result. */
    @Test
    public void cleanRightAfterACleanScansAndShowsNothingToClean() throws Exception {
        // As the clean button of the found-junk page leaves them.
        PrefsManager.getInstance().setCleanUp(true);
        // The last clean time is set to now, which falls inside the interval.
        PrefsManager.getInstance().setLastCleanTimeInterval(System.currentTimeMillis());
        QuickCleanActivity quick = openQuickClean(Robolectric.buildActivity(MindClearActivity.class).setup().get());
        DataTests.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page(quick) instanceof FinalResultFragment;
        });

        // The result page shows no_need_clean_process instead of a freed size.
        assertEquals(app.getString(R.string.no_need_clean_process),
                ((TextView) page(quick).getView().findViewById(R.id.result_title)).getText().toString());
        // A scan still runs and records at least 1000 + 2000 + 3000 + 500 = 6500 bytes.
        assertTrue(PrefsManager.getInstance().getLastScanSize() >= 6500);
        // Nothing is deleted in this case.
        assertTrue(tmp.exists() && log.exists() && residue.exists() && apk.exists());
    }

    /** A cleaning page that the system recreates, as on rotation, cleans by the type it was opened with. */
    @Test
    public void recreatedCleaningPageKeepsItsType() {
        // The page is opened directly with clean type 5 and a scan size of 500.
        Intent open = new Intent(app, QuickCleanActivity.class).putExtra("clean_type", 5).putExtra("scan_size", 500);
        ActivityController<QuickCleanActivity> quick = Robolectric.buildActivity(QuickCleanActivity.class, open).setup();
        // Services started during the first setup are cleared, so only those started after
        // recreate are counted.
        shadowOf(app).clearStartedServices();
        quick.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int started = 0;
        // Drains every recorded start, and each one must carry the CLEAN action.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; started++) {
            assertEquals("so.wisdom.mindclear.intent.CLEAN", service.getAction());
        }
        // At least one service must have been started after recreate.
        assertTrue(started > 0);
    }

    /** Taps the home tab's clean button and opens the screen it starts. */
    private static QuickCleanActivity openQuickClean(Activity home) {
        home.findViewById(R.id.to_clear).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The home button opens the quick clean with clean type 0.
        assertEquals(0, open.getIntExtra("clean_type", -1));
        return Robolectric.buildActivity(QuickCleanActivity.class, open).setup().get();
    }

    private static Fragment page(QuickCleanActivity quick) {
        // The current page is whichever fragment holds fragment_container.
        return quick.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
