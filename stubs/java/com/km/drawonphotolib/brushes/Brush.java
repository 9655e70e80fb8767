package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Replacement for the drawing library's brush: records one finger stroke and draws it. Each kind
 * sets up its paint or draws the recorded stroke its own way.
 */
public abstract class Brush {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    protected final List<PointF> points = new ArrayList<PointF>();
    private float softness;
    private int density = 10;

    protected Brush() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The BrushStyle constant of this kind. */
    public abstract int getStyle();

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public int getStrokeWidth() {
        return (int) paint.getStrokeWidth();
    }

    public void setSoftness(float softness) {
        this.softness = softness;
    }

    public float getSoftness() {
        return softness;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getDensity() {
        return density;
    }

    public void setStrokeCap(Paint.Cap cap) {
        paint.setStrokeCap(cap);
    }

    public void onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        points.add(new PointF(x, y));
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a mark every spacing pixels along the stroke; the mark is scattered around the stroke
     * by up to spread pixels, the same each time it is drawn.
     */
    protected void stamp(Canvas canvas, float spacing, float spread, Mark mark) {
        Random random = new Random(points.size());
        float step = Math.max(1, spacing), at = 0;
        for (int i = 1; i < points.size(); i++) {
            PointF from = points.get(i - 1), to = points.get(i);
            float length = (float) Math.hypot(to.x - from.x, to.y - from.y);
            for (; at <= length; at += step) {
                float t = length == 0 ? 0 : at / length;
                mark.draw(canvas, from.x + (to.x - from.x) * t + (random.nextFloat() * 2 - 1) * spread,
                        from.y + (to.y - from.y) * t + (random.nextFloat() * 2 - 1) * spread);
            }
            at -= length;
        }
    }

    /** Round dots of the given radius, stamped along the stroke. */
    protected void dots(Canvas canvas, float spacing, float spread, final float radius) {
        final Paint fill = fill();
        stamp(canvas, spacing, spread, new Mark() {
            @Override
            public void draw(Canvas canvas, float x, float y) {
                canvas.drawCircle(x, y, radius, fill);
            }
        });
    }

    /** A filled copy of the paint, for marks. */
    protected Paint fill() {
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        return fill;
    }

    protected interface Mark {
        void draw(Canvas canvas, float x, float y);
    }
}
