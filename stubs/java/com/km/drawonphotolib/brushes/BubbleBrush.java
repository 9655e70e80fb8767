package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's bubble brush: hollow rings floating around the stroke.
 */
public class BubbleBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        final float radius = Math.max(2, paint.getStrokeWidth() / 2);
        final Paint ring = new Paint(paint);
        ring.setStrokeWidth(2);
        stamp(canvas, Math.max(radius * 2, 150f / Math.max(1, getDensity())), radius, new Mark() {
            @Override
            public void draw(Canvas canvas, float x, float y) {
                canvas.drawCircle(x, y, radius, ring);
            }
        });
    }

    @Override
    public int getStyle() {
        return BrushStyle.BUBBLE;
    }
}
