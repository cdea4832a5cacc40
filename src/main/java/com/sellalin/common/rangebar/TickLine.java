/*
 * Draws a horizontal track with evenly spaced ticks and snaps thumb positions to the nearest tick.
 * The constructor precomputes the spacing and the tick's top and bottom. indexOf rounds a thumb's
 * x to a tick index, and positionOf turns that index back into an x on the track.
 */
package com.sellalin.common.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class TickLine {
    private final float startX;
    private final float endX;
    private final float centerY;
    private int tickCount;
    private float tickSpacing;
    private final float tickHeight;
    private final float tickTop;
    private final float tickBottom;
    private final Paint paint;

    TickLine(Context context,
             float startX, float centerY,
             float length, int tickCount,
             float tickHeight, float tickThickness, int tickColor) {
        this.startX = startX;
        this.endX = startX + length;
        this.centerY = centerY;
        // The field stores the number of gaps rather than ticks. For example, 5 ticks over 100 px
        // give 4 gaps of 25 px.
        this.tickCount = tickCount - 1;
        this.tickSpacing = length / this.tickCount;
        this.tickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeight,  context.getResources().getDisplayMetrics());
        tickTop = centerY - this.tickHeight / 2;
        tickBottom = centerY + this.tickHeight / 2;

        paint = new Paint();
        paint.setColor(tickColor);
        paint.setStrokeWidth(tickThickness);
        paint.setAntiAlias(true);
    }

    void draw(Canvas canvas) {
        canvas.drawLine(startX, centerY, endX, centerY, paint);

        drawTicks(canvas);
    }

    float getEndX() {
        return endX;
    }

    int indexOf(Thumb thumb) {
        float position = thumb.getPosition() - startX;

        // Adding half a spacing before truncating rounds to the nearest tick. With 25 px spacing,
        // an offset of 37 gives (37+12.5)/25 = 1.98, index 1, while 38 gives 2.02, index 2.
        return (int)((position + tickSpacing / 2) / tickSpacing);
    }

    private void drawTicks(Canvas canvas) {
        // The loop draws every tick before the last one. The final tick is drawn at endX, so it
        // sits exactly on the track end.
        for (int i = 0; i < tickCount; ++i) {
            float x = startX + i * tickSpacing;
            canvas.drawLine(x, tickTop, x, tickBottom, paint);
        }

        canvas.drawLine(endX, tickTop, endX, tickBottom, paint);
    }

    float getStartX() {
        return startX;
    }

    float positionOf(Thumb thumb) {
        int index = indexOf(thumb);

        return startX + index * tickSpacing;
    }
}
