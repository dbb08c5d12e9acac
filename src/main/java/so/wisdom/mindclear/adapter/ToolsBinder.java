/*
 * Lets a MultiType adapter show ToolsBean items as tool_item rows. createHolder inflates the
 * layout into a ToolsViewHolder, and each bind casts the raw holder and item before passing the
 * bean to the holder's bindItem.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.ToolsBean;

public class ToolsBinder extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException unless the binder is registered for ToolsBean.
        bind((ToolsViewHolder) holder, (ToolsBean) item);
    }

    /**
     * The parent supplies tool_item's root layout_* attributes. The passed inflater is unused.
     */
    protected ToolsViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_item, parent, false);
        return new ToolsViewHolder(view);
    }

    protected void bind(ToolsViewHolder holder, ToolsBean item) {
        holder.bindItem(item);
    }
}
