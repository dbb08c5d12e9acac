/*
 * Holds the static helpers that the data and screen tests share. setUp() must run before each test
 * that touches storage: it mounts storage, registers the media provider, and clears the per-test
 * state held by singletons. It then waits for the garbage database. file() and picture() write
 * test files under external storage. showsPicture() tells whether a view shows the red image that
 * picture() writes. waitFor() pumps the main looper while polling a condition. receive() and
 * complete() collect broadcasts and pick out the completion broadcast.
 */
package so.wisdom.mindclear.data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import so.wisdom.adroiddataclean.AndroidDataCleanManager;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.databaseclean.GarbageDbManager;

/**
 * Shared setup of the data tests: the media provider a device holds, mounted storage, fresh
 * storage for the singletons that remember it between tests, and the garbage database that
 * MindApplication opens in the background.
 */
public final class DataTests {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private DataTests() {
    }

    public static void setUp(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaProvider under the "media" authority, which the screens query and which
        // appears in the URIs they send out.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Singletons read the storage root once; each test has its own storage.
        java.lang.reflect.Field initialized = AndroidDataCleanManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Setting initialized back to false makes AndroidDataCleanManager initialize again against
        // this test's storage.
        initialized.setBoolean(AndroidDataCleanManager.getInstance(), false);
        java.lang.reflect.Field matchers = so.wisdom.mindclear.model.ScanRule.class.getDeclaredField("matchers");
        matchers.setAccessible(true);
        for (so.wisdom.mindclear.model.ScanRule rule : WeChatCleaner.getInstance().getItems("com.tencent.mm")) {
            // Each WeChat rule drops the matchers it held, so none carry over from an earlier
            // test.
            matchers.set(rule, null);
        }
        java.lang.reflect.Field prefs = so.wisdom.clear.utils.PrefsManager.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        // Clearing PrefsManager's preferences field stops values from an earlier test being read.
        prefs.set(so.wisdom.clear.utils.PrefsManager.getInstance(), null);
        StorageManager.getInstance(app, true);
        // The current entity store is set to null before a new one is created, so the record store
        // is not left on the previous test's store.
        RecordStore.getInstance().setEntityStore(null);
        RecordStore.getInstance().setEntityStore(RecordStore.getInstance().createEntityStore(app));
        // Blocks until the garbage database answers queryCaches, so scans do not start before it
        // is ready.
        waitFor(() -> GarbageDbManager.getInstance().queryCaches() != null);
    }

    /** Writes a file of length bytes under external storage. */
    public static File file(String path, int length) throws IOException {
        // Parent folders are created, and an existing file at the path is overwritten with length
        // zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    /** Writes a red JPEG padded to length bytes under external storage; it decodes as a real picture. */
    public static File picture(String path, int length) throws IOException {
        // Calling file() with length 0 creates the folders and an empty file. A 16 by 16 red JPEG
        // is then written over it.
        File file = file(path, 0);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Pads the file with zero bytes up to length: a JPEG of 600 bytes with length 3000
            // gets 2400 more. length must be at least the JPEG size, or the array size goes
            // negative.
            out.write(new byte[length - (int) file.length()]);
        }
        return file;
    }

    /** Whether an image under the view shows a decoded picture, the red of {@link #picture}. */
    public static boolean showsPicture(View view) {
        // Searches depth first: every child is checked before the view itself.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        // Only an ImageView holding a BitmapDrawable counts. Placeholders and other drawables
        // return false.
        if (!(view instanceof ImageView) || !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Samples the centre pixel. A strong red with little green matches the red fill of
        // picture(), even after scaling or JPEG loss.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    /** Runs the main looper until the condition holds, failing after 30 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Idling before each check lets posted results reach the views. The 10 ms sleep gives
            // background threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Collects the broadcasts of an action, as the screens' receivers get them. */
    public static List<Intent> receive(Context context, String action) {
        // The receiver is never unregistered. Intents are added as the main looper delivers them,
        // so callers read the list after waitFor.
        final List<Intent> intents = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter(action));
        return intents;
    }

    /** The first broadcast whose event is "complete", or null. */
    public static Intent complete(List<Intent> intents) {
        for (Intent intent : intents) {
            // Matches the "event" string extra; intents without it are skipped.
            if ("complete".equals(intent.getStringExtra("event"))) {
                return intent;
            }
        }
        return null;
    }
}
