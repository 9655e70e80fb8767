package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's neon brush: a blurred coloured tube with a white core.
 */
public class NeonBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, paint.getStrokeWidth()), BlurMaskFilter.Blur.NORMAL));
        super.draw(canvas);
        Paint core = new Paint(Paint.ANTI_ALIAS_FLAG);
        core.setStyle(Paint.Style.STROKE);
        core.setColor(Color.WHITE);
        core.setStrokeWidth(Math.max(1, paint.getStrokeWidth() / 4));
        canvas.drawPath(path, core);
    }

    @Override
    public int getStyle() {
        return BrushStyle.NEON;
    }
}
