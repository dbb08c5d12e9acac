/*
 * Binds the two views of SettingsActivity and releases them again: the constructor assigns
 * home_button and list from the source view, and unbind sets them back to null.
 */
package so.wisdom.mindclear.activity.detail;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    /**
     * findRequiredViewAsType fails if either id is missing from source or belongs to a view of
     * another type.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.home_button = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'home_button'", ImageView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind finds target already null and returns, so repeated calls do nothing.
        if (target == null) {
            return;
        }
        this.target = null;

        target.home_button = null;
        target.list = null;
    }
}
