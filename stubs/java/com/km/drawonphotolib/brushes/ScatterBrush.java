package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's scatter brush: larger dots scattered widely along the stroke.
 */
public class ScatterBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        dots(canvas, 100f / Math.max(1, getDensity()), paint.getStrokeWidth() * 2, Math.max(1, paint.getStrokeWidth() / 4));
    }

    @Override
    public int getStyle() {
        return BrushStyle.SCATTER;
    }
}
