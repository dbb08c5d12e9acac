/*
 * Lets a MultiType adapter show ManagerBean items as manager_item rows. onCreateViewHolder builds
 * a ManagerViewHolder through createHolder. onBindViewHolder casts the raw holder and item, then
 * passes the bean to the holder's bindItem.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.ManagerBean;

public class ManagerBinder extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Throws ClassCastException unless this binder is registered for ManagerBean and the
        // holder was made by createHolder.
        bind((ManagerViewHolder) holder, (ManagerBean) item);
    }

    /**
     * As in HeadItemBinder, the parent supplies the root layout_* attributes of manager_item. The
     * passed inflater is unused.
     */
    protected ManagerViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from (parent.getContext()).inflate(R.layout.manager_item, parent, false);
        return new ManagerViewHolder(view);
    }

    protected void bind(ManagerViewHolder holder, ManagerBean item) {
        holder.bindItem(item);
    }
}
