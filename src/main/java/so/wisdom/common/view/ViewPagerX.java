/*
 * Adds no behavior to ViewPager; both constructors forward to the parent, and the attribute one
 * serves inflation from layout XML.
 */
package so.wisdom.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the main tabs.
 */
public class ViewPagerX extends ViewPager {

    public ViewPagerX(Context context) {
        super(context);
    }

    public ViewPagerX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
