/*
 * Fills the five @BindView fields of SafeScanActivity from the inflated layout when
 * ButterKnife.bind(this) runs in its onCreate, and unbind clears them again. Each lookup fails
 * with an exception that names the field if the id is missing or the view has another type, so the
 * layout and the field types must stay in step.
 */
package so.wisdom.mindclear.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class SafeScanActivity_ViewBinding implements Unbinder {
    private SafeScanActivity target;

    public SafeScanActivity_ViewBinding(SafeScanActivity target, View source) {
        this.target = target;

        target.layoutList = Utils.findRequiredViewAsType(source, R.id.layout_list, "field 'layoutList'", LinearLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", ImageView.class);
        target.home_button = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'home_button'", ImageView.class);
    }

    /**
     * The target is nulled first, so a second unbind call throws.
     */
    @Override
    public void unbind() {
        SafeScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layoutList = null;
        target.ivIcon = null;
        target.title = null;
        target.circle = null;
        target.home_button = null;
    }
}
