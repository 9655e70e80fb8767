/*
 * Draws a photo scaled to fit the view, keeping its aspect and centred, with a dashed outline
 * through a list of points held in view coordinates. In cut mode the finger builds that list: a
 * press starts a new one, moves and the lift add to it, and the CutPhotoListener hears the start
 * and the end. performCut closes the points into a path and sends its bounds, the path and a copy
 * of the points to the CutListener, and getViewSizeCroppedImage clips to the same path. Two
 * runnables repost themselves on the view: one shifts the dash phase, the other traces a demo
 * ellipse and then cuts it.
 */
package com.km.lovephotomirror.duplicatemirror.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a photo fitted to the view and lets the finger trace a closed outline over it. A cut hands
 * the outline on; the view-sized picture, whole or cut out along the outline, can then be taken.
 * The help dialog uses it too, to play a demo cut.
 */
public class CutPhotoView extends View {

    /**
     * Hears when a finger goes down and when it lifts, only while cut mode is on.
     */
    public interface CutPhotoListener {
        void onCutStart();

        void onCutEnd();
    }

    /**
     * Points in the demo ellipse; each step moves 2π/40 radians, that is 9 degrees.
     */
    private static final int DEMO_STEPS = 40;

    private Bitmap photo;
    private boolean cutMode;
    private final List<Point> points = new ArrayList<Point>();
    private Paint outlinePaint;
    private float dashPhase;
    private boolean dashRunning;
    /**
     * -1 means no demo is running; 0 to 39 is the next point to trace.
     */
    private int demoStep = -1;
    private CutPhotoListener cutTouchListener;
    private CutListener actionListener;

    private final Runnable dashStep = new Runnable() {
        @Override
        public void run() {
            // Moving the phase by 2 every 50 ms makes the dashes crawl 40 px a second; the
            // runnable reposts itself until stopDummyAnimation removes it.
            dashPhase += 2;
            invalidate();
            postDelayed(this, 50);
        }
    };

    private final Runnable demoStepRunnable = new Runnable() {
        @Override
        public void run() {
            // The demo outline is an ellipse inside the view, traced one point a step.
            double angle = 2 * Math.PI * demoStep / DEMO_STEPS;
            // Step 0 (angle 0) on a 1000×800 view gives (800, 400), the right end; step 10 (angle
            // π/2) gives (500, 720), the bottom.
            points.add(new Point((int) (getWidth() / 2 + getWidth() * 0.3 * Math.cos(angle)),
                    (int) (getHeight() / 2 + getHeight() * 0.4 * Math.sin(angle))));
            invalidate();
            // After the point for step 39 is added the counter reaches 40, so the demo ends with
            // 40 points and cuts them.
            if (++demoStep < DEMO_STEPS) {
                postDelayed(this, 30);
            } else {
                demoStep = -1;
                performCut();
            }
        }
    };

    public CutPhotoView(Context context) {
        super(context);
    }

    public CutPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With cut mode off, onTouchEvent returns false and touches go to other views.
     */
    public void setMode(boolean cutMode) {
        this.cutMode = cutMode;
    }

    /**
     * onDraw calls this itself if it has not been called by the time there is an outline to draw.
     */
    public void prepare() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        invalidate();
    }

    public void setOnCutTouchListener(CutPhotoListener listener) {
        cutTouchListener = listener;
    }

    public void setOnActionListener(CutListener listener) {
        actionListener = listener;
    }

    /**
     * Closing joins the last point back to the first; an empty list gives an empty path.
     */
    private Path outline() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        path.close();
        return path;
    }

    /**
     * A 2000×1000 photo in a 1000×800 view is scaled by 0.5 to 1000×500 and drawn 150 px down,
     * leaving empty bands above and below.
     */
    private void drawPhoto(Canvas canvas) {
        if (photo != null) {
            Matrix fit = new Matrix();
            fit.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(photo, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPhoto(canvas);
        // One point has no line to draw, so the outline needs at least two.
        if (points.size() > 1) {
            if (outlinePaint == null) {
                prepare();
            }
            // A fresh effect is made on each draw because the phase is fixed when the effect is
            // created.
            outlinePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, dashPhase));
            canvas.drawPath(outline(), outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cutMode) {
            return false;
        }
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press throws away the previous outline.
                points.clear();
                points.add(point);
                if (cutTouchListener != null) {
                    cutTouchListener.onCutStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                if (cutTouchListener != null) {
                    cutTouchListener.onCutEnd();
                }
                break;
            default:
                break;
        }
        // Returns true in cut mode so the view keeps getting the rest of the gesture.
        invalidate();
        return true;
    }

    /**
     * Hands the traced outline, closed, to the action listener. Fewer than three points outline
     * nothing.
     */
    public void performCut() {
        if (points.size() < 3 || actionListener == null) {
            return;
        }
        Path path = outline();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // A copy is passed so a later touch, which clears points, does not change the list the
        // listener holds.
        actionListener.onCutPathReady(bounds, path, new ArrayList<Point>(points));
    }

    /**
     * Bitmap.createBitmap throws IllegalArgumentException for a zero size, so this needs a view
     * that has been laid out.
     */
    public Bitmap getViewSizeImage() {
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawPhoto(new Canvas(image));
        return image;
    }

    public Bitmap getViewSizeCroppedImage() {
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // The clip is set before the photo is drawn, so only pixels inside the outline are painted
        // and the rest stays transparent.
        canvas.clipPath(outline());
        drawPhoto(canvas);
        return image;
    }

    public void startDummyAnimation() {
        // The flag stops a second post, which would run two chains and double the speed.
        if (!dashRunning) {
            dashRunning = true;
            post(dashStep);
        }
    }

    public void stopDummyAnimation() {
        dashRunning = false;
        removeCallbacks(dashStep);
    }

    public void resetView() {
        // Stops only the demo chain and clears the outline; the dash animation keeps running.
        removeCallbacks(demoStepRunnable);
        demoStep = -1;
        points.clear();
        invalidate();
    }

    public void playAnimation() {
        // Resetting first removes a running demo, so a replay never runs two chains at once.
        resetView();
        demoStep = 0;
        post(demoStepRunnable);
    }
}
