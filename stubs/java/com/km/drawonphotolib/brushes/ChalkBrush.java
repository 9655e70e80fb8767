package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's chalk brush: a rough, slightly see-through stroke.
 */
public class ChalkBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        paint.setPathEffect(new DiscretePathEffect(4, Math.max(1, paint.getStrokeWidth() / 3)));
        paint.setAlpha(200);
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.CHALK;
    }
}
