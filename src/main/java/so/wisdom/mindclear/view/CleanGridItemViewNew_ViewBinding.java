/*
 * Generated binding that fills all six tile fields of CleanGridItemViewNew from the root view and
 * nulls them again on unbind.
 */
package so.wisdom.mindclear.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class CleanGridItemViewNew_ViewBinding implements Unbinder {
    private CleanGridItemViewNew target;

    public CleanGridItemViewNew_ViewBinding(CleanGridItemViewNew cleanGridItemViewNew, View source) {
        this.target = cleanGridItemViewNew;
        // Each lookup throws if its id is missing or is not a ViewGroup. Construction then fails
        // before the remaining fields are set.
        cleanGridItemViewNew.acc_item = Utils.findRequiredViewAsType(source, R.id.acc_item, "field 'acc_item'", ViewGroup.class);
        cleanGridItemViewNew.cool_down_item = Utils.findRequiredViewAsType(source, R.id.cool_down_item, "field 'cool_down_item'", ViewGroup.class);
        cleanGridItemViewNew.power_item = Utils.findRequiredViewAsType(source, R.id.power_item, "field 'power_item'", ViewGroup.class);
        cleanGridItemViewNew.wechat_item = Utils.findRequiredViewAsType(source, R.id.wechat_item, "field 'wechat_item'", ViewGroup.class);
        cleanGridItemViewNew.file_item = Utils.findRequiredViewAsType(source, R.id.file_item, "field 'file_item'", ViewGroup.class);
        cleanGridItemViewNew.virus_item = Utils.findRequiredViewAsType(source, R.id.virus_item, "field 'virus_item'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CleanGridItemViewNew target = this.target;
        // Unbinding twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every tile releases the view hierarchy from the target, so it is not held after
        // the screen goes away.
        target.acc_item = null;
        target.cool_down_item = null;
        target.power_item = null;
        target.wechat_item = null;
        target.file_item = null;
        target.virus_item = null;
    }
}
