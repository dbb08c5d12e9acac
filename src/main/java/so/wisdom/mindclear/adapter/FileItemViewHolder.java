/*
 * Shows one file as a row of thumbnail, name, size, modified date and selection checkbox, and
 * forwards clicks to a FileItemListener. A checkbox click reports the item with its updated
 * selected flag; a click elsewhere on the row reports the file.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.FileItem;

public class FileItemViewHolder extends BaseViewHolder<FileItem> implements View.OnClickListener {
    private ImageView imageView;
    private TextView nameView;
    private TextView dateView;
    private TextView sizeView;
    private CheckBox checkBox;
    private FileItem item;

    private FileItemListener listener;

    FileItemViewHolder(View itemView, FileItemListener listener) {
        super(itemView);
        this.listener = listener;
        imageView = (ImageView)itemView.findViewById(R.id.image);
        nameView = (TextView)itemView.findViewById(R.id.name);
        dateView = (TextView)itemView.findViewById(R.id.date);
        sizeView = (TextView)itemView.findViewById(R.id.size);
        checkBox = (CheckBox)itemView.findViewById(R.id.select);
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(FileItem item) {
        this.item = item;
        File file = item.getFile();
        FileImageLoader.getInstance().loadImage(itemView.getContext(), imageView, file, R.drawable.file_other);
        checkBox.setChecked(item.selected);

        // The file must be non-null, because its name, length and modification time are read
        // without a check. For a path that does not exist, File.length and lastModified return 0,
        // so the row shows a zero size and the date formatted from 0.
        nameView.setText(file.getName());
        sizeView.setText(StorageUtils.formatFileSize(file.length()));
        dateView.setText(DateUtils.formatCompactDate(file.lastModified()));
    }

    @Override
    public void onClick(View v) {
        if (v == checkBox) {
            // Copies the checkbox's already-toggled state into the item before notifying the
            // listener.
            item.selected = checkBox.isChecked();
            listener.onFileItemClick(item);
        } else if (v == itemView) {
            listener.onFileClick(item.getFile());
        }
    }
}
