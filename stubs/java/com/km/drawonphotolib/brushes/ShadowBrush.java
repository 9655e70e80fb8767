package com.km.drawonphotolib.brushes;


import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's shadow brush: the stroke casts a shadow down and right.
 */
public class ShadowBrush extends Brush {

    public ShadowBrush() {
        paint.setShadowLayer(6, 4, 4, 0x80000000);
    }

    @Override
    public int getStyle() {
        return BrushStyle.SHADOW;
    }
}
