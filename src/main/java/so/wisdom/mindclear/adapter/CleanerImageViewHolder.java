/*
 * Shows one file as a thumbnail tile with a selection checkbox and a tag icon, and routes clicks
 * to a FileItemListener. A checkbox click reports the item with its changed flag; any other click
 * on the tile reports the file. bind must run before any click, because onClick reads the stored
 * item.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;

import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.DefaultFileItem;

public class CleanerImageViewHolder extends BaseViewHolder<DefaultFileItem> implements View.OnClickListener {

    private ImageView thumbnail;
    private DefaultFileItem item;
    private CheckBox checkBox;
    private FileItemListener listener;
    private ImageView tagView;


    CleanerImageViewHolder(View itemView, FileItemListener listener) {
        super(itemView);
        this.listener = listener;
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        checkBox = (CheckBox) itemView.findViewById(R.id.select);
        tagView = (ImageView) itemView.findViewById(R.id.file_image_Tag);
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(DefaultFileItem item) {
        this.item = item;
        FileImageLoader.getInstance().loadImage(itemView.getContext(), thumbnail, item.getFile());
        checkBox.setChecked(item.selected);
        File file = this.item.getFile();
        // The tag is shown only for a non-null file whose suffix FileUtil classes as an image; the
        // else branch hides it again on recycled holders.
        if (null != file && FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName())) ){
            //是图片
            tagView.setVisibility(View.VISIBLE);
        }else{
            //是其他
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == checkBox) {
            // A CheckBox has already toggled itself when its click listener runs, so the new
            // checked state is copied into the item before the listener sees it.
            item.selected = checkBox.isChecked();
            listener.onFileItemClick(item);
        } else if (v == itemView) {
            listener.onFileClick(item.getFile());
        }
    }
}
