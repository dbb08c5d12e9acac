/*
 * Binds six view fields of a MyFragment to views found under a source view, and clears them again
 * on unbind. The constructor looks each id up with Utils.findRequiredViewAsType and passes the
 * quoted field name as the description used when a view is absent or of another type. Call unbind
 * only once: a second call finds target already null and throws IllegalStateException.
 */
package so.wisdom.mindclear.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.fragement_about = Utils.findRequiredViewAsType(source, R.id.fragement_about, "field 'fragement_about'", ViewGroup.class);
    target.fragement_setting = Utils.findRequiredViewAsType(source, R.id.fragement_setting, "field 'fragement_setting'", ViewGroup.class);
    target.fragement_me_gb = Utils.findRequiredViewAsType(source, R.id.fragement_me_gb, "field 'fragement_me_gb'", TextView.class);
    target.fragement_me_top_unit_gb = Utils.findRequiredViewAsType(source, R.id.fragement_me_top_unit_gb, "field 'fragement_me_top_unit_gb'", TextView.class);
    target.fragement_me_time = Utils.findRequiredViewAsType(source, R.id.fragement_me_time, "field 'fragement_me_time'", TextView.class);
    target.upgrade_red_point = Utils.findRequiredViewAsType(source, R.id.upgrade_red_point, "field 'upgrade_red_point'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind stop at the check above instead
    // of touching the fragment again.
    this.target = null;

    target.fragement_about = null;
    target.fragement_setting = null;
    target.fragement_me_gb = null;
    target.fragement_me_top_unit_gb = null;
    target.fragement_me_time = null;
    target.upgrade_red_point = null;
  }
}
