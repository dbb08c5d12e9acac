/*
 * Lists image folders. Each row shows the folder name, its photo count and up to four thumbnails
 * taken from the start of its image list. setFolders replaces the whole list and redraws it, and
 * tapping a row opens PhotoListActivity for that folder's bucket id and name.
 */
package so.wisdom.mindclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.common.model.ImageBean;
import so.wisdom.common.model.ImageDirectory;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.PhotoListActivity;

public class FolderListAdapter extends RecyclerView.Adapter {
    List<ImageDirectory> folders = new ArrayList<>();

    public void setFolders(List<ImageDirectory> folders) {
        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list are not seen until setFolders runs again. A null argument throws at addAll.
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFolderViewHolder(viewGroup, viewType);
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_folder_item, viewGroup, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFolder((FolderViewHolder) viewHolder, position);
    }

    public void bindFolder(FolderViewHolder viewHolder, int position) {
        viewHolder.bind(folders.get(position));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class FolderViewHolder extends BaseViewHolder<ImageDirectory> {
        /**
         * Four slots, filled from image1 to image4 in the constructor; bind never touches more
         * than these four.
         */
        ImageView[] previews = new ImageView[4];
        TextView titleView;
        TextView countView;
        ImageDirectory folder;

        FolderViewHolder(View itemView) {
            super(itemView);
            rootView.setOnClickListener(this);
            titleView = (TextView)rootView.findViewById(R.id.tittle);
            countView = (TextView)rootView.findViewById(R.id.count);
            previews[0] = (ImageView)rootView.findViewById(R.id.image1);
            previews[1] = (ImageView)rootView.findViewById(R.id.image2);
            previews[2] = (ImageView)rootView.findViewById(R.id.image3);
            previews[3] = (ImageView)rootView.findViewById(R.id.image4);
        }

        public void bind(ImageDirectory folder) {
            this.folder = folder;
            titleView.setText(folder.getName());
            List<ImageBean> images = folder.getImages();
            int count = images.size();
            countView.setText(rootView.getResources().getString(R.string.photo_size, count));

            // Every slot is hidden first because holders are recycled: a folder with fewer images
            // than the one bound before would otherwise keep stale thumbnails. INVISIBLE keeps
            // each slot's space in the layout.
            for (ImageView preview : previews) {
                preview.setVisibility(View.INVISIBLE);
            }

            // Caps the previews at four. With 7 images, images 0 to 3 are loaded. With 2 images,
            // the else branch fills slots 0 and 1, and slots 2 and 3 stay invisible. Exactly 4
            // images also takes the else branch and fills all four slots.
            if (count > 4) {
                for (int i = 0; i < 4; ++i) {
                    ImageBean image = images.get(i);
                    ImageView preview = previews[i];
                    preview.setVisibility(View.VISIBLE);
                    FileImageLoader.getInstance().loadImage(rootView.getContext(), preview, image.data);
                }
            } else {
                for (int i = 0; i < count; ++i) {
                    ImageBean image = images.get(i);
                    ImageView preview = previews[i];
                    preview.setVisibility(View.VISIBLE);
                    FileImageLoader.getInstance().loadImage(rootView.getContext(), preview, image.data);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the folder from the most recent bind, so the activity receives the folder this
            // row currently shows.
            PhotoListActivity.start(v.getContext(), folder.getBucketId(), folder.getName());
        }
    }
}
