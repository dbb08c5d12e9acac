/*
 * A progress bar made indeterminate in every constructor; the context-only one passes null
 * attributes to the two-argument one, which sets the mode.
 */
package so.wisdom.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning indicator shown while a list loads.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
