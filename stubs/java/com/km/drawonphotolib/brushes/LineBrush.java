package com.km.drawonphotolib.brushes;


import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Replacement for the drawing library's line brush: a plain round stroke.
 */
public class LineBrush extends Brush {

    @Override
    public int getStyle() {
        return BrushStyle.LINE;
    }
}
