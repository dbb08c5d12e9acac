/*
 * Wires PhotoListActivity's seven view fields to its layout and clears them later. The constructor
 * finds each view by id under the given root, checking that it exists and has the stated type, and
 * assigns it to the activity's package-private fields. unbind drops the target first, so a repeat
 * call throws, and then nulls every field.
 */
package so.wisdom.mindclear.activity.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.common.view.LoadingView;
import so.wisdom.mindclear.R;

public class PhotoListActivity_ViewBinding implements Unbinder {
  private PhotoListActivity target;

  public PhotoListActivity_ViewBinding(PhotoListActivity target, View source) {
    this.target = target;

    target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", ImageView.class);
    target.tittle = Utils.findRequiredViewAsType(source, R.id.tittle, "field 'tittle'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LoadingView.class);
    target.deleteTextView = Utils.findRequiredViewAsType(source, R.id.clean_text_view, "field 'deleteTextView'", TextView.class);
    // The select id must be a CheckBox, because the activity sets its checked state.
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelectAll'", CheckBox.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PhotoListActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.tittle = null;
    target.list = null;
    target.progress = null;
    target.deleteTextView = null;
    target.mSelectAll = null;
    target.empty = null;
  }
}
