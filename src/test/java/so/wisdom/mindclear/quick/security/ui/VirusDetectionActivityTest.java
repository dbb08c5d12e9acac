/*
 * Robolectric tests that run the virus detection screen to its results page and act on what it
 * lists. Each test sets LocalSettings and device data first, then polls until the scan shows a
 * given page type, since the scan works on background threads. One test ignores the real-time
 * protection warning and checks that the ignore is stored and that the next scan finds nothing to
 * do. The other fills the clipboard and the privacy store, resolves the risks, and waits for the
 * provider rows and the clip to be cleared off the main thread.
 */
package so.wisdom.mindclear.quick.security.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.database.PrivacyDatabaseHelper;
import so.wisdom.mindclear.quick.security.database.SafeIgnoreDao;

@RunWith(RobolectricTestRunner.class)
public class VirusDetectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a few apps for the scan to count, as a phone has (with none its progress crawls),
     * and drops the view model factory that an earlier test's application left behind.
     */
    @Before
    public void setUp() throws Exception {
        // The static factory keeps the application it was created with, so it is cleared to let
        // this test's application be used.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Ten apps named com.example.app0 to com.example.app9.
        for (int i = 0; i < 10; i++) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
    }

    @Test
    public void protectionOffIsListedAndOnceIgnoredTheNextScanSaysSafe() throws Exception {
        // Set before the screen starts so the scan sees protection as off.
        LocalSettings.getInstance(app).setRealtimeProtectionEnabled(false);
        View results = runUntil(Robolectric.setupActivity(VirusDetectionActivity.class), SafeScanResultFragment.class);
        RecyclerView list = results.findViewById(R.id.safe_result_rv);
        // Protection off is the only entry listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.safe_threats_real_time), text(list.getChildAt(0), R.id.safe_info_title));

        list.getChildAt(0).findViewById(R.id.btn_not_suggest).performClick();
        // The ignore is stored under the key "real_time_no_use".
        assertNotNull(new SafeIgnoreDao(app).query("real_time_no_use"));
        // With the only entry ignored, the count drops to 0 on the same page.
        assertEquals(app.getString(R.string.safe_result_danger_count, 0), text(results, R.id.safe_result_danger_count));

        // A new scan reads the stored ignore and goes straight to the final result page.
        View next = runUntil(Robolectric.setupActivity(VirusDetectionActivity.class), FinalResultFragment.class);
        assertEquals(app.getString(R.string.no_need_security_process), text(next, R.id.result_title));
    }

    @Test
    public void resolvingClearsEachPrivacyRiskAndShowsTheCount() throws Exception {
        // Protection is on here, so it is not among the risks counted.
        LocalSettings.getInstance(app).setRealtimeProtectionEnabled(true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied text"));
        // The holder is set up before the inserts, and it is what storedRows asks for the privacy
        // cache URI.
        AppContextHolder.getInstance().init(app);
        PrivacyDatabaseHelper.insertHistory(app, Collections.singletonMap("page", "http://example.com"));
        PrivacyDatabaseHelper.insertSearch(app, Collections.singletonList("query"));

        VirusDetectionActivity activity = Robolectric.setupActivity(VirusDetectionActivity.class);
        View results = runUntil(activity, SafeScanResultFragment.class);
        // Three risks are counted, with the clip, the history row and the search row set up above.
        assertEquals(app.getString(R.string.safe_result_danger_count, 3), text(results, R.id.safe_result_danger_count));
        // The clipboard entry is listed first.
        assertEquals(app.getString(R.string.safe_privacy_clip), text(((RecyclerView) results.findViewById(R.id.safe_result_rv)).getChildAt(0), R.id.safe_info_title));

        results.findViewById(R.id.resolve_btn).performClick();
        View done = runUntil(activity, FinalResultFragment.class);
        // The final page reports the same count of 3 as resolved.
        assertEquals(app.getString(R.string.security_process_hint, 3), text(done, R.id.result_hint));
        // Polls for up to ten seconds of wall time (10_000_000_000 ns), because the rows are
        // cleared off the main thread.
        for (long end = System.nanoTime() + 10_000_000_000L; storedRows() > 0 && System.nanoTime() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(0, storedRows());
        assertFalse(clipboard.hasPrimaryClip());
    }

    /** Runs the main looper while the scan's threads work, until the page of the given type shows. */
    private static View runUntil(VirusDetectionActivity activity, Class<?> page) throws InterruptedException {
        Fragment current = null;
        // Up to 12000 passes of one 16 ms frame plus a 5 ms sleep each; the current page is read
        // after each pass, so the loop stops as soon as the wanted type shows.
        for (int i = 0; i < 12000 && !page.isInstance(current); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        assertTrue(page.isInstance(current));
        // A last idle lets the page bind its views and list rows before the caller reads them.
        ShadowLooper.idleMainLooper();
        return current.getView();
    }

    /** The rows left in the privacy provider, which resolving clears off the main thread. */
    private int storedRows() {
        // try-with-resources closes the cursor once its count is read.
        try (Cursor rows = app.getContentResolver().query(AppContextHolder.getInstance().getPrivacyCacheUri(), null, null, null, null)) {
            return rows.getCount();
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
