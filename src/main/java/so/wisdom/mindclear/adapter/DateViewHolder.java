/*
 * Shows one DateGroup as a compact date next to a toggle button. Tapping the button flips the
 * group's enabled flag and relabels the button. It then reports the group to the listener, first
 * through onItemClick and then through onItemClickAt with the batch key.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.TextView;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.DateGroup;

public class DateViewHolder extends BaseViewHolder<DateGroup> implements View.OnClickListener {

    private ItemClickListener listener;
    TextView dateView;
    TextView selectButton;
    private DateGroup item;
    private int batchKey = 0;

    DateViewHolder(View itemView, ItemClickListener listener, int key) {
        super(itemView);
        this.listener = listener;
        dateView = itemView.findViewById(R.id.date);
        selectButton = itemView.findViewById(R.id.select_batch);
        // The listener is set once per holder, and onClick uses the item stored by the latest
        // bindItem, so a recycled holder reports the group it currently shows.
        selectButton.setOnClickListener(DateViewHolder.this);
        batchKey = key;

    }

    public void bindItem(DateGroup item) {
        this.item = item;
        dateView.setText(DateUtils.formatCompactDate(item.date));
        // When the group is enabled the button shows the cancel text, and otherwise it shows the
        // select text.
        selectButton.setText(item.enabled ? itemView.getResources().getString(R.string.select_cancel) :
                itemView.getResources().getString(R.string.select_item));

    }

    @Override
    public void onClick(View v) {
        if (v == selectButton) {
            // The flag is flipped before the listeners run, so both callbacks see the new value:
            // an enabled group becomes disabled and the button goes back to the select text.
            item.enabled = !item.enabled;
            selectButton.setText(item.enabled ? itemView.getResources().getString(R.string.select_cancel):
                    itemView.getResources().getString(R.string.select_item));
            listener.onItemClick(item);
            listener.onItemClickAt(item, batchKey);
        }
    }
}
