/*
 * A view measured to its size field that paints a radial-gradient disc. updateLayout is its single
 * entry point: it stores the diameter, offsets the view by half of it so the given point is the
 * centre, rebuilds the gradient for that size, and requests a new layout and draw.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

/**
 * A glowing firefly dot: a round glow of the given diameter, placed with its centre on a point of
 * its parent (the parent lays it out at its top-left corner).
 */
public class ScaleHelper extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    public ScaleHelper(Context context, int centerX, int centerY, int size) {
        super(context);
        updateLayout(centerX, centerY, size);
    }

    /**
     * Moves the centre to (centerX, centerY) and sets the diameter to size, all in pixels.
     */
    public void updateLayout(int centerX, int centerY, int size) {
        this.size = size;
        // setX and setY place the view through translation. Example: centre (100, 50) with size 20
        // puts the top-left at (90, 40).
        setX(centerX - size / 2f);
        setY(centerY - size / 2f);
        // The gradient is in the view's own coordinates, so it is rebuilt whenever the size
        // changes; RadialGradient rejects a radius of 0 or less, so that case gets no shader.
        paint.setShader(size > 0 ? new RadialGradient(size / 2f, size / 2f, size / 2f,
                new int[]{0xFFFFFFCC, 0xCCE6FF66, 0x00E6FF66}, new float[]{0f, 0.3f, 1f},
                Shader.TileMode.CLAMP) : null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always measures size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }
}
