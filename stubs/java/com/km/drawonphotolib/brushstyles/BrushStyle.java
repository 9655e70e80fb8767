package com.km.drawonphotolib.brushstyles;

/**
 * Replacement for the drawing library's brush styles: one constant a brush kind.
 */
public class BrushStyle {
    public static final int LINE = 0;
    public static final int OUTLINE = 1;
    public static final int SHADOW = 2;
    public static final int GLOW = 3;
    public static final int PATTERN = 4;
    public static final int GRADIENT = 5;
    public static final int SOFT = 6;
    public static final int SOLID = 7;
    public static final int DASH = 8;
    public static final int DOT = 9;
    public static final int CHALK = 10;
    public static final int MARKER = 11;
    public static final int NEON = 12;
    public static final int SPRAY = 13;
    public static final int SCATTER = 14;
    public static final int STAR = 15;
    public static final int BUBBLE = 16;
    public static final int STAMP = 17;
}
