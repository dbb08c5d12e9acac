/*
 * Shows a list of files and keeps track of which ones are selected. The constructor takes a
 * Context that must also be a FileSelectionListener. setItems, toggleSelection, selectAll and
 * clearSelection each report the selected count and the total count to that listener. Each row
 * shows the size, the modification date, a thumbnail, the name, an image tag for image files and a
 * checkbox. Tapping a row's detail area opens the file through the FileListActivity found in the
 * view's context chain.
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
import so.wisdom.mindclear.activity.detail.FileListActivity;
import so.wisdom.mindclear.utils.FileNameLoader;

public class FileAdapter extends RecyclerView.Adapter {
    private List<FileInfo> items = new ArrayList<>();
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            findActivity(view).openFile(items.get(position).getPath());
        }
    };

    /**
     * When false, bind hides and unchecks every checkbox.
     */
    boolean selectable = true;
    Context context = null;
    FileSelectionListener selectionListener = null;

    /**
     * The selected files, with the running sum of their sizes in selectedSize; every method that
     * changes selectedItems also updates selectedSize, so the two stay in step.
     */
    private ArrayList<FileInfo> selectedItems = new ArrayList<>();
    private long selectedSize = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FileHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public interface FileSelectionListener {
        void onSelectionChanged(int size, int totalFiles);
    }

    private LayoutInflater inflater = null;

    /**
     * The cast throws ClassCastException unless context implements FileSelectionListener. The
     * context is also kept for the image and name loaders used in bind.
     */
    public FileAdapter(Context context) {
        this.context = context;
        selectionListener = (FileSelectionListener) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches a FileListActivity,
     * which copes with wrapped contexts; it returns null when the chain ends without one.
     */
    public static FileListActivity findActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FileListActivity) {
                return (FileListActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Paths come out in selection order, because items are appended to selectedItems as they are
     * picked.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileInfo item : selectedItems) {
            paths.add(item.getPath());
        }

        return paths;
    }

    /**
     * Replacing the items drops the old selection, and the listener then hears that none of the
     * new items are selected. For example, 12 new files give onSelectionChanged(0, 12).
     */
    public void setItems(List<FileInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        selectedItems.clear();
        selectedSize = 0;
        selectionListener.onSelectionChanged(selectedItems.size(), itemCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position doubles as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public FileHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_item, parent, false);
        return new FileHolder(view);
    }

    public void bindHolder(FileHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * contains and remove compare through FileInfo.equals. Example: selecting files of 100 and 250
     * bytes gives selectedSize 350, and toggling the first one again leaves 250. With updateUI
     * false, notifyDataSetChanged is skipped; the checkbox path uses this because the clicked box
     * already shows its new state.
     */
    private void toggleSelection(FileInfo item, boolean updateUI) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            selectedSize -= item.getSize();
        } else {
            selectedItems.add(item);
            selectedSize += item.getSize();
        }
        selectionListener.onSelectionChanged(selectedItems.size(), itemCount());
        if (updateUI) {
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the selection from scratch instead of adding to it, so items that were already
     * selected are not counted twice in selectedSize.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedSize = 0;
        for (FileInfo item : items) {
            selectedItems.add(item);
            selectedSize += item.getSize();
        }
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedItems.size(), itemCount());
    }

    public void clearSelection() {
        selectedItems.clear();
        selectedSize = 0;
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedItems.size(), itemCount());
    }

    public int itemCount() {
        return getItemCount();
    }

    /**
     * Each holder looks up its views once with findViewById in the constructor and reuses them on
     * every bind.
     */
    class FileHolder extends BaseViewHolder<FileInfo> {
        RelativeLayout detailLayout;
        TextView sizeView;
        CheckBox checkBox;
        ImageView thumbnail;
        ImageView tagIcon;
        TextView nameView;
        TextView descriptionView;

        FileHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.file_check);
            thumbnail = view.findViewById(R.id.file_image);
            tagIcon = view.findViewById(R.id.file_image_Tag);
            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            descriptionView = view.findViewById(R.id.file_description_name);

            detailLayout = view.findViewById(R.id.detail_layout);
        }

        public void bind(final FileInfo info) {
            File file = new File(info.getPath());
            // The tags carry the absolute path, so the detail click listener can open the file
            // from the clicked view alone.
            nameView.setTag(file.getAbsolutePath());
            descriptionView.setTag(file.getAbsolutePath());
            detailLayout.setTag(file.getAbsolutePath());
            checkBox.setTag(file);
            String size = StorageUtils.formatFileSize(info.getSize());
            sizeView.setText(size);
            // The stored modification time is multiplied by 1000, so it is read as seconds and
            // formatDate receives milliseconds; 60 becomes 60000.
            String date = DateUtils.formatDate(info.getDateModified() * 1000L);
            descriptionView.setText(date);
            FileImageLoader.getInstance().loadImage(context, thumbnail, file);
            FileNameLoader.setFileName(context, nameView, file);

            // The tag icon shows only when the file suffix counts as an image type, and is hidden
            // otherwise so that a reused row does not keep it.
            String ext = FileUtil.getFileSuffix(file.getName());
            if(FileUtil.isImageFile(ext)){
                tagIcon.setVisibility(View.VISIBLE);
            }else {
                tagIcon.setVisibility(View.GONE);
            }

            // The checked state is worked out again from selectedItems on every bind, because a
            // reused holder still shows the state of its previous row.
            if (selectable) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selectedItems.contains(info));
            } else {
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(false);
            }


            // The listeners are replaced on each bind so that they refer to the current info and
            // not to the row the holder showed before.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findActivity(v).openFile((String) v.getTag());
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(info, false);
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

}
