/*
 * Checks that closing a group with no rows does not remove rows of the group below it. The adapter
 * holds a flat list of group headers followed by their rows. Clicking the header of the empty
 * group must leave all three items in place.
 */
package so.wisdom.mindclear.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanResultAdapterTest {

    /** Closing a group with no rows removes no row of the groups below it. */
    @Test
    public void closingAnEmptyGroupKeepsTheOtherRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllGarbageBean empty = new AllGarbageBean();
        empty.setGarbageType("empty");
        AllGarbageBean other = new AllGarbageBean();
        other.setGarbageType("other");
        other.setGarbageList(new ArrayList<>(Arrays.asList(new GarbageBean())));
        ScanResultAdapter adapter = new ScanResultAdapter(null);
        // The flat list is: the empty group's header, the other group's header, then its single
        // row, for a count of 3.
        List<Object> items = new ArrayList<>(Arrays.asList(empty, other, other.getGarbageList().get(0)));
        adapter.addItems(items);

        // View type 0 builds a header holder, and binding it at position 0 ties it to the empty
        // group.
        RecyclerView.ViewHolder header = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(header, 0);
        header.itemView.performClick();
        // The empty group has no rows, so its close removes nothing; removing a row of the next
        // group would bring the count down to 2.
        assertEquals(3, adapter.getItemCount());
    }
}
