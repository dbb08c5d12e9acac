/*
 * Lists files in a RecyclerView and tracks which of them the user has picked. setItems copies the
 * files into the adapter's own list, and each row shows the name, size, modified date, a thumbnail
 * and an image tag. A tap on a row's detail area opens the file through the enclosing
 * DeepItemListActivity. Checkbox taps, selectAll and clearSelection change the selected list and
 * its byte total, then report the selected and total counts to the SelectionListener, which is the
 * Context the adapter was built with.
 */
package so.wisdom.mindclear.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepItemListActivity;
import so.wisdom.mindclear.utils.FileNameLoader;

public class LargeFilesAdapter extends RecyclerView.Adapter {
    private List<FileInfo> items = new ArrayList();
    /**
     * Holds the selected files in the order they were picked; contains and remove match entries
     * through FileInfo.equals.
     */
    private ArrayList<FileInfo> selectedItems = new ArrayList();
     private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            findActivity(view).openFile(LargeFilesAdapter.this.items.get(position).getPath());
        }
    };
     /**
      * Starts true; when it is false, bind hides each row's checkbox and unchecks it.
      */
     boolean selectMode = true;
     Context context = null;
     SelectionListener selectionListener = null;
    /**
     * Sum of getSize over selectedItems, kept in step by toggleSelection, selectAll and
     * clearSelection.
     */
    private long selectedSize = 0;
     private LayoutInflater inflater = null;

    public interface SelectionListener {
         void onSelectionChanged(int selectedCount, int totalCount);
    }

     abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
         abstract void bind(T t);

         @Override
        public void onClick(View view) {
        }

        ItemViewHolder(View v) {
            super(v);
        }
    }

    public LargeFilesAdapter(Context context) {
        this.context = context;
        // The Context must implement SelectionListener, or this cast throws ClassCastException
        // during construction.
        this.selectionListener = (SelectionListener) context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Starts at the view's context and steps through getBaseContext while each context is a
     * ContextWrapper. It returns the first DeepItemListActivity found, or null once it reaches a
     * context that is not a wrapper.
     */
    public static DeepItemListActivity findActivity(View view) {
        Context context = view.getContext();
        while (!(context instanceof DeepItemListActivity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (DeepItemListActivity) context;
    }
    class FileViewHolder extends ItemViewHolder<FileInfo> {
        CheckBox checkBox;
        RelativeLayout detailLayout;
        ImageView tagIcon;
        ImageView thumbnail;
        TextView dateView;
        TextView nameView;
        TextView sizeView;

        FileViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.file_check);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.file_image);
            this.tagIcon = (ImageView) itemView.findViewById(R.id.file_image_Tag);
            this.nameView = (TextView) itemView.findViewById(R.id.file_name);
            this.sizeView = (TextView) itemView.findViewById(R.id.file_size);
            this.dateView = (TextView) itemView.findViewById(R.id.file_description_name);
            this.detailLayout = (RelativeLayout) itemView.findViewById(R.id.detail_layout);
        }

        @Override
        void bind(FileInfo item) {
            String size;
            String date;
            File file = new File(item.getPath());
            // The absolute path is stored as a view tag so the detail click handler below can read
            // the path back from the tapped view.
            this.nameView.setTag(file.getAbsolutePath());
            this.dateView.setTag(file.getAbsolutePath());
            this.detailLayout.setTag(file.getAbsolutePath());

            this.checkBox.setTag(file);
            size = StorageUtils.formatFileSize(item.getSize());
            this.sizeView.setText(size);
            // getDateModified is multiplied by 1000 before formatting, so it is read as seconds;
            // the long literal keeps the product in long arithmetic, turning 60 into 60000
            // milliseconds.
            date = DateUtils.formatDate(item.getDateModified() * 1000L);

            this.dateView.setText(date);
            FileImageLoader.getInstance().loadImage(LargeFilesAdapter.this.context, this.thumbnail, file);
            FileNameLoader.setFileName(LargeFilesAdapter.this.context, this.nameView, file);
            // The tag icon shows only when the file name's suffix counts as an image type.
            if (FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName()))) {
                this.tagIcon.setVisibility(View.VISIBLE);
            } else {
                this.tagIcon.setVisibility(View.GONE);
            }
            // Outside select mode the checkbox is also unchecked, so a recycled row can't show a
            // tick left over from an earlier item.
            if (LargeFilesAdapter.this.selectMode) {
                this.checkBox.setVisibility(View.VISIBLE);
                this.checkBox.setChecked(LargeFilesAdapter.this.selectedItems.contains(item));
            } else {
                this.checkBox.setVisibility(View.GONE);
                this.checkBox.setChecked(false);
            }
            this.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findActivity(v).openFile((String) v.getTag());
                }
            });
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped checkbox has already drawn its new state, so no full refresh is
                    // requested here.
                    toggleSelection(item, false);
                }
            });
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change the
     * selection too.
     */
    public ArrayList<FileInfo> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Copies the new files into the adapter's list but makes no notify call, so the RecyclerView
     * redraws only after the caller notifies it; selectedItems is left unchanged.
     */
    public void setItems(List<FileInfo> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, and every row uses the same layout and a FileViewHolder.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_file_list_item, parent, false);
        return new FileViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    /**
     * Adds the item if it is absent and removes it if present, moving selectedSize by its size:
     * picking files of 100 and 50 bytes gives 150, and unpicking the first leaves 50. The listener
     * is told the new count before any refresh.
     */
    private void toggleSelection(FileInfo item, boolean notifyDataChange) {
        if (this.selectedItems.contains(item)) {
            this.selectedItems.remove(item);
            this.selectedSize -= item.getSize();
        } else {
            this.selectedItems.add(item);
            this.selectedSize += item.getSize();
        }
        this.selectionListener.onSelectionChanged(this.selectedItems.size(), getDisplayedCount());
        if (notifyDataChange) {
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        // Clearing first keeps out duplicates and restarts the byte sum, so calling selectAll
        // twice still leaves one entry per file.
        this.selectedItems.clear();
        this.selectedSize = 0;
        for (FileInfo item : this.items) {
            this.selectedItems.add(item);
            this.selectedSize += item.getSize();
        }
        notifyDataSetChanged();
        this.selectionListener.onSelectionChanged(this.selectedItems.size(), getDisplayedCount());
    }

    /**
     * Adds up every listed file, selected or not, and returns 0 for an empty list.
     */
    public long getTotalSize() {
        long tot = 0;
        for (FileInfo item : this.items) {
            tot += item.getSize();
        }
        return tot;
    }

    public void clearSelection() {
        this.selectedItems.clear();
        this.selectedSize = 0;
        notifyDataSetChanged();
        this.selectionListener.onSelectionChanged(this.selectedItems.size(), getDisplayedCount());
    }

    /**
     * Counts every item, so the total reported to the listener is always the full list size.
     */
    public int getDisplayedCount() {
        return getItemCount();
    }
}
