/*
 * Robolectric tests for SafeScanActivity. Each scan is started through the static start method,
 * and the captured intent builds the activity. The main looper is then advanced by fake time so
 * every row can reach its status and the screen can hand off to QuickCleanActivity. resultTitle
 * builds that QuickCleanActivity from the hand-off intent and reads the title its fragment shows.
 * VirusUpdateActivityTest reuses it for its own hand-off.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.QuickCleanActivity;

@RunWith(RobolectricTestRunner.class)
public class SafeScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountAndPayChecksStepThroughTheirListsToTheResult() {
        // Both arrays are indexed by scan type: type 0 pairs the account list with the account
        // title, and type 1 pairs the pay list with the pay title.
        int[] arrays = {R.array.detect_account, R.array.detect_pays};
        int[] titles = {R.string.detect_account_scan_title, R.string.detect_pay_scan_title};
        for (int type = 0; type < 2; type++) {
            SafeScanActivity.start(app, type);
            Intent started = shadowOf(app).getNextStartedActivity();
            SafeScanActivity scan = Robolectric.buildActivity(SafeScanActivity.class, started).setup().get();
            LinearLayout rows = scan.findViewById(R.id.layout_list);
            String[] names = app.getResources().getStringArray(arrays[type]);
            assertEquals(names.length, rows.getChildCount());

            // Allows 1500 ms of fake time per row, so a five-row list gets 7500 ms. By then every
            // row must read safe and the hand-off must have been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500L * names.length));
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
                assertEquals(app.getString(R.string.safe), ((TextView) rows.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
            }
            assertTrue(scan.isFinishing());
            Intent result = shadowOf(scan).getNextStartedActivity();
            assertEquals(QuickCleanActivity.class.getName(), result.getComponent().getClassName());
            // The hand-off type is offset by the scan type: 17 for type 0 and 18 for type 1.
            assertEquals(17 + type, result.getIntExtra("clean_type", -1));
            assertEquals(app.getString(titles[type]), resultTitle(result));
        }
    }

    /** Rotated mid-scan, only the new screen goes on to the result, once. */
    @Test
    public void rotatedScanOpensTheResultOnce() {
        SafeScanActivity.start(app, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<SafeScanActivity> scan = Robolectric.buildActivity(SafeScanActivity.class, started).setup();
        // recreate() destroys the first instance mid-scan and builds a new one. If the old
        // instance still reached its end, a second QuickCleanActivity start would be queued and
        // the assertNull below would fail.
        scan.recreate();
        // Thirty fake seconds is far past the end of either instance's scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(QuickCleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens QuickCleanActivity as started and returns the title its result page shows. */
    static String resultTitle(Intent started) {
        FragmentActivity host = Robolectric.buildActivity(QuickCleanActivity.class, started).setup().get();
        // Idling lets the fragment in fragment_container attach and inflate its view before
        // result_title is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.result_title)).getText().toString();
    }
}
