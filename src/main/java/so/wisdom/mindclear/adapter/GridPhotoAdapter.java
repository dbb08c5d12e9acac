/*
 * Shows photos in a grid with a checkbox on each and keeps track of the selected ones. setPhotos,
 * selectAll, selectNothing and toggleSelection change the selection and notify the optional
 * PhotoSelectionListener. That listener receives no arguments, so it has to read the selection
 * back through getSelectedPaths or getSelectedPathList. Tapping a thumbnail opens its file, and
 * tapping its checkbox toggles its selection.
 */
package so.wisdom.mindclear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.common.utils.GlideRoundTransform;
import so.wisdom.mindclear.R;

public class GridPhotoAdapter extends RecyclerView.Adapter {
    private ArrayList<FileInfo> photos = new ArrayList<>();
    private ArrayList<FileInfo> selected = new ArrayList<>();
    private RequestOptions requestOptions;
    private PhotoSelectionListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhotoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The Glide options combine center crop with GlideRoundTransform; they are built once here and
     * reused for every thumbnail load.
     */
    public GridPhotoAdapter(Context context) {
        requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(context, 6));
    }

    /**
     * The listener may stay null; each method that notifies it checks for null first.
     */
    public void setListener(PhotoSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Loading new photos clears the selection, so nothing stays selected from an earlier list.
     */
    public void setPhotos(List<FileInfo> infos) {
        photos.clear();
        photos.addAll(infos);
        selected.clear();
        if (null != listener) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        CleanLog.debug("GridPhotoAdapter", "selectAll");
        selected.clear();
        selected.addAll(photos);
        if (null != listener) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    public void selectNothing() {
        CleanLog.debug("GridPhotoAdapter", "selectNothing");
        selected.clear();
        if (null != listener) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged: when a checkbox triggers this, the box has already
     * toggled itself, so only the listener is told. contains and remove rely on FileInfo.equals.
     */
    public void toggleSelection(FileInfo item) {
        if (!selected.contains(item)) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
        if (null != listener) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Both path methods return the same paths in selection order; getSelectedPathList returns the
     * concrete ArrayList type for callers that need one.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileInfo item : selected) {
            paths.add(item.getPath());
        }

        return paths;
    }

    public ArrayList<String> getSelectedPathList() {
        ArrayList<String> paths = new ArrayList<>();
        for (FileInfo item : selected) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cleaner_photo_item, parent, false);
        return new PhotoHolder(view);
    }

    public void bindHolder(PhotoHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    /**
     * The itemView field hides the field of the same name in RecyclerView.ViewHolder and holds the
     * same view.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbnail;
        CheckBox checkBox;

        PhotoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.checkBox = itemView.findViewById(R.id.select);
        }

        /**
         * Each bind starts a new Glide load into the same ImageView, and Glide replaces any
         * request still pending for that view, so a reused holder shows the new photo.
         */
        void bind(final FileInfo info) {
            Glide.with(thumbnail.getContext())
                    .load(info.getPath())
                    .apply(requestOptions)
                    .into(thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtil.openFile(thumbnail.getContext(), info.getPath());
                }
            });

            // Both branches set the checkbox, because a reused holder keeps the checked state of
            // its previous photo.
            if (selected.contains(info)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(info);
                }
            });
        }
    }

    public interface PhotoSelectionListener {
        void onSelectionChanged();
    }
}
