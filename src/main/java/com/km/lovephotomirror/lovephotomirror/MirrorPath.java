package com.km.lovephotomirror.lovephotomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A movable image: drawn at its centre, scaled and turned.
 */
public class MirrorPath extends MirrorStroke {

    /**
     * The values a touch gives an item: its centre, and, each with a flag saying whether it is to
     * be taken, a uniform scale, separate x and y scales and an angle.
     */
    public static class PropertySink {
        private float x, y, scale = 1, scaleX = 1, scaleY = 1, angle;
        boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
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

    protected Bitmap bitmap;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public MirrorPath(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /**
     * Places the image unscaled and unturned with its top-left corner at position.
     */
    public void placeAt(Resources res, int[] position) {
        scaleX = scaleY = 1;
        angle = 0;
        centerX = position[0] + width / 2;
        centerY = position[1] + height / 2;
    }

    /**
     * Takes the centre, and the scale and angle that the sink flags.
     */
    public boolean applyTransform(PropertySink sink) {
        centerX = sink.getX();
        centerY = sink.getY();
        if (sink.updateScale) {
            scaleX = scaleY = sink.getScale();
        } else if (sink.updateScaleXY) {
            scaleX = sink.getScaleX();
            scaleY = sink.getScaleY();
        }
        if (sink.updateAngle) {
            angle = sink.getAngle();
        }
        return true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -width / 2, -height / 2, paint);
        canvas.restore();
    }
}
