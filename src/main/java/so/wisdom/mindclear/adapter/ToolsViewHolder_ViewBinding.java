/*
 * Assigns ToolsViewHolder's icon and name from the row view by id, each required to exist with the
 * given type; unbind drops only the holder reference and leaves those fields set.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class ToolsViewHolder_ViewBinding implements Unbinder {
    private ToolsViewHolder target;

    public ToolsViewHolder_ViewBinding(ToolsViewHolder target, View source) {
        this.target = target;
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
