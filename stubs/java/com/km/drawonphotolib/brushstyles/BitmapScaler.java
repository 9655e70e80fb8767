package com.km.drawonphotolib.brushstyles;

import android.graphics.Bitmap;

/**
 * Replacement for the drawing library's bitmap scaler.
 */
public class BitmapScaler {

    public enum ScaleMode {
        FIT
    }

    /**
     * A copy scaled to fit inside width x height, its aspect kept.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, ScaleMode mode) {
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }
}
