package com.km.lovephotomirror.lovereplication;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.km.lovephotomirror.lovephotomirror.MirrorPath;

/**
 * The photo inside one shape of a frame: centred on the shape's bounds and clipped to the shape.
 * It lies behind the frame unless it is made a foreground overlay.
 */
public class Overlay extends MirrorPath {

    private RectF bounds;
    private Path clip;
    private String imagePath;
    private boolean foreground;

    public Overlay(Bitmap bitmap, Resources res) {
        super(bitmap, res);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void load(Resources res) {
        load(res, bounds);
    }

    public void load(Resources res, RectF rect) {
        load(res, rect, null);
    }

    /**
     * Centres the photo on the rect and clips it to the path (no clip without one).
     */
    public void load(Resources res, RectF rect, Path path) {
        bounds = rect;
        clip = path;
        centerX = rect.centerX();
        centerY = rect.centerY();
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * True on the shape the photo is clipped to, or on the photo where there is no shape.
     */
    public boolean contains(float x, float y) {
        if (clip == null) {
            return containsPoint(x, y);
        }
        RectF area = new RectF();
        clip.computeBounds(area, true);
        Region region = new Region();
        region.setPath(clip, new Region(new Rect((int) area.left - 1, (int) area.top - 1, (int) area.right + 1, (int) area.bottom + 1)));
        return region.contains((int) x, (int) y);
    }

    /**
     * Moves the photo by dx, dy and changes its scales by the given differences.
     */
    public void applyTransform(PropertySink sink, int dx, int dy, float dScaleX, float dScaleY) {
        centerX += dx;
        centerY += dy;
        scaleX += dScaleX;
        scaleY += dScaleY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (clip != null) {
            canvas.clipPath(clip);
        }
        super.draw(canvas);
        canvas.restore();
    }
}
