package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's star brush: five-pointed stars along the stroke.
 */
public class StarBrush extends Brush {

    @Override
    public void draw(Canvas canvas) {
        final float radius = Math.max(2, paint.getStrokeWidth());
        stamp(canvas, Math.max(radius * 2, 200f / Math.max(1, getDensity())), radius / 2, new Mark() {
            @Override
            public void draw(Canvas canvas, float x, float y) {
                Path star = new Path();
                for (int i = 0; i < 10; i++) {
                    double angle = Math.PI * i / 5 - Math.PI / 2;
                    float r = i % 2 == 0 ? radius : radius / 2.5f;
                    float px = x + (float) (r * Math.cos(angle)), py = y + (float) (r * Math.sin(angle));
                    if (i == 0) {
                        star.moveTo(px, py);
                    } else {
                        star.lineTo(px, py);
                    }
                }
                star.close();
                canvas.drawPath(star, fill());
            }
        });
    }

    @Override
    public int getStyle() {
        return BrushStyle.STAR;
    }
}
