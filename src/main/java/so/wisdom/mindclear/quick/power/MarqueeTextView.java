/*
 * Text view that scrolls its one line of text as an endless marquee from the moment it is built,
 * and reports that it cannot scroll horizontally.
 */
package so.wisdom.mindclear.quick.power;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
	public MarqueeTextView(Context context) {
		super(context);
		initMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initMarquee();
	}

	private void initMarquee() {
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat forever.
		setMarqueeRepeatLimit(-1);
		// A marquee only runs on a selected view, so selection is switched on here.
		setSelected(true);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}
}
