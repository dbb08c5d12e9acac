/*
 * Shows one ManagerBean row with its icon, name and count, and opens a screen for it when tapped.
 * The photo entry opens PhotoFolderActivity, and any other entry opens FileListActivity with the
 * entry's name resource id.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.FileListActivity;
import so.wisdom.mindclear.activity.detail.PhotoFolderActivity;
import so.wisdom.mindclear.data.ManagerBean;

/**
 * List item view holder.
 */
public class ManagerViewHolder extends BaseViewHolder<ManagerBean> {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.size)
    TextView size;

    ManagerBean item;

    ManagerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // rootView comes from BaseViewHolder; its one listener reads whichever item the latest
        // bindItem stored.
        rootView.setOnClickListener(this);
    }

    public void bindItem(ManagerBean item) {
        this.item = item;
        icon.setImageResource(item.iconId);
        name.setText(item.nameId);
        // String.valueOf passes the number as text, so setText does not treat it as a string
        // resource id.
        size.setText(String.valueOf(item.size));
    }

    @Override
    public void onClick(View v) {
        if (item.nameId == R.string.photo_m) {
            PhotoFolderActivity.start(v.getContext());
            return;
        }
        FileListActivity.start(v.getContext(), item.nameId);
    }
}
