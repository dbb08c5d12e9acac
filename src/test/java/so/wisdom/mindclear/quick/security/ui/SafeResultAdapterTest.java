package so.wisdom.mindclear.quick.security.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.security.entry.PrivacyInfo;
import so.wisdom.mindclear.quick.security.viewmodel.SafeScanViewModel;
import so.wisdom.mindclear.quick.security.viewmodel.SafeViewModel;

@RunWith(RobolectricTestRunner.class)
public class SafeResultAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ignoredRiskIsLeftOutOfTheNextScan() {
        PrivacyInfo clipboard = new PrivacyInfo();
        clipboard.clipItems.add("copied text");
        SafeScanViewModel scan = new SafeScanViewModel(app);
        SafeViewModel risks = new SafeViewModel(app);
        scan.setListener(risks);
        scan.onPrivacyFound(clipboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, risks.getPrivacyCount());
        assertEquals(Integer.valueOf(2), risks.level.getValue());

        SafeResultAdapter adapter = new SafeResultAdapter(new ArrayList<>(risks.getPrivacyList()), item -> { });
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.btn_not_suggest).performClick();
        assertEquals(0, adapter.getItemCount());

        SafeViewModel next = new SafeViewModel(app);
        scan.setListener(next);
        scan.onPrivacyFound(clipboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, next.getPrivacyCount());
        assertEquals(Integer.valueOf(3), next.level.getValue());
    }
}
