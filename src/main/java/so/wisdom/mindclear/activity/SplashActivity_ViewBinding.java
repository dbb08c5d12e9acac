/*
 * Binds splashimg, the container the splash ad loads into, when ButterKnife.bind runs in
 * SplashActivity.onCreate; unbind nulls it and throws if it is called twice.
 */
package so.wisdom.mindclear.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.splashimg = Utils.findRequiredViewAsType(source, R.id.splash_img, "field 'splashimg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.splashimg = null;
    }
}
