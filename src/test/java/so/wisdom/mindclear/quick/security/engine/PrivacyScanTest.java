package so.wisdom.mindclear.quick.security.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.database.PrivacyDatabaseHelper;
import so.wisdom.mindclear.quick.security.database.SafeInfo;
import so.wisdom.mindclear.quick.security.entry.PrivacyInfo;
import so.wisdom.mindclear.quick.security.scan2.ScanFilter;
import so.wisdom.mindclear.quick.security.viewmodel.SafeScanViewModel;
import so.wisdom.mindclear.quick.security.viewmodel.SafeViewModel;

@RunWith(RobolectricTestRunner.class)
public class PrivacyScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clipboardAndStoredHistoryAreRisksThatResolvingClears() throws Exception {
        AppContextHolder.getInstance().init(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied text"));
        PrivacyDatabaseHelper.insertHistory(app, Collections.singletonMap("page", "http://example.com"));
        PrivacyDatabaseHelper.insertSearch(app, Collections.singletonList("query"));

        PrivacyInfo found = scanPrivacy();
        assertEquals(Collections.singletonList("copied text"), found.clipItems);
        assertEquals("http://example.com", found.entries.get("page"));
        assertEquals(Collections.singletonList("query"), found.searchItems);

        SafeScanViewModel scan = new SafeScanViewModel(app);
        SafeViewModel risks = new SafeViewModel(app);
        scan.setListener(risks);
        scan.onPrivacyFound(found);
        assertEquals(3, risks.getPrivacyCount());

        Activity activity = Robolectric.setupActivity(Activity.class);
        for (SafeInfo risk : risks.getPrivacyList()) {
            risk.handleAction(activity, null, null);
        }
        PrivacyInfo after = scanPrivacy();
        assertTrue(after.clipItems.isEmpty());
        assertTrue(after.entries.isEmpty());
        assertTrue(after.searchItems.isEmpty());
    }

    /** Runs the engine's privacy scan and waits for what it reports. */
    private PrivacyInfo scanPrivacy() throws InterruptedException {
        final BlockingQueue<PrivacyInfo> found = new LinkedBlockingQueue<>();
        ScanCallback callback = (ScanCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ScanCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPrivacyFound")) {
                        found.add((PrivacyInfo) args[0]);
                    }
                    return null;
                });
        new SafeEngineImpl().dispatchEvent(new ScanFilter().setFilter(callback));
        PrivacyInfo info = found.poll(10, TimeUnit.SECONDS);
        assertTrue(info != null);
        return info;
    }
}
