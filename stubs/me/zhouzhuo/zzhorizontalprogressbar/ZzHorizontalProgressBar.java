/*
 * Small stand-in for the ZzHorizontalProgressBar library view (not served by any Maven registry):
 * a horizontal bar that draws its progress (0..max) as a filled, rounded part over a track.
 */
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom XML attributes and keeps fixed colours, unlike the library view,
     * which takes its colours from attributes.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setColor(Color.parseColor("#2D7BF4"));
    }

    /**
     * Sets the progress, kept within 0..max, and redraws.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (progress > 0) {
            rect.set(0, 0, getWidth() * progress / (float) max, h);
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
    }
}
