package com.km.lovephotomirror.lovephotomirror;

/**
 * An item placed by its centre, scale and angle (radians) over an unscaled width and height.
 */
public class MirrorShape {

    protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
    protected float width, height;

    /**
     * True when the point lies on the item's turned and scaled box.
     */
    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(-angle), sin = Math.sin(-angle);
        double localX = (x - centerX) * cos - (y - centerY) * sin;
        double localY = (x - centerX) * sin + (y - centerY) * cos;
        return Math.abs(localX) <= width * Math.abs(scaleX) / 2 && Math.abs(localY) <= height * Math.abs(scaleY) / 2;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
