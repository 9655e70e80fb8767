package com.km.paths;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

/**
 * Replacement for the shape-path library's scaler: maps shapes from their design space into a
 * destination, fitted and centred.
 */
public class PathScaler {

    public PathScaler(Context context) {
    }

    /**
     * Transforms the paths in place from a srcWidth x srcHeight design space into dstWidth x
     * dstHeight (Matrix.ScaleToFit.CENTER) and returns the same list.
     */
    public List<ShapePath> scale(int dstWidth, int dstHeight, int srcWidth, int srcHeight, List<ShapePath> paths) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, srcWidth, srcHeight), new RectF(0, 0, dstWidth, dstHeight),
                Matrix.ScaleToFit.CENTER);
        for (ShapePath path : paths) {
            path.getPath().transform(matrix);
        }
        return paths;
    }
}
