/*
 * Supplies date header rows to a multi-type RecyclerView list. Each DateGroup item is shown in a
 * DateViewHolder inflated from the date item layout. Every holder this binder creates gets the
 * same click listener and batch key that were given to its constructor.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.DateGroup;

/**
 * Binds DateGroup rows as date headers with a batch select button.
 */
public class DateAdapter extends ItemViewBinder {

    private ItemClickListener listener;
    /**
     * Passed unchanged to each holder, which hands it back as the second argument of
     * onItemClickAt.
     */
    private int batchKey = 0;

    public DateAdapter(ItemClickListener listener, int key) {
        this.listener = listener;
        this.batchKey = key;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {

        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts hold only while this binder is used for DateGroup items, because its own
        // onCreateViewHolder always returns a DateViewHolder.
        bindViewHolder((DateViewHolder) holder, (DateGroup) item);
    }

    protected DateViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to its
        // parent.
        View view = inflater.inflate(R.layout.cleaner_date_item, parent, false);
        return new DateViewHolder(view, listener, batchKey);
    }

    protected void bindViewHolder(DateViewHolder holder,final DateGroup item) {
        holder.bindItem(item);
    }
    }
