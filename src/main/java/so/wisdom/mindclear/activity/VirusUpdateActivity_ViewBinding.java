/*
 * Fills the three @BindView fields of VirusUpdateActivity when ButterKnife.bind runs in its
 * onCreate, before setupAnimation uses circle and home_button. A missing id or wrong view type
 * fails at bind time with the field named.
 */
package so.wisdom.mindclear.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import so.wisdom.mindclear.R;

public class VirusUpdateActivity_ViewBinding implements Unbinder {
    private VirusUpdateActivity target;

    public VirusUpdateActivity_ViewBinding(VirusUpdateActivity target, View source) {
        this.target = target;

        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.home_button = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'home_button'", ImageView.class);
        target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", LottieAnimationView.class);
    }

    /**
     * Nulls the fields; a second call throws because target is already null.
     */
    @Override
    public void unbind() {
        VirusUpdateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvProgress = null;
        target.home_button = null;
        target.circle = null;
    }
}
