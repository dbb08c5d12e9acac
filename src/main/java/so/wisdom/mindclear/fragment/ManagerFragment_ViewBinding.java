/*
 * Attaches ManagerFragment's list field to the RecyclerView with id list in the inflated view, and
 * nulls the field again on unbind.
 */
package so.wisdom.mindclear.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class ManagerFragment_ViewBinding implements Unbinder {
  private ManagerFragment target;

  public ManagerFragment_ViewBinding(ManagerFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ManagerFragment target = this.target;
    // target is nulled after the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
