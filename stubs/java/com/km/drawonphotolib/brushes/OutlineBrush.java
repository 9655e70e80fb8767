package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's outline brush: the stroke in its colour with a white core.
 */
public class OutlineBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint core = new Paint(paint);
        core.setColor(Color.WHITE);
        core.setStrokeWidth(paint.getStrokeWidth() / 3);
        canvas.drawPath(path, core);
    }

    @Override
    public int getStyle() {
        return BrushStyle.OUTLINE;
    }
}
