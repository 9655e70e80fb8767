package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's pattern brush: the stroke painted with a checker of its colour, sized to the view.
 */
public class PatternBrush extends Brush {

    private final int tile;

    public PatternBrush(int width, int height) {
        tile = Math.max(2, Math.min(width, height) / 80);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap checker = Bitmap.createBitmap(tile * 2, tile * 2, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < tile * 2; y++) {
            for (int x = 0; x < tile * 2; x++) {
                checker.setPixel(x, y, (x < tile) == (y < tile) ? getColor() : 0);
            }
        }
        paint.setShader(new BitmapShader(checker, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        super.draw(canvas);
    }

    @Override
    public int getStyle() {
        return BrushStyle.PATTERN;
    }
}
