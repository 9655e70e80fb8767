package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's solid brush: the traced outline filled.
 */
public class SolidBrush extends Brush {

    public SolidBrush() {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public int getStyle() {
        return BrushStyle.SOLID;
    }
}
