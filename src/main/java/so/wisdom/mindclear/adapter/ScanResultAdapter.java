/*
 * Shows scan results as one flat list of AllGarbageBean group headers (view type 0), each followed
 * by its GarbageBean entries (view type 1) while the group is open. Tapping a header splices its
 * entries into or out of items right after it. A checkbox click on a header or an entry updates
 * the selected flags on the beans, the selectedPaths and selectedSize fields, and the header's
 * all-selected flag, then reports through ScanListener. Refreshes of the affected rows are posted
 * to the handler, so they run after the click handler returns.
 */
package so.wisdom.mindclear.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.utils.FileNameLoader;

public class ScanResultAdapter extends RecyclerView.Adapter {
    private static final String TAG = "o";
    private ScanListener listener;
    private List<Object> items = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private long selectedSize = 0;
    /**
     * Created with the adapter, so posted refreshes run on the looper of the thread that
     * constructed it.
     */
    Handler handler = new Handler();

    public ScanResultAdapter(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given items after the existing ones and redraws the whole list; a null argument
     * is ignored.
     */
    public void addItems(List<Object> items) {
        if (this.items != null && items != null && !this.items.contains(items)) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createScanViewHolder(viewGroup, viewType);
    }

    public interface ScanListener {
        void onSelectionChanged(long selectedSize, ArrayList<String> selectedPaths);

        void onItemOpened(String filePathName);
    }

    /**
     * Carries a start and a count into a posted task. run is empty here, so each use overrides it
     * with the notify call it needs.
     */
    class NotifyRangeRunnable implements Runnable {

        int count;
        int start;

        public NotifyRangeRunnable(int start, int count) {
            this.start = start;
            this.count = count;
        }

        public void run() {
        }
    }

    public ScanItemViewHolder createScanViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 gets the group header layout and any other type gets an entry row. This matches
        // getItemViewType, which returns 0 only for AllGarbageBean.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clean_scaninfo_group_item, viewGroup, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clean_scaninfo_list_item, viewGroup, false);
            return new FileRowViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ScanItemViewHolder) viewHolder, position);
    }

    public void bindItem(ScanItemViewHolder viewHolder, int position) {
        // The raw holder's bind takes the item unchecked. The view type makes a GroupViewHolder
        // receive an AllGarbageBean and a FileRowViewHolder receive everything else, which must be
        // a GarbageBean.
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        int count;
        if (null == items) {
            count = 0;
        } else {
            count = this.items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        if (item instanceof AllGarbageBean) {
            return 0;
        }
        return 1;
    }

    abstract class ScanItemViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        ScanItemViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(T item);

        @Override
        public void onClick(View v) {
        }
    }

    class GroupViewHolder extends ScanItemViewHolder<AllGarbageBean> {
        TextView titleView;
        ImageView arrowView;
        TextView sizeView;
        CheckBox checkBox;
        AllGarbageBean group;

        GroupViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.group_item_title);
            arrowView = (ImageView) itemView.findViewById(R.id.down_up);
            checkBox = (CheckBox) itemView.findViewById(R.id.file_check);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
            itemView.setOnClickListener(this);
        }

        @Override
        void bind(AllGarbageBean item) {
            this.group = item;
            this.titleView.setText(item.getGarbageType());
            sizeView.setText(StorageUtils.formatFileSize(item.getGarbageSize()));
            // Duration 0 snaps the arrow to this group's state, since a recycled holder may still
            // carry another group's rotation.
            rotateArrow(0);
            checkBox.setChecked(item.isSelected());
            // The listener is replaced on every bind and toggles from the bean's flag rather than
            // the checkbox state. It acts on whichever group is bound when the click happens.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGroupChecked(group, !group.isSelected());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // Looks the group up in the current list, because expanding or collapsing earlier
                // groups moves its position.
                int i = ScanResultAdapter.this.items.indexOf(group);
                toggleExpand(i);
                // toggleExpand flips the group's flag first, so the arrow then animates over 300
                // ms to the new state.
                rotateArrow(300);
            }
        }

        /**
         * The arrow turns to -90 degrees while isExpanded() is true, which toggleExpand treats as
         * the entries not being in the list. It returns to 0 while they are shown.
         */
        private void rotateArrow(int dur) {
            int rotation = 0;
            if (group.isExpanded()) {
                rotation = -90;
            } else {
                rotation = 0;
            }
            arrowView.animate().rotation(rotation).setDuration(dur).start();
        }
    }

    class FileRowViewHolder extends ScanItemViewHolder<GarbageBean> {
        TextView nameView;
        TextView sizeView;
        TextView descriptionView;
        ImageView thumbnail;
        CheckBox checkBox;
        GarbageBean file;
        ImageView tagView;
        Context context;
        RelativeLayout detailLayout;

        FileRowViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            checkBox = (CheckBox) itemView.findViewById(R.id.file_check);
            thumbnail = (ImageView) itemView.findViewById(R.id.file_image);
            tagView = (ImageView) itemView.findViewById(R.id.file_image_Tag);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            descriptionView = (TextView) itemView.findViewById(R.id.file_description);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.detail_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        void bind(GarbageBean item) {
            this.file = item;
            thumbnail.setTag(file.getPkgName());
            // Counts of 1 or 2 take the path branch. A null path becomes an empty string so the
            // File and the view tags can still be built, and every view is filled.
            if (file.getCount() == 1 || file.getCount() == 2) {
                String path = file.getGarbagePath();
                if (path == null) {
                    path = "";
                }

                nameView.setTag(path);
                descriptionView.setTag(path);
                File fileTemp = new File(path);
                descriptionView.setText(file.getDescription());
                sizeView.setText(StorageUtils.formatFileSize(file.getSignalSize()));
                FileImageLoader.getInstance().loadImage(context, thumbnail, fileTemp, R.drawable.file_other);
                checkBox.setChecked(file.isSelected());
                FileNameLoader.setFileName(context, nameView, fileTemp);
            } else {
                // Any other count needs a non-null path; FileNameLoader then also loads APK
                // details into the name and description views. With a null path, no view is
                // updated here.
                if (null != file && null != file.getGarbagePath()) {
                    File fileTemp = new File(file.getGarbagePath());
                    FileImageLoader.getInstance().loadImage(context, thumbnail, fileTemp, R.drawable.file_other);
                    nameView.setTag(fileTemp.getAbsolutePath());
                    FileNameLoader.setFileName(context, nameView, fileTemp);
                    descriptionView.setTag(fileTemp.getAbsolutePath());
                    FileNameLoader.loadApkInfo(context, nameView, descriptionView, fileTemp);

                    checkBox.setChecked(file.isSelected());
                    sizeView.setText(StorageUtils.formatFileSize(file.getSignalSize()));
                }
            }

            // Replaced on every bind; it toggles from the entry's flag, so it acts on the
            // currently bound entry.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFileChecked(file, !file.isSelected());
                }
            });
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v == itemView) {
                // Reports the bound entry's garbage path as it is, without the null-to-empty
                // substitution that bind applies.
                listener.onItemOpened(file.getGarbagePath());
            }
        }


    }

    /**
     * Sets the group's flag and every entry's flag, keeping selectedPaths free of duplicates and
     * selectedSize in step. For example, checking a group with unselected entries of 10 and 20
     * bytes adds both paths and raises selectedSize by 30; unchecking removes them and lowers it
     * by 30. A group with a null entry list changes only its own flag and reports nothing.
     */
    private void setGroupChecked(AllGarbageBean item, boolean checked) {
        item.setSelected(checked);
        if (item.getGarbageList() != null) {
            for (GarbageBean g : item.getGarbageList()) {

                g.setSelected(checked);
                if (!checked) {
                    if (selectedPaths.contains(g.getGarbagePath())) {
                        selectedPaths.remove(g.getGarbagePath());
                        selectedSize -= g.getSignalSize();

                    }

                } else if (!selectedPaths.contains(g.getGarbagePath())) {
                    selectedPaths.add(g.getGarbagePath());
                    selectedSize += g.getSignalSize();

                }

            }

            int size = item.getGarbageList().size();
            final int start = this.items.indexOf(item) + 1;
            // Entry rows are refreshed only while they are in the list, that is, while the flag is
            // false. A header at index 3 with 4 entries refreshes rows 4 to 7.
            if (!item.isExpanded()) {
                handler.post(new NotifyRangeRunnable(start, size) {
                    public void run() {
                        notifyItemRangeChanged(this.start, this.count);
                    }
                });
            }

            // Reports values recomputed from the bean flags, not the selectedSize and
            // selectedPaths fields updated above.
            listener.onSelectionChanged(this.getSelectedSize(), this.getSelectedPaths());
        }

    }

    /**
     * Updates one entry's flag and the running totals the same way setGroupChecked does. It then
     * recomputes its header's flag and refreshes that header row.
     */
    private void setFileChecked(GarbageBean file, boolean checked) {
        file.setSelected(checked);

        if (!checked) {
            if (selectedPaths.contains(file.getGarbagePath())) {
                selectedPaths.remove(file.getGarbagePath());
                selectedSize -= file.getSignalSize();

            }
        } else if (!selectedPaths.contains(file.getGarbagePath())) {
            selectedPaths.add(file.getGarbagePath());
            selectedSize += file.getSignalSize();
        }

        AllGarbageBean g = null;
        // Finds the owning group by identity across all groups, so every group's entry list must
        // be non-null here. An entry that belongs to no group leaves all headers untouched.
        for (Object o : items) {
            if (o instanceof AllGarbageBean) {
                AllGarbageBean gb = (AllGarbageBean) o;

                for (GarbageBean gbb : gb.getGarbageList()) {
                    if (file == gbb) {
                        g = gb;
                    }
                }
            }
        }
        if (g != null) {
            // The header is checked only when all its entries are; with 3 entries and 2 selected,
            // it becomes unchecked.
            boolean all = true;
            for (GarbageBean gb : g.getGarbageList()) {
                if (!gb.isSelected()) {
                    all = false;
                    break;
                }
            }

            g.setSelected(all);
            int i = this.items.indexOf(g);
            handler.post(new NotifyRangeRunnable(i, 1) {
                public void run() {
                    notifyItemRangeChanged(this.start, this.count);
                }
            });
        }
        listener.onSelectionChanged(this.getSelectedSize(), this.getSelectedPaths());
    }

    /**
     * Collects paths only from groups whose own flag is not set; a fully selected group adds
     * nothing. Category 1 adds the fixed marker "memory.clean". Category 2 adds the child paths of
     * each unselected entry. Other categories add the path of each unselected entry.
     */
    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof AllGarbageBean) {
                AllGarbageBean g = (AllGarbageBean) o;
                if (g.isSelected()) {
                    continue;
                }
                if (g.getCategory() == 1) {
                    //内存加速单独处理
                    paths.add("memory.clean");
                } else if (g.getCategory() == 2) {
                    ArrayList<GarbageBean> garbageList = g.getGarbageList();
                    for (int i = 0; i < garbageList.size(); i++) {
                        if (!garbageList.get(i).isSelected()) {
                            for (int j = 0; j < garbageList.get(i).getChildren().size(); j++) {
                                paths.add(garbageList.get(i).getChildren().get(j).getPath());
                            }
                        }
                    }
                } else {
                    //其他
                    for (GarbageBean gg : g.getGarbageList()) {
                        if (!gg.isSelected()) {
                            paths.add(gg.getGarbagePath());
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Sums getSignalSize over the selected entries of every group, whether shown or not; selected
     * entries of 5 and 7 bytes give 12. Every group needs a non-null entry list.
     */
    public long getSelectedSize() {
        long sel = 0;

        for (Object o : items) {
            if (o instanceof AllGarbageBean) {
                AllGarbageBean g = (AllGarbageBean) o;
                for (GarbageBean gb : g.getGarbageList()) {
                    if (gb.isSelected()) {
                        sel += gb.getSignalSize();
                    }
                }
            }
        }
        return sel;
    }

    /**
     * An index outside the list is ignored, such as -1 from indexOf for a group no longer present.
     * Otherwise the item at that index must be a group header.
     */
    private void toggleExpand(int index) {
        int size = items.size();
        if (index < 0 || index >= size) {
            return;
        }
        AllGarbageBean item = (AllGarbageBean) items.get(index);
        // A true flag means the entries are not in the list, so it leads to expandGroup, which
        // inserts them.
        if (item.isExpanded()) {
            expandGroup(item);
        } else {
            collapseGroup(item);
        }
    }

    /**
     * Inserts the entries right after the header and clears the flag. A header at index 2 with 3
     * entries puts them at 3, 4 and 5 and notifies that range.
     */
    private void expandGroup(AllGarbageBean group) {
        int size = group.getGarbageList().size();
        int index = items.indexOf(group);
        items.addAll(index + 1, group.getGarbageList());
        group.setExpanded(false);
        notifyItemRangeInserted(index + 1, size);
    }

    /**
     * Removes the first size items after the header, relying on the entries sitting directly after
     * it, then sets the flag. The removal does not change the header's index, so the notified
     * range starts right after it.
     */
    private void collapseGroup(AllGarbageBean group) {
        int size = group.getGarbageList().size();
        int removeCount = size;
        boolean found = false;
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (o == group) {
                found = true;
                continue;
            }
            if (found && removeCount > 0) {
                --removeCount;
                iterator.remove();
            }
            if (removeCount == 0) {
                break;
            }
        }
        group.setExpanded(true);
        int index = items.indexOf(group);
        notifyItemRangeRemoved(index + 1, size);
    }
}
