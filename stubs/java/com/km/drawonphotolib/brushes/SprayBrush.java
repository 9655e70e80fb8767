package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's spray brush: fine dots sprayed around the stroke, more with more density.
 */
public class SprayBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        dots(canvas, 20f / Math.max(1, getDensity()), paint.getStrokeWidth(), 1);
    }

    @Override
    public int getStyle() {
        return BrushStyle.SPRAY;
    }
}
