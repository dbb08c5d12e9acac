/*
 * Binds FileItem rows in a multi-type RecyclerView list. Each row is inflated from the file item
 * layout into a FileItemViewHolder that receives this binder's FileItemListener. Binding passes
 * the item straight to the holder's bind method.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.FileItem;

/**
 * File system list adapter.
 */
public class FileItemAdapter extends ItemViewBinder {

    private FileItemListener listener;

    public FileItemAdapter(FileItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The holder cast holds because onCreateViewHolder here always returns a
        // FileItemViewHolder, while the item cast needs FileItem entries for this binder.
        bindViewHolder((FileItemViewHolder) holder, (FileItem) item);
    }

    protected FileItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cleaner_file_item, parent, false);
        return new FileItemViewHolder(view, listener);
    }

    protected void bindViewHolder(FileItemViewHolder holder, FileItem item) {
        holder.bind(item);
    }
}
