package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's dot brush: round dots along the stroke.
 */
public class DotBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        float radius = Math.max(1, paint.getStrokeWidth() / 2);
        dots(canvas, radius * 4, 0, radius);
    }

    @Override
    public int getStyle() {
        return BrushStyle.DOT;
    }
}
