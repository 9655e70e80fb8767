package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's stamp brush: a star picture, tinted with its colour, stamped along the stroke.
 */
public class StampBrush extends Brush {

    private final Drawable picture;

    public StampBrush(Context context) {
        picture = context.getResources().getDrawable(android.R.drawable.star_big_on).mutate();
    }

    @Override
    public void draw(Canvas canvas) {
        final int half = (int) Math.max(4, paint.getStrokeWidth());
        picture.setColorFilter(getColor(), PorterDuff.Mode.SRC_ATOP);
        stamp(canvas, Math.max(half * 2, 200f / Math.max(1, getDensity())), 0, new Mark() {
            @Override
            public void draw(Canvas canvas, float x, float y) {
                picture.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                picture.draw(canvas);
            }
        });
    }

    @Override
    public int getStyle() {
        return BrushStyle.STAMP;
    }
}
