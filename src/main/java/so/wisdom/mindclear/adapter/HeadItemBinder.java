/*
 * Lets a MultiType adapter show ValueFlagBean items as head_item rows. onCreateViewHolder builds a
 * HeadViewHolder through createHolder. onBindViewHolder casts the raw holder and item, then hands
 * the bean to the holder's bind.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.ValueFlagBean;

public class HeadItemBinder extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // These casts throw ClassCastException unless the binder is registered for ValueFlagBean
        // and the holder came from createHolder.
        bind((HeadViewHolder) holder, (ValueFlagBean) item);
    }

    /**
     * The parent supplies the context and the layout_* attributes on the root of head_item. The
     * passed inflater is unused.
     */
    protected HeadViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from (parent.getContext()).inflate(R.layout.head_item, parent, false);
        return new HeadViewHolder(view);
    }

    protected void bind(HeadViewHolder holder, ValueFlagBean item) {

        holder.bind(item);

    }

}
