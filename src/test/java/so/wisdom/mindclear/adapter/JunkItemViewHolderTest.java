package so.wisdom.mindclear.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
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
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.ScanRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkItemViewHolderTest {

    /** Every WeChat junk row shows its category icon. */
    @Test
    public void weChatRowsShowTheirIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ScanRule.class, new JunkItemAdapter(new JunkActionListener() {
            @Override public void onItemCheckChanged(ScanRule item) { }
            @Override public void onHeaderClick(ScanRule item) { }
            @Override public void onArrowClick() { }
            @Override public void onCleanFilesClick() { }
        }, activity));
        List<ScanRule> rules = WeChatCleaner.getInstance().getItems("com.tencent.mm");
        assertFalse(rules.isEmpty());
        adapter.setItems(rules);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (int i = 0; i < rules.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.imageView)).getDrawable());
        }
    }
}
