/*
 * Trampoline screen: hands the launching intent to DeepLinkRouter, then closes itself with no exit
 * animation, whether routing worked or threw.
 */
package so.wisdom.mindclear.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                DeepLinkRouter.getInstance().route(this, intent);
            }

        } catch (Exception e) {
            CleanLog.error(getClass().getSimpleName(), "router.open error is " + e.getMessage());

        } finally {
            // This runs in finally so the screen closes even after an error, and the zero
            // animations keep the hop invisible to the user.
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
