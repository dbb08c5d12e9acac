/*
 * Adds a TopbarFragment with a title argument to a plain Activity through the framework fragment
 * manager, then checks that the title shows and that tapping the back image finishes the activity.
 */
package so.wisdom.mindclear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.wisdom.mindclear.R;

@RunWith(RobolectricTestRunner.class)
public class TopbarFragmentTest {

    @Test
    public void showsTitleAndBackClosesTheScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TopbarFragment topbar = new TopbarFragment();
        Bundle arguments = new Bundle();
        // The title is passed under "key_name_string" and must appear unchanged in topbar_name.
        arguments.putString("key_name_string", "设置");
        topbar.setArguments(arguments);
        // commitNow creates the fragment's view synchronously, so its views can be found right
        // after this call.
        screen.getFragmentManager().beginTransaction().add(android.R.id.content, topbar).commitNow();
        assertEquals("设置", ((TextView) screen.findViewById(R.id.topbar_name)).getText().toString());
        screen.findViewById(R.id.topbar_image).performClick();
        // Tapping topbar_image must finish the host activity.
        assertTrue(screen.isFinishing());
    }
}
