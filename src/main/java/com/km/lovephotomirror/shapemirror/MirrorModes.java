/*
 * Draws a photo and its mirror bitmap side by side in a frame, each clipped to its own half and
 * both clipped to the shape outline. The constructor fixes the frame, merges the given paths into
 * one clip and builds the mirror bitmap from the photo, effect and reflection type. setEffect and
 * setReflectionType free that bitmap and rebuild it. placement() computes the photo's rectangle
 * from the zoom and from the drag offset that onTouchEvent accumulates, and draw reflects that
 * rectangle about the frame's centre line to place the mirror bitmap. release leaves the mirror
 * bitmap null until the next rebuild.
 */
package com.km.lovephotomirror.shapemirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.km.lovephotomirror.shapemirror.mirror.MirrorEffect;

import java.util.List;

/**
 * Two-way mirror inside a frame: the photo covers the frame's left half, and its mirror image
 * (with the colour effect and reflection) stands reflected about the frame's centre line on the
 * right. Both are drawn only inside the paths, or the whole frame when there are none. One finger
 * drags the photo, and both halves follow.
 */
public class MirrorModes implements MirrorEffect {

    public enum MirrorSide {
        LEFT_MIRROR
    }

    private Context context;
    private Bitmap photo;
    private Bitmap mirrorBitmap;
    private MirrorSide side;
    private int effect;
    private ReflectionType reflectionType;
    private Path clip;
    private RectF frame;
    private float zoom = 1;
    private float offsetX, offsetY, lastX, lastY;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public MirrorModes(Context context, Bitmap photo, int width, int height, MirrorSide side, int effect,
                       ReflectionType reflectionType, List<Path> paths, RectF frame) {
        this.context = context;
        this.photo = photo;
        this.side = side;
        this.effect = effect;
        this.reflectionType = reflectionType;
        // A null frame falls back to the whole width-by-height area, so placement and clipping
        // always have a rectangle to work with.
        this.frame = frame != null ? frame : new RectF(0, 0, width, height);
        clip = new Path();
        // With no paths the clip is the frame itself; otherwise every path is added into one Path,
        // so both halves show only inside the combined shapes.
        if (paths == null || paths.isEmpty()) {
            clip.addRect(this.frame, Path.Direction.CW);
        } else {
            for (Path path : paths) {
                clip.addPath(path);
            }
        }
        buildMirror();
    }

    /**
     * Recreates mirrorBitmap from the current photo, effect and reflection type; the setters call
     * release first so the old bitmap is recycled before the field is overwritten.
     */
    private void buildMirror() {
        mirrorBitmap = MirrorBitmapUtil.createMirrorBitmap(context.getResources(), photo, effect, reflectionType);
    }

    /** Where the photo goes: covering the frame's left half, zoomed and dragged. */
    private RectF placement() {
        // Scales the photo to cover the half-frame by taking the larger of the two ratios, then
        // multiplies by zoom. For a 200x100 frame and a 50x100 photo, halfWidth is 100 and scale
        // is max(2, 1) = 2. The photo becomes 100x200, centred at (50, 50) plus the offset, so it
        // spans 0..100 across and -50..150 down, spilling past the top and bottom.
        float halfWidth = frame.width() / 2;
        float scale = Math.max(halfWidth / photo.getWidth(), frame.height() / photo.getHeight()) * zoom;
        float centreX = frame.left + halfWidth / 2 + offsetX;
        float centreY = frame.centerY() + offsetY;
        float w = photo.getWidth() * scale / 2, h = photo.getHeight() * scale / 2;
        return new RectF(centreX - w, centreY - h, centreX + w, centreY + h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The mirror rectangle is the photo rectangle reflected about x = line. With the frame
        // 0..200 wide and the photo at 20..120, the mirror bitmap goes to 80..180. Top and bottom
        // stay the same, so a vertical drag moves both halves together.
        float line = frame.centerX();
        RectF left = placement();
        RectF right = new RectF(2 * line - left.right, left.top, 2 * line - left.left, left.bottom);

        canvas.save();
        canvas.clipPath(clip);
        // The inner save lets the left-half clip be undone before the right-half clip is applied.
        // Clips only ever narrow, so clipping the right half on top of the left would leave
        // nothing visible. The outer save keeps the shape clip in force for both halves.
        canvas.save();
        canvas.clipRect(frame.left, frame.top, line, frame.bottom);
        // A null source rectangle stretches the whole bitmap into the target rectangle.
        canvas.drawBitmap(photo, null, left, paint);
        canvas.restore();
        canvas.clipRect(line, frame.top, frame.right, frame.bottom);
        canvas.drawBitmap(mirrorBitmap, null, right, paint);
        canvas.restore();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // For ACTION_DOWN and ACTION_MOVE the action index is 0, so the first pointer is tracked;
        // on ACTION_POINTER_DOWN the index is the new finger.
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves drag. With more fingers the offset stays put, but the
                // last point is still updated below.
                if (event.getPointerCount() == 1) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                index = index == 0 ? 1 : 0;
                break;
            default:
                break;
        }
        lastX = event.getX(index);
        lastY = event.getY(index);
    }

    @Override
    public int getEffect() {
        return effect;
    }

    @Override
    public ReflectionType getReflectionType() {
        return reflectionType;
    }

    @Override
    public void release() {
        // Recycles only when the mirror bitmap is a separate object from the photo; recycling the
        // shared photo would break the left half on the next draw.
        if (mirrorBitmap != null && mirrorBitmap != photo) {
            mirrorBitmap.recycle();
        }
        mirrorBitmap = null;
    }

    @Override
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void setEffect(int effect) {
        this.effect = effect;
        // Release runs before the rebuild so the old mirror bitmap is recycled, not just dropped,
        // when mirrorBitmap is reassigned.
        release();
        buildMirror();
    }

    @Override
    public void setReflectionType(ReflectionType reflectionType) {
        this.reflectionType = reflectionType;
        release();
        buildMirror();
    }
}
