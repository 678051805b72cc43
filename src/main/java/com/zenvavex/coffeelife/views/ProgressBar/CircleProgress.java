/*
 * Draws a progress ring in a square centred inside the padding. setProgress clamps the value and
 * invalidates. onDraw rebuilds the bounds from the current size each time, then draws the full
 * ring, a clockwise arc from the top and the centred percentage text. Stroke width and text size
 * are fixed in dp and converted once in the constructor.
 */
package com.zenvavex.coffeelife.views.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring, an arc over it for the progress (0 to 100) and the
 * percentage in the middle.
 */
public class CircleProgress extends View {

    /**
     * Always within 0 to 100, kept there by setProgress.
     */
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dp sizes are multiplied by density, e.g. a 4 dp stroke at density 3 is 12 px.
     */
    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps out-of-range values, e.g. 120 shows as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The diameter is the smaller padded side minus one stroke width, so half a stroke on each
        // side stays inside the content area. Example: 100x80 with no padding and a 4 px stroke
        // gives 76.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // Nothing is drawn when padding and stroke leave no room.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees starts the arc at the top. The sweep is proportional, e.g. 25 gives 90
        // degrees; multiplying by 360f first keeps the math in floats, so small values do not
        // round to 0.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
        // Moves the baseline so the text's vertical middle sits on cy: ascent is negative, so half
        // of descent plus ascent is the offset from the baseline to the middle.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
