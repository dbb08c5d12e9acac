/*
 * Generated binding that fills CleanAppManagerView's single TextView field from the root view, and
 * clears it on unbind.
 */
package so.wisdom.mindclear.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class CleanAppManagerView_ViewBinding implements Unbinder {
    private CleanAppManagerView target;

    public CleanAppManagerView_ViewBinding(CleanAppManagerView cleanAppManagerView, View source) {
        this.target = cleanAppManagerView;
        // Throws if the id is missing or is not a TextView. The string names the field in that
        // error.
        cleanAppManagerView.big_card_body_tip_title_appmanage = Utils.findRequiredViewAsType(source, R.id.big_card_body_tip_title_appmanage, "field 'big_card_body_tip_title_appmanage'", TextView.class);
    }

    @Override
    public void unbind() {
        CleanAppManagerView target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.big_card_body_tip_title_appmanage = null;
    }
}
