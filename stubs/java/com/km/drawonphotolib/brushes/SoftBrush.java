package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's soft brush: the stroke's edge blurred by its softness.
 */
public class SoftBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        paint.setMaskFilter(getSoftness() > 0 ? new BlurMaskFilter(getSoftness(), BlurMaskFilter.Blur.NORMAL) : null);
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.SOFT;
    }
}
