/*
 * Assigns ManagerViewHolder's icon, name and size from the row view by id, each required to exist
 * with the stated type; the quoted field name appears in the error when a view is missing.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class ManagerViewHolder_ViewBinding implements Unbinder {
    private ManagerViewHolder target;

    public ManagerViewHolder_ViewBinding(ManagerViewHolder target, View source) {
        this.target = target;
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    }

    @Override
    public void unbind() {
        // Drops only the holder reference; the views already assigned to its fields stay set.
        target = null;
    }
}
