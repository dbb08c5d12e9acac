/*
 * Drives WebActivity.start from the application, builds the activity from the intent that call
 * queued, and checks that the title reaches the top bar, the address is the WebView's last loaded
 * URL, and a tap on the top bar image finishes the screen.
 */
package so.wisdom.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import so.wisdom.common.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {

    @Test
    public void startShowsTitleAndLoadsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.start(app, "用户协议", "https://example.com/license.html");
        // Robolectric records the started intent instead of creating the activity, so the activity
        // is built from this intent below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.topbar_name)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView01);
        assertEquals("https://example.com/license.html", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.topbar_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
