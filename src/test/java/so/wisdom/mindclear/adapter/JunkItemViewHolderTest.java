/*
 * Binds WeChat scan rules through a MultiTypeAdapter that has JunkItemAdapter registered for
 * ScanRule, and checks the views produced. Each holder is created with a bare RecyclerView as its
 * parent, then bound at a position by hand, with no layout pass. The second test binds one holder
 * twice, to two different rows, to check that a recycled view shows the state of its new row. The
 * listener does nothing, because only the bound views are checked.
 */
package so.wisdom.mindclear.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.ScanRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkItemViewHolderTest {

    /** Every WeChat junk row shows its category icon. */
    @Test
    public void weChatRowsShowTheirIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeAdapter adapter = adapter(activity);
        // The rules come from WeChatCleaner for the com.tencent.mm package, and the list must not
        // be empty for the loop to check anything.
        List<ScanRule> rules = WeChatCleaner.getInstance().getItems("com.tencent.mm");
        assertFalse(rules.isEmpty());
        adapter.setItems(rules);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (int i = 0; i < rules.size(); i++) {
            // Each position gets a new holder of its own view type, so every row is bound from a
            // clean view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.imageView)).getDrawable());
        }
    }

    /**
     * A list ending in a kind-1 row binds, and its last row carries the clean button. Collapsed,
     * a holder that showed a hidden kind-1 row shows the content of the next row of another kind.
     */
    @Test
    public void kindOneEndBindsAndRecycledRowsShowTheirContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built without setup and only serves as the adapter's context. Its
        // collapsed flag is set directly, which puts the rows in the collapsed state.
        WeChatJunkActivity screen = Robolectric.buildActivity(WeChatJunkActivity.class).get();
        screen.collapsed = true;
        MultiTypeAdapter adapter = adapter(screen);
        List<ScanRule> rules = WeChatCleaner.getInstance().getItems("com.tencent.mm");
        // With four rules, position 3 is the last row; it is of kind 1 and is hidden when
        // collapsed.
        adapter.setItems(rules.subList(0, 4));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(3));
        adapter.bindViewHolder(holder, 3);
        // The last row shows bottom_content, which holds the clean button, while its own
        // contentLayout stays hidden.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.bottom_content).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.contentLayout).getVisibility());

        adapter.setItems(rules);
        // The same holder, whose contentLayout was left GONE, is bound to position 4. It must show
        // contentLayout again instead of keeping the old visibility.
        adapter.bindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.contentLayout).getVisibility());
    }

    /**
     * Registers JunkItemAdapter for ScanRule with a listener that ignores every callback.
     */
    private static MultiTypeAdapter adapter(Context context) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ScanRule.class, new JunkItemAdapter(new JunkActionListener() {
            @Override public void onItemCheckChanged(ScanRule item) { }
            @Override public void onHeaderClick(ScanRule item) { }
            @Override public void onArrowClick() { }
            @Override public void onCleanFilesClick() { }
        }, context));
        return adapter;
    }
}
