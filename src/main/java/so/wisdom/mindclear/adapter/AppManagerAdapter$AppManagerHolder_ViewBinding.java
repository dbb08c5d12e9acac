/*
 * Assigns the four views of an AppManagerHolder from its item view and clears them again on
 * unbind. The holder's constructor starts this through ButterKnife.bind.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

/**
 * Binds icon, name, size and open for AppManagerHolder. Each view is required and must match its type,
 * or binding fails.
 */
public class AppManagerAdapter$AppManagerHolder_ViewBinding implements Unbinder {
    private AppManagerAdapter.AppManagerHolder target;

    /**
     * Keeps the holder in target so that unbind can reach the same fields later.
     */
    public AppManagerAdapter$AppManagerHolder_ViewBinding(AppManagerAdapter.AppManagerHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
        target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local and clears the field first, so a repeated unbind returns at
        // the null check without touching the holder again.
        AppManagerAdapter.AppManagerHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.icon = null;
        target.name = null;
        target.size = null;
        target.open = null;
    }
}
