/*
 * Connects HeadViewHolder's head and gray views to its item view and releases them on unbind.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class HeadViewHolder_ViewBinding implements Unbinder {
    private HeadViewHolder target;

    public HeadViewHolder_ViewBinding(HeadViewHolder target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", TextView.class);
        // gray is looked up without a type check because its field is a plain View, while head
        // must be a TextView.
        target.gray = Utils.findRequiredView(source, R.id.gray, "field 'gray'");
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind returns early.
        HeadViewHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.head = null;
        target.gray = null;
    }
}
