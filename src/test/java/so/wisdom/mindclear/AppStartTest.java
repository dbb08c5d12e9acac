/*
 * Runs the whole startup path in one test, advancing the main looper's simulated clock instead of
 * waiting in real time. Two recursive helpers walk the view tree: clickText taps the permission
 * dialog's button by its string, and printTexts lists only the visible text on the main screen and
 * on any dialog still over it.
 */
package so.wisdom.mindclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import so.wisdom.common.view.ViewPagerX;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.fragment.MindClearFragment;

/**
 * Starts the app as a phone does: MindApplication, then the launcher activity, the permissions
 * allowed when the app asks, the splash ad to its end, and the main screen. It prints the texts
 * that screen shows and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartReachesMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MindApplication);
        // Registers a provider for the media store authority in this test environment, so queries
        // against it have something to answer them.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // The permission dialog: the user taps its grant button and allows every permission asked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.mind_clear_permission_grand));
        // Holds the request code and permission names the splash asked for; the same code and
        // names are answered below.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Started activities are queued, so this one is taken off; otherwise the next read below
        // would return it instead of the main screen.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric does not answer a permission request by itself. The result, with every entry
        // granted, is delivered to the splash by hand after the shadow has recorded the grants.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The splash ad ends (or times out), and the splash hands on to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MindClearActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MindClearActivity main = Robolectric.buildActivity(MindClearActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        ViewPagerX pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MindClearFragment);

        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen texts:");
        printTexts(screen);
        // The latest dialog may belong to an earlier screen or already be closed, so it is printed
        // only while it shows.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("Dialog over it:");
            printTexts(consent.getWindow().getDecorView());
        }
        // The picture takes the decor view's laid-out size. The native graphics mode set on the
        // class is what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Prints the texts of the views that show on the screen, not those scrolled out or hidden.
     */
    private static void printTexts(View view) {
        // A view that is not VISIBLE, or has no part on screen, is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Clicks each view under view that shows text. */
    public static void clickText(View view, String text) {
        // The whole text must match. A matching view is clicked and its children are not searched,
        // while other groups are searched to the end, so every match is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
