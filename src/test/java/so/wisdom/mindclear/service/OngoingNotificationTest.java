/*
 * Builds MindCleanService and checks the ongoing notification it posts with id 3022: its layout,
 * and that each of its five buttons starts a deep link carrying refer=notification which
 * DeepLinkActivityTest.open resolves to the matching screen. It then switches the setting off in
 * SettingsActivity and expects both the preference and the notification to be gone.
 */
package so.wisdom.mindclear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.router.DeepLinkActivityTest;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest {

    @Test
    public void serviceShowsTheNotificationItsButtonsOpenScreensAndSettingsTurnsItOff()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Robolectric.buildService(MindCleanService.class).create();
        // The same id, 3022, is looked up again at the end and must then give null.
        Notification notification = shadowOf(manager).getNotification(3022);
        assertEquals(R.layout.clean_notification_layout, notification.contentView.getLayoutId());

        // The RemoteViews are inflated into real views so their buttons can be clicked and the
        // intents they fire can be recorded.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        // buttons and screens run in parallel: the button at index i must open the screen at the
        // same index, for example the fourth button opens CoolDownActivity.
        int[] buttons = {R.id.clean_notification_icon, R.id.notification_memory_layout,
                R.id.notification_acc_layout, R.id.notification_cooldown_layout,
                R.id.notification_setting_layout};
        Class<?>[] screens = {MindClearActivity.class, QuickCleanActivity.class,
                AccelerateActivity.class, CoolDownActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            content.findViewById(buttons[i]).performClick();
            // Each click leaves exactly one started intent, whose data string is the deep link
            // resolved below.
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals("notification", link.getData().getQueryParameter("refer"));
            assertEquals(screens[i].getName(),
                    DeepLinkActivityTest.open(link.getDataString()).getComponent().getClassName());
        }

        // The settings screen's notification tile, tapped off, removes it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.list);
        // The settings list fills in after setup, so the loop sleeps and idles the main looper
        // until at least two rows exist or 10 seconds have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Row index 1 is expected to be the notification tile; clicking it turns the preference
        // off and cancels id 3022.
        list.getChildAt(1).performClick();
        assertFalse(PrefsManager.getInstance().isNotificationAlways());
        assertNull(shadowOf(manager).getNotification(3022));
    }
}
