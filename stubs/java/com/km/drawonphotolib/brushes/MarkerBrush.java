package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's marker brush: a square-tipped, half see-through stroke.
 */
public class MarkerBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAlpha(128);
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.MARKER;
    }
}
