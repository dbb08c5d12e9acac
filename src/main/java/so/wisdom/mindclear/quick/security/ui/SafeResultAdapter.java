/*
 * Shows scan results as rows with a title, description and icon, each with a button that ignores
 * the entry. A click removes the row from the adapter's list, notifies the IgnoreListener and
 * records the entry through SafeIgnoreDao, which the scan view model queries before creating
 * entries. The list passed in is kept by reference, so removals also change the caller's list.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.security.database.SafeIgnoreDao;
import so.wisdom.mindclear.quick.security.database.SafeInfo;

public class SafeResultAdapter extends RecyclerView.Adapter {

    private final IgnoreListener listener;
    private final List<SafeInfo> items;

    SafeResultAdapter(List<SafeInfo> items, IgnoreListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_result, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ResultViewHolder, so this check passes for every
        // holder it made.
        if (holder instanceof ResultViewHolder) {
            SafeInfo safeInfo = items.get(position);
            ((ResultViewHolder) holder).bind(safeInfo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void removeItem(SafeInfo item) {
        if (item == null) {
            return;
        }
        // indexOf matches by equals; a missing item gives -1 and the list is left as is.
        int index = items.indexOf(item);
        if (index >= 0 && index <= items.size() - 1) {
            items.remove(index);
            // Notifying just the removed position lets RecyclerView animate that row instead of
            // rebinding everything.
            notifyItemRemoved(index);
        }
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder {

        public ResultViewHolder(View itemView) {
            super(itemView);
        }

        private void bind(final SafeInfo info) {
            TextView title = itemView.findViewById(R.id.safe_info_title);
            title.setText(info.appName);

            TextView des = itemView.findViewById(R.id.safe_info_des);
            des.setText(info.detailDescription);

            ImageView icon = itemView.findViewById(R.id.safe_info_icon);
            icon.setImageResource(info.getIconResource());

            View btn = itemView.findViewById(R.id.btn_not_suggest);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is removed first, then the listener and the insert run on this
                    // thread.
                    removeItem(info);
                    listener.onItemIgnored(info);
                    SafeIgnoreDao dao = new SafeIgnoreDao(itemView.getContext().getApplicationContext());
                    dao.insert(info);
                }
            });
        }
    }
}
