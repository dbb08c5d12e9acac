/*
 * ScrollView that snaps back after a drag. After a drag ends, the scroll position either returns
 * to the very top or settles at the top edge of the child view with id top_layout. onFinishInflate
 * finds the first child and top_layout inside it, and onLayout records the top_layout offset.
 * dispatchTouchEvent tracks the drag direction and, on release, posts a smooth scroll to one of
 * the two stops. If no child or no top_layout exists, the touch path or the offset falls back to
 * plain ScrollView behaviour.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import so.wisdom.mindclear.R;

public class ReboundScrollView extends ScrollView {

    private Rect contentRect = new Rect();
    private boolean moved = false;
    private int topOffset; // top_layout 的 getTop()
    private float downY;
    private boolean movingDown = false;
    private View contentView;
    private View topLayout;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is used. A view inflated with no children keeps contentView null,
        // which makes dispatchTouchEvent pass every event straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            topLayout = contentView.findViewById(R.id.top_layout);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null && topLayout != null) {
            contentRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
            // Re-read on each layout, so the snap target follows any change in the header's
            // position. If top_layout is absent, topOffset stays 0.
            topOffset = topLayout.getTop();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                float distance = ev.getY() - downY;
                int dis = (int) distance;
                // movingDown is true when the finger ended above where it went down, so the Y
                // distance is negative.
                movingDown = dis < 0 ? true : false;
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // After a drag, snap either back to the very top or to the top layout
                    int offset = movingDown ? 10 : (topOffset - 10);
                    if (getScrollY() < offset) {
                        // Posting delays the scroll until after super.dispatchTouchEvent has
                        // handled this release below.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollTo(0, 0);
                            }
                        });
                    } else if (getScrollY() >= offset && getScrollY() < topOffset) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollTo(0, topOffset);
                            }
                        });
                    }
                }
                // Reset on each release, so a tap without a move never triggers a snap.
                moved = false;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
