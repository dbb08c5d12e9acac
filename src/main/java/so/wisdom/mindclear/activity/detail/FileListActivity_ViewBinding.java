/*
 * Connects FileListActivity's view fields to the views in its layout and later clears them. The
 * constructor looks up each view by id under the given root and assigns it to the activity's
 * package-private fields, which is why this class sits in the same package. A missing view or one
 * of the wrong type makes the lookup throw, naming the field.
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

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    // Each lookup checks both presence and class, so the layout ids must match these types, e.g.
    // select must be a CheckBox.
    target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", ImageView.class);
    target.tittle = Utils.findRequiredViewAsType(source, R.id.tittle, "field 'tittle'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LoadingView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", TextView.class);
    target.deleteTextView = Utils.findRequiredViewAsType(source, R.id.clean_text_view, "field 'deleteTextView'", TextView.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelectAll'", CheckBox.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // unbind may run only once: it drops the target before nulling the fields, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.tittle = null;
    target.list = null;
    target.progress = null;
    target.head = null;
    target.deleteTextView = null;
    target.mSelectAll = null;
    target.empty = null;
  }
}
