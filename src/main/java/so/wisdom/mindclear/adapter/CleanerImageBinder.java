/*
 * Feeds DefaultFileItem rows to a MultiType adapter. onCreateViewHolder inflates
 * cleaner_image_item into a CleanerImageViewHolder, which gets the listener passed to the
 * constructor. onBindViewHolder casts the raw holder and item, then hands the item to that
 * holder's bind.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.DefaultFileItem;

public class CleanerImageBinder extends ItemViewBinder {

    private FileItemListener listener;

    public CleanerImageBinder(FileItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts throw ClassCastException if this binder is registered for any item class
        // other than DefaultFileItem.
        bind((CleanerImageViewHolder) holder, (DefaultFileItem) item);
    }

    protected CleanerImageViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CleanerImageViewHolder(inflater.inflate(R.layout.cleaner_image_item, parent, false), listener);

    }

    protected void bind(CleanerImageViewHolder holder, DefaultFileItem defaultFileItem) {
        holder.bind(defaultFileItem);
    }
}
