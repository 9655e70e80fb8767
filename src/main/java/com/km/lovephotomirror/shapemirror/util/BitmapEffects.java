/*
 * Builds colour-shifted copies of a bitmap. Each public method picks a 4x5 colour matrix and hands
 * it to one private helper. The helper paints the source through that matrix into a new ARGB_8888
 * bitmap of the same size and leaves the source untouched.
 */
package com.km.lovephotomirror.shapemirror.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour effects for the mirrored half. Each returns a new bitmap filtered by a colour matrix.
 */
public class BitmapEffects {

    /**
     * Each output channel is its row's weights times R, G, B and A, plus the last column, clamped
     * to 0..255.
     */
    private static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Brighter and softer, toward white. */
    public static Bitmap applyAngel(Bitmap source) {
        // A channel of 200 becomes 0.8 × 200 + 60 = 220. A channel of 255 gives 264 and clamps to
        // 255, so whites stay white while darks are lifted.
        return filter(source, new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 60,
                0, 0.8f, 0, 0, 60,
                0, 0, 0.8f, 0, 60,
                0, 0, 0, 1, 0}));
    }

    /** Warm: more red, less blue. */
    public static Bitmap applyHot(Bitmap source) {
        return filter(source, new ColorMatrix(new float[]{
                1.3f, 0, 0, 0, 20,
                0, 1, 0, 0, 0,
                0, 0, 0.7f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Sour: a green-yellow cast. */
    public static Bitmap applySour(Bitmap source) {
        return filter(source, new ColorMatrix(new float[]{
                0.9f, 0, 0, 0, 0,
                0, 1.2f, 0, 0, 20,
                0, 0, 0.6f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Saturation 0 gives every pixel the same weighted grey on all three colour channels and keeps
     * its alpha.
     */
    public static Bitmap applyBlackWhite(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return filter(source, matrix);
    }
}
