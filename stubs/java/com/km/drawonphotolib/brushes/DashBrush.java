package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's dash brush: dashes and gaps twice as long as the stroke is wide.
 */
public class DashBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        float width = Math.max(1, paint.getStrokeWidth());
        paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 2}, 0));
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.DASH;
    }
}
