/*
 * Generated binding that fills CleanBigCardItemView's one TextView field from the root view and
 * nulls it on unbind.
 */
package so.wisdom.mindclear.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class CleanBigCardItemView_ViewBinding implements Unbinder {
    private CleanBigCardItemView target;

    public CleanBigCardItemView_ViewBinding(CleanBigCardItemView cleanBigCardItemView, View source) {
        this.target = cleanBigCardItemView;
        // Throws when the id is missing or is not a TextView. The quoted field name is used only
        // in that error.
        cleanBigCardItemView.big_card_body_tip_title_bigfile = Utils.findRequiredViewAsType(source, R.id.big_card_body_tip_title_bigfile, "field 'big_card_body_tip_title_bigfile'", TextView.class);
    }

    @Override
    public void unbind() {
        CleanBigCardItemView target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.big_card_body_tip_title_bigfile = null;
    }
}
