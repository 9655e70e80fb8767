package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's gradient brush: its colour fading to white across the view.
 */
public class GradientBrush extends Brush {

    private final int width, height;

    public GradientBrush(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, Math.max(1, width), Math.max(1, height), getColor(), Color.WHITE,
                Shader.TileMode.MIRROR));
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.GRADIENT;
    }
}
