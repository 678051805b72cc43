/*
 * Draws Fresco's image-loading indicator as a centred ring with a caption under it. Fresco reports
 * load progress through the drawable's level, and onLevelChange stores that level and redraws.
 * draw paints a full gray ring as the track and then an arc in the theme colour sized by progress.
 * One Paint is shared, and each ring pass resets its colour, style and stroke.
 */
package com.zenvavex.coffeelife.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.ContextUtil;

public class LoadingProgressDrawable extends ProgressBarDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;
    /**
     * Matches the Drawable level range of 0 to 10000, so a full level draws a complete 360-degree
     * arc.
     */
    private int maxProgress = 10000;
    private String text = "加载中...";
    private Rect textBounds = new Rect();
    private int textColor = Color.GRAY;

    public LoadingProgressDrawable() {
        paint.setAntiAlias(true);
    }

    private void drawProgressRing(Canvas canvas, int progress, int color) {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        // The ring is scaled from the longer side of the bounds.
        float maxWHeight = width < height ? height : width;
        float ringRadius = 0.15f * maxWHeight;

        // The box is ringRadius wide and tall and centred in the bounds. For example, 400x300
        // bounds give ringRadius 60 and a box from (170,120) to (230,180).
        RectF ringBounds = new RectF((width - ringRadius) / 2, (height - ringRadius) / 2, (width + ringRadius) / 2, (height + ringRadius) / 2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);

        if (progress != 0) {
            // The sweep uses integer math with the multiply done first, so level 2500 gives
            // 360*2500/10000 = 90 degrees.
            canvas.drawArc(ringBounds, 0, 360 * progress / maxProgress, false, paint);
        }

        // draw text
        float startDrawTextX = width / 2;
        // The text baseline sits 20 px below the bottom of the ring box and is centred
        // horizontally on its measured width.
        float startDrawTextY = (height + ringRadius) / 2 + 20;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        paint.setTextSize(12);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, startDrawTextX - textBounds.width() / 2.0f, startDrawTextY, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // getHideWhenZero comes from ProgressBarDrawable. When it is set, nothing is drawn until
        // the first non-zero level arrives.
        if (getHideWhenZero() && progress == 0) {
            return;
        }

        // The track is drawn first so the coloured progress arc paints over it.
        drawProgressRing(canvas, maxProgress, textColor);
        drawProgressRing(canvas, progress,
                android.support.v4.content.res.ResourcesCompat.getColor(ContextUtil.
                        getInstance().getResources(), R.color.theme_color_day, null));

    }

    @Override
    protected boolean onLevelChange(int level) {
        // The level becomes the progress. Returning true tells Drawable the level change altered
        // the appearance.
        this.progress = level;
        invalidateSelf();
        return true;
    }

}
