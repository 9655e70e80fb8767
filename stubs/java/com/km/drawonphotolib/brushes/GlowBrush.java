package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's glow brush: the stroke blurred as wide as it is.
 */
public class GlowBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, paint.getStrokeWidth()), BlurMaskFilter.Blur.NORMAL));
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.GLOW;
    }
}
