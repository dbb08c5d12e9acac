/*
 * Activity that implements IgnoreListener so it can receive ignore callbacks; its handler leaves
 * the item unused.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.app.Activity;

import java.util.ArrayList;

import so.wisdom.mindclear.quick.security.database.SafeInfo;

public class IgnoreListActivity extends Activity implements IgnoreListener {
    private final ArrayList<String> ignoredNames = new ArrayList<>();

    @Override
    public void onItemIgnored(SafeInfo item) {
    }

}
