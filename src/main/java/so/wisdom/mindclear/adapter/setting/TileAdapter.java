/*
 * The list holds plain objects that bind casts to TileItem, and each holder shows either the
 * switch or the check box and wires only that one. A change writes back into the tile's checked
 * field and then calls the tile's own listener. A row tap feeds the same path through toggle, so
 * the TileItem objects are state shared between the adapter and its caller.
 */
package so.wisdom.mindclear.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.mindclear.R;

/**
 * Lists settings tiles (TileItem). Tapping a row flips its state, as tapping its switch or check
 * box does, and the tile keeps the new state for later rebinding.
 */
public class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {
    private final LayoutInflater inflater;
    /**
     * Every element must be a TileItem: onBindViewHolder casts without checking, so anything else
     * throws ClassCastException.
     */
    private List<Object> items = new ArrayList<>();

    public TileAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list itself; the caller tells the adapter when to redraw.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(inflater.inflate(R.layout.tile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        holder.bind((TileItem) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final CompoundButton tileSwitch;
        private final CompoundButton tileCheck;

        TileHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tile_title);
            tileSwitch = view.findViewById(R.id.tile_switch);
            tileCheck = view.findViewById(R.id.tile_check);
        }

        void bind(final TileItem item) {
            title.setText(item.titleRes);
            tileSwitch.setVisibility(item.hasSwitch ? View.VISIBLE : View.GONE);
            tileCheck.setVisibility(item.hasSwitch ? View.GONE : View.VISIBLE);
            // Only this button gets a listener and a state; the hidden one keeps whatever an
            // earlier bind left on it.
            final CompoundButton button = item.hasSwitch ? tileSwitch : tileCheck;
            // The old listener is dropped first, so setting the state of a reused row does not
            // report a change to the previous tile.
            button.setOnCheckedChangeListener(null);
            button.setChecked(item.checked);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Written before the tile's listener runs, so that listener already sees the
                    // new value in item.checked.
                    item.checked = isChecked;
                    if (item.onCheckedChangeListener != null) {
                        item.onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle fires the listener above, so a row tap and a direct tap on the button
                    // are handled alike.
                    button.toggle();
                }
            });
        }
    }
}
