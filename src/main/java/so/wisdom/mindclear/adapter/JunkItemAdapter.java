/*
 * Binds ScanRule rows of a junk list in a multi-type RecyclerView. Before each bind it works out
 * layout flags from the item's position and kind in the adapter's whole item list and stores them
 * on the ScanRule itself. JunkItemViewHolder then reads those flags to choose headers, borders,
 * the checkbox or arrow, and the footer. The flags are recomputed on every bind, so they match the
 * list as it stands when the row is bound.
 */
package so.wisdom.mindclear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.ScanRule;

public class JunkItemAdapter extends ItemViewBinder {

    private static final String TAG = "b";
    private JunkActionListener listener;
    private Context context;

    public JunkItemAdapter(JunkActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {

        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder((JunkItemViewHolder) holder, (ScanRule) item);
    }

    protected JunkItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cleaner_junk_normal_item, parent, false);
        return new JunkItemViewHolder(view, listener, context);
    }

    protected void bindViewHolder(JunkItemViewHolder holder, ScanRule item) {
        //use ScanRule state variables
        item.selectedAll = isGroupStart(item);
        item.showHidden = isGroupEnd(item);
        item.fromCache = isLastItem(item);
        // Rows of kind 1 get clearable false and every other kind gets true, so the holder gives
        // kind 1 rows a checkbox and the rest an arrow.
        item.clearable = item.kind != 1;
        item.finished = hasItemsAfterHeader(item);
        holder.bindItem(item);
    }

    /**
     * Each position lookup in these helpers uses List.indexOf, which compares with equals and
     * returns the first match, so equal rows all get the flags of the first one.
     */
    private boolean isGroupStart(ScanRule item) {
        List<?> items = getAdapter().getItems();
        int index = items.indexOf(item);
        // && binds tighter than ||, so this is true at index 0 or when the previous row is kind 1
        // and this row is not; for kinds [1,1,2,2], indexes 0 and 2 are starts.
        return index == 0 || ((ScanRule) items.get(index - 1)).kind == 1 && ((ScanRule) items.get(index - 1)).kind != item.kind;
    }

    private boolean isGroupEnd(ScanRule item) {
        List<?> items = getAdapter().getItems();
        int index = items.indexOf(item);
        // A row ends its group when it is last or when the next row has another kind; for kinds
        // [1,1,2,2] that is indexes 1 and 3.
        return index == items.size() - 1 || ((ScanRule) items.get(index + 1)).kind != item.kind;
    }

    private boolean isLastItem(ScanRule item) {
        List<?> items = getAdapter().getItems();
        int index = items.indexOf(item);
        return index == items.size() - 1;
    }

    /**
     * True only for a kind-1 row directly followed by a row of another kind or ending the list.
     * For [1,1,2,2] that is index 1.
     */
    private boolean hasItemsAfterHeader(ScanRule item) {
        List<?> items = getAdapter().getItems();
        int index = items.indexOf(item);
        return ((ScanRule) items.get(index)).kind == 1
                && (index == items.size() - 1 || ((ScanRule) items.get(index + 1)).kind != 1);
    }
}
