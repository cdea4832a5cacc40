/*
 * Draws the horizontal bar segment between the two thumbs' x positions at a fixed y.
 */
package com.sellalin.common.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class BarLine {
    private final Paint paint;
    private final float y;
    private final float strokeWidth;

    BarLine(Context context, float y, float strokeWidth, int barColor) {
        // Stroke width arrives in dp and is converted to pixels. For example, 2 dp at display
        // density 3 becomes 6 px.
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, context.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(barColor);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setAntiAlias(true);
        this.y = y;
    }

    void drawBar(Canvas canvas, Thumb leftThumb, Thumb rightThumb) {
        canvas.drawLine(leftThumb.getPosition(), y, rightThumb.getPosition(), y, paint);
    }
}
