/*
 * Robolectric test of AboutActivity. It starts Bugly for real, with its server URL pointed at a
 * local socket. It then checks the two policy links, the upgrade check and the hidden debug switch
 * on the logo. The socket's thread counts connections in an AtomicInteger that the test thread
 * reads. toastSays steps the main looper by hand because the upgrade check writes to the same
 * toast twice.
 */
package so.wisdom.mindclear.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.common.activity.WebActivity;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.utils.BuglyManager;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void opensPolicyPagesSaysNothingNewAndSwitchesDebugMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's process has no /proc entry, so Bugly names it by its pid; its upgrade
        // module starts only in the process named here. Then consent starts Bugly, as on the
        // main screen, and Bugly finishes starting Beta.initDelay later.
        Beta.initProcessName = String.valueOf(Process.myPid());
        // Bugly's server is out of reach: a socket on this machine takes its place, counts the
        // requests and answers none.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Shared with the accept thread and incremented after each connection is closed, so the
        // test can tell that a request was made.
        AtomicInteger requests = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    // Each connection is closed at once, so the client gets no answer. The loop
                    // ends when server.close() makes accept throw.
                    server.accept().close();
                    requests.incrementAndGet();
                }
            } catch (IOException e) {
                // the test is over
            }
        }).start();
        CrashReport.setServerUrl("http://" + server.getInetAddress().getHostAddress() + ":"
                + server.getLocalPort() + "/rqd/async");
        // This is the consent that lets BuglyManager start Bugly.
        PrefsManager.getInstance().setPassPolicy(true);
        BuglyManager.getInstance().init(app);
        // Waits on the real clock, not fake looper time, for Beta.initDelay plus one extra second
        // as margin.
        Thread.sleep(Beta.initDelay + 1000);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // No red point is shown while Bugly knows of no upgrade.
        assertEquals(View.GONE, about.findViewById(R.id.upgrade_red_point).getVisibility());
        about.findViewById(R.id.privacy_policy).performClick();
        assertWebPage(app, R.string.privacy, "privacy.html");
        about.findViewById(R.id.user_agreement).performClick();
        assertWebPage(app, R.string.user_license, "user_license.html");

        // The check sends its request, which gets no answer, so Bugly knows of no upgrade and says
        // there is nothing new. It shows "checking" first in the same toast, so it is read task by task.
        int before = requests.get();
        about.findViewById(R.id.item_upgrade).performClick();
        assertTrue(toastSays(Beta.strToastYourAreTheLatestVersion));
        // The request may leave after the toast has shown, so the count is polled on the real
        // clock for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (requests.get() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(requests.get() > before);
        assertEquals(View.GONE, about.findViewById(R.id.upgrade_red_point).getVisibility());

        View logo = about.findViewById(R.id.image_logon_id);
        // Five clicks leave debug mode off; the sixth turns it on and shows the restart toast.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        assertFalse(PrefsManager.getInstance().isDebug());
        logo.performClick();
        assertTrue(PrefsManager.getInstance().isDebug());
        assertEquals("开启开发模式,请重启应用！", ShadowToast.getTextOfLatestToast());
        server.close();
    }

    /**
     * Checks that the next started activity is WebActivity with the given title and a url ending
     * in the given page.
     */
    private static void assertWebPage(Application app, int title, String page) {
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(title), web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/" + page));
    }

    /** Runs the main thread's tasks one by one until a toast says text, for ten seconds at most. */
    private static boolean toastSays(String text) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        // The latest toast is read after every single task, so the earlier checking text in the
        // same toast cannot hide the final text.
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // When the queue is empty, work from other threads may still be on its way, so the
            // loop sleeps briefly and looks again.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        return true;
    }
}
