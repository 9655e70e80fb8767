/*
 * Runs a framed photo editor view that keeps a mixed list of Overlay and ImageSticker items,
 * renders them between background and frame bitmaps, and takes either free-hand brush strokes or
 * gestures that move, scale and rotate items. With free-hand mode off, touch events go to a
 * TouchHandler, which calls back through the TouchListener methods here. hitTest picks the item,
 * onDrag raises it to the top, populateSettings fills the touch data from it and updateItem writes
 * the gesture back. setFrame computes destRect, which onDraw clips to and getFinalBitmap crops to.
 * Free-hand strokes are built from settings stored by setDrawingObject.
 */
package com.km.lovephotomirror.lovereplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.Brush;
import com.km.drawonphotolib.brushes.BubbleBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.DashBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.GradientBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.OutlineBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.ScatterBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SoftBrush;
import com.km.drawonphotolib.brushes.SolidBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.StampBrush;
import com.km.drawonphotolib.brushes.StarBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.lovephotomirror.lovephotomirror.MirrorPath;
import com.km.lovephotomirror.lovephotomirror.TouchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Items share one list whose order is draw order: index 0 is drawn first, and the last entry lies
 * on top and is checked first by hitTest. Entries that are neither Overlay nor ImageSticker are
 * skipped by drawing and hit tests.
 */
public class ReplicateStickerView extends View implements TouchHandler.TouchListener {

    /**
     * List of overlapping images
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Source for touch coordinates
     */
    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * Copy of the latest touch state, refreshed by onDrag and updateItem and read only by
     * drawTouchGuides.
     */
    private TouchHandler.TouchState touchTracker = new TouchHandler.TouchState();
    private boolean showTouchGuides = false;
    // mode bits handed to the touch data (bit 1 and bit 2)
    private int flags = 1;

    private Paint guidePaint = new Paint();

    /**
     * Background and frame drawn over the lower overlays
     */
    private Bitmap backgroundBitmap, frameBitmap;
    /**
     * Set only by setFrame and null until then; getFinalBitmap dereferences it, so setFrame must
     * run first.
     */
    private Rect destRect = null;


    Context context;
    public RectF frameRect = new RectF();

    public ReplicateStickerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ReplicateStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ReplicateStickerView(Context context, AttributeSet attrs, int defStyle) {
        // Field initializers run right after super, so brushSize is already 10 and drawColor red
        // when the paint is set up below.
        super(context, attrs, defStyle);
        this.context = context;
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth(brushSize);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeJoin(Join.ROUND);
        this.strokePaint.setStrokeCap(Cap.ROUND);
        this.strokePaint.setColor(this.drawColor);
        this.strokePath = new Path();
        this.strokeBuffer = new ArrayList<Brush>();
        this.finishedStrokes.clear();

        // software layer, only available since API level 11 (Honeycomb)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void drawTouchGuides(Canvas canvas) {
        if (!touchTracker.isDown()) {
            return;
        }
        guidePaint.setColor(Color.GREEN);
        guidePaint.setStrokeWidth(1.0f);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAntiAlias(true);

        float[] x = touchTracker.getXs();
        float[] y = touchTracker.getYs();
        float[] pressure = touchTracker.getPressures();
        // only draw for the first two pointers
        int count = Math.min(touchTracker.getPointerCount(), 2);
        // Circle size is 2 * radius * pressure, so a pointer at pressure 0.5 gets a 20 px circle;
        // with two pointers a line joins them.
        float radius = 20;

        for (int i = 0; i < count; i++) {
            // final draw size
            float size = radius * 2 * pressure[i];

            // draw circle
            canvas.drawCircle(x[i], y[i], size, guidePaint);
        }

        // connect circles if two pointers
        if (count == 2) {
            guidePaint.setStrokeWidth(2.0f);
            canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
        }

    }

    /**
     * Searches in two passes from the top of the list. The first pass returns the topmost sticker
     * or foreground overlay under the point, and the second the topmost background overlay. A
     * background overlay is picked only when no sticker or foreground overlay covers the point,
     * even if it sits above them in the list; null means nothing was hit.
     */
    @Override
    public Object hitTest(TouchHandler.TouchState touch) {
        float x = touch.getX();
        float y = touch.getY();
        int size = items.size();
        for (int i = size - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof ImageSticker) {
                ImageSticker image = (ImageSticker) item;
                if (image.contains(x, y)) {
                    return image;
                }
            } else if (item instanceof Overlay) {
                Overlay overlay = (Overlay) item;
                if (overlay.isForeground() && overlay.contains(x, y)) {
                    return overlay;
                }
            }
        }
        for (int i = size - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof Overlay) {
                Overlay overlay = (Overlay) item;
                if (!overlay.isForeground() && overlay.contains(x, y)) {
                    return overlay;
                }
            }
        }
        return null;
    }

    public void clearItems() {
        // Redraws only when something was actually removed.
        if (items != null && items.size() > 0) {
            items.clear();
            invalidate();
        }
    }

    /**
     * Loads resources into the last item, and only when it is an Overlay; which load overload is
     * used depends on which of rect and path are null. A path given without a rect is ignored. The
     * list must not be empty, because index len - 1 would then be -1 and get throws.
     */
    public void applyToLast(Context context, RectF rect, Path path) {
        Resources resource = context.getResources();
        int len = items.size();
        if (rect == null) {
            if (items.get(len - 1) instanceof Overlay) {
                ((Overlay) items.get(len - 1)).load(resource);
            }
        } else {
            if (path != null) {
                if (items.get(len - 1) instanceof Overlay) {
                    ((Overlay) items.get(len - 1)).load(resource, rect, path);
                }
            } else {
                if (items.get(len - 1) instanceof Overlay) {
                    ((Overlay) items.get(len - 1)).load(resource, rect);
                }
            }

        }
    }

    /**
     * Adds an arbitrary item to the top of the items list
     */
    public void addItem(Object item) {
        // Adds without invalidate, so the new item appears on the next redraw.
        items.add(item);
    }

    @Override
    public void onDrag(Object item, TouchHandler.TouchState initialTouchTracker) {
        // Removing and re-adding moves the item to the end of the list, so it is drawn last and
        // checked first by hitTest.
        touchTracker.set(initialTouchTracker);

        if (item != null) {
            items.remove(item);
            items.add(item);
        }
        // Re draw all
        invalidate();
    }

    /**
     * Fills the touch data with the given item's position, scale and angle
     */
    @Override
    public void populateSettings(Object item, MirrorPath.PropertySink touch) {

        // What kind of item is this?
        if (item instanceof Overlay) {
            Overlay bg = (Overlay) item;
            // With bit 2 of flags clear, the first boolean is true and the scale passed is the
            // mean of both axes, so scales 1.0 and 2.0 give 1.5. With bit 2 set, the second
            // boolean is true, and ImageSticker.applyTouch reads getScaleX and getScaleY instead.
            // Bit 1 sets the boolean passed just before the angle. The default flags of 1 set bit
            // 1 and clear bit 2.
            touch.set(bg.getCenterX(), bg.getCenterY(), (flags & 2) == 0,
                    (bg.getScaleX() + bg.getScaleY()) / 2.0f, (flags & 2) != 0,
                    bg.getScaleX(), bg.getScaleY(), (flags & 1) != 0,
                    bg.getAngle());

        } else if (item instanceof ImageSticker) {
            ImageSticker image = (ImageSticker) item;
            // Same mapping as for overlays, with the sticker's rotation as the angle.
            touch.set(image.getCenterX(), image.getCenterY(), (flags & 2) == 0,
                    (image.getScaleX() + image.getScaleY()) / 2.0f,

                    (flags & 2) != 0,
                    image.getScaleX(), image.getScaleY(),

                    (flags & 1) != 0,
                    image.getRotation());

        }

    }

    /**
     * For an Overlay, the touch's offset from the grabbed overlay's centre and its scale change
     * are applied to every Overlay in the list, so all overlays move together. Offsets are
     * truncated to int: centre (100, 200) and touch (130.7, 190) give x = 30, y = -10. The overlay
     * path leaves result false, so only a sticker move that place accepts returns true.
     */
    @Override
    public boolean updateItem(Object item, MirrorPath.PropertySink touch,
                                 TouchHandler.TouchState touchTracker) {
        boolean result = false;
        this.touchTracker.set(touchTracker);
        if (item instanceof Overlay) {
            Overlay ol = (Overlay) item;
            int x = (int) (touch.getX() - ol.getCenterX());
            int y = (int) (touch.getY() - ol.getCenterY());
            // Both deltas come from the single uniform scale. An overlay with scales 1.0 and 1.2
            // under a touch scale of 1.5 gets 0.5 and 0.3.
            float dScaleX = touch.getScale() - ol.getScaleX();
            float dScaleY = touch.getScale() - ol.getScaleY();
            for (int i = 0; i < items.size(); i++) {

                if (items.get(i) instanceof Overlay) {

                    ((Overlay) items.get(i)).applyTransform(touch, x, y, dScaleX,
                            dScaleY);
                    invalidate();
                }
            }
        }
        if (item instanceof ImageSticker) {
            ImageSticker image = (ImageSticker) item;

            result = image.applyTouch(touch);
        }

        if (result) {
            invalidate();
        }

        return result;
    }

    public void removeItem(Object item) {
        items.remove(item);
        invalidate();
    }

    /**
     * Receives the item a drag ended on; onDragEnd always passes index -1.
     */
    interface OnTapListener {
        void onTap(Object item, TouchHandler.TouchState touch, int index);
    }

    private OnTapListener tapListener;

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;

    }

    /**
     * setOnTapListener must have been called first; otherwise the call on a null listener throws
     * NullPointerException.
     */
    @Override
    public void onDragEnd(Object item, TouchHandler.TouchState touch) {

        tapListener.onTap(item, touch, -1);

    }

    public Bitmap getBitmap() {
        return backgroundBitmap;
    }

    public Rect getDestRect() {
        return destRect;
    }

    /**
     * Rendering below
     */

    public Bitmap getFinalBitmap() {
        // Renders the whole view onto white, then crops to destRect clamped to the view bounds. On
        // a 1080x1920 view with destRect (0,420,1080,1500), the crop starts at (0, 420) and is
        // 1080x1080.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        Log.e("AD", "getSavedBitmap: " + destRect.toString());
        int x = 0, y = 0, w = 0, h = 0;
        if (destRect.left < 0)
            x = 0;
        else
            x = destRect.left;

        if (destRect.top < 0)
            y = 0;
        else
            y = destRect.top;

        if (destRect.right < getWidth())
            w = destRect.right;
        else
            w = getWidth();

        if (destRect.bottom < getHeight())
            h = destRect.bottom;
        else
            h = getHeight();


        // w and h hold right and bottom edges, so the crop size is w - x by h - y.
        return Bitmap.createBitmap(image, x, y, w - x, h - y);
    }

    /**
     * Returns the live list, so a caller's changes affect drawing and hit tests directly.
     */
    public ArrayList<Object> getImages() {
        return items;
    }

    /**
     * No save or restore surrounds the clips. Once either bitmap is present, every later layer,
     * stickers and brush strokes included, is clipped to destRect.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Background overlays go beneath the background bitmap, so they show only where that
        // bitmap is transparent.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.clipRect(destRect);

            for (int i = 0; i < items.size(); i++) {

                if (items.get(i) instanceof Overlay
                        && !((Overlay) items.get(i)).isForeground()) {
                    ((Overlay) items.get(i)).draw(canvas);
                }
            }


            canvas.drawBitmap(backgroundBitmap, null, destRect, null);


        }


        // In this pass the background overlays are drawn again, with the frame bitmap over them.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.clipRect(destRect);

            for (int i = 0; i < items.size(); i++) {

                if (items.get(i) instanceof Overlay
                        && !((Overlay) items.get(i)).isForeground()) {
                    ((Overlay) items.get(i)).draw(canvas);
                }
            }


            canvas.drawBitmap(frameBitmap, null, destRect, null);


        }

        // Foreground overlays and stickers follow in list order, so later entries cover earlier
        // ones.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof Overlay) {
                if (((Overlay) items.get(i)).isForeground()) {
                    ((Overlay) items.get(i)).draw(canvas);
                }
            } else if (items.get(i) instanceof ImageSticker) {
                ((ImageSticker) items.get(i)).draw(canvas);
            }

        }


        // Brush strokes go above every item: finished ones first, then the stroke in progress,
        // then strokePath with strokePaint.
        for (Brush brushStroke : finishedStrokes) {
            brushStroke.draw(canvas);
        }
        if (activeBrush != null) {
            activeBrush.draw(canvas);
        }

        canvas.drawPath(strokePath, strokePaint);

        if (showTouchGuides) {
            drawTouchGuides(canvas);
        }
    }

    /**
     * Handles touch screen inputs
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;


        // In free-hand mode every event is consumed and triggers a redraw; otherwise the
        // TouchHandler's result is returned. getAction is compared to plain DOWN, MOVE and UP, so
        // down and up events of extra fingers fall to the default case.
        if (freeHandMode) {
            switch (event.getAction()) {
                // A new brush is built from the settings saved by setDrawingObject. If the style
                // matches no branch, activeBrush keeps its value, which is null after a finished
                // stroke, so the gesture draws nothing.
                case MotionEvent.ACTION_DOWN:
                    if (brushStyle == BrushStyle.LINE) {
                        activeBrush = new LineBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.OUTLINE) {
                        activeBrush = new OutlineBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.SHADOW) {
                        activeBrush = new ShadowBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.GLOW) {
                        activeBrush = new GlowBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.PATTERN) {
                        // Pattern and gradient are the only brushes given the current view size.
                        activeBrush = new PatternBrush(getWidth(), getHeight());
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.GRADIENT) {
                        activeBrush = new GradientBrush(getWidth(), getHeight());
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.SOFT) {
                        activeBrush = new SoftBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        // Only soft receives brushSoftness; spray, scatter, star, bubble and stamp receive brushSpacing
                        // instead.
                        activeBrush.setSoftness(brushSoftness);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.SOLID) {
                        activeBrush = new SolidBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.DASH) {
                        activeBrush = new DashBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.DOT) {
                        activeBrush = new DotBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.CHALK) {
                        activeBrush = new ChalkBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.MARKER) {
                        activeBrush = new MarkerBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.NEON) {
                        activeBrush = new NeonBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.SPRAY) {
                        activeBrush = new SprayBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.setDensity(brushSpacing);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.SCATTER) {
                        activeBrush = new ScatterBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.setDensity(brushSpacing);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.STAR) {

                        activeBrush = new StarBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.setDensity(brushSpacing);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.BUBBLE) {
                        activeBrush = new BubbleBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.setDensity(brushSpacing);
                        activeBrush.onTouch(event);
                    } else if (brushStyle == BrushStyle.STAMP) {

                        // Stamp is the only brush that needs the context, and it also gets a round
                        // cap.
                        activeBrush = new StampBrush(context);
                        activeBrush.setColor(brushColor);
                        activeBrush.setStrokeWidth(brushSize);
                        activeBrush.setDensity(brushSpacing);

                        activeBrush.setStrokeCap(Cap.ROUND);
                        activeBrush.onTouch(event);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Move events reach a brush only while a stroke is in progress.
                    if (activeBrush != null) {
                        activeBrush.onTouch(event);

                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (activeBrush != null) {

                        // The brush joins finishedStrokes before it gets the up event. It is the
                        // same object, so that last point still shows, and clearing activeBrush
                        // keeps it from being drawn twice.
                        finishedStrokes.add(activeBrush);
                        activeBrush.onTouch(event);
                        activeBrush = null;
                    }

                    break;

                default:
                    break;

            }
            invalidate();
            result = true;
        } else {
            result = touchHandler.onTouchEvent(event);
        }
        return result;
    }


    //Color brush
    public Path strokePath;
    /**
     * strokePaint and strokePath sit outside the brush system: setBrushSize and setDrawColor
     * restyle strokePaint, which onDraw uses only for strokePath.
     */
    public Paint strokePaint;
    private int brushSize = 10;
    private float brushSoftness;
    private int drawColor = Color.RED;
    private boolean freeHandMode;
    private ArrayList<Brush> strokeBuffer;
    private int brushStyle, brushColor, brushSpacing;
    private Brush activeBrush;

    private List<Brush> finishedStrokes = new ArrayList<Brush>();

    /**
     * Also sets the width of brushes created after this call, since new brushes read brushSize.
     */
    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        this.strokePaint.setStrokeWidth(this.brushSize);
        invalidate();
    }

    /**
     * Only strokePaint changes; new brushes take brushColor, which only setDrawingObject sets.
     */
    public void setDrawColor(int color) {
        this.drawColor = color;
        this.strokePaint.setColor(this.drawColor);
        invalidate();
    }

    /**
     * The object must be a Brush, or the cast throws ClassCastException. Only its settings are kept:
     * activeBrush ends null, so it is never drawn, and any stroke in progress is dropped.
     */
    public void setDrawingObject(Object object) {

        activeBrush = (Brush) object;
        brushColor = activeBrush.getColor();
        brushSize = activeBrush.getStrokeWidth();
        brushSoftness = activeBrush.getSoftness();
        brushSpacing = activeBrush.getDensity();
        brushStyle = activeBrush.getStyle();
        activeBrush = null;
    }

    /**
     * Takes effect on the next touch event and switches onTouchEvent between brush drawing and
     * item gestures.
     */
    public void setFreHandDrawMode(boolean isDrawMode) {

        this.freeHandMode = isDrawMode;
    }

    /**
     * Fits the frame to the view width, keeping aspect ratio. If that is too tall, it fits the
     * height and centres horizontally. On a 1080x1920 view, whatever frame came before, a
     * 1000x1000 frame gives destRect (0,420,1080,1500). A 1000x2000 frame gives (60,0,1020,1920).
     * The view needs a non-zero size and the resource must decode.
     */
    public void setFrame(int frameId) {
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);
        // The 1f factors force float division, so a 1000x2000 frame gives a ratio of 0.5.
        float imgRatio = frameBitmap.getWidth() * 1f / frameBitmap.getHeight() * 1f;
        float newHeight = getWidth() * 1f / imgRatio;
        float newWidth = getWidth();


        // frameRect holds margins, not edges: top and bottom both get the vertical offset, and
        // left and right the horizontal one. destRect then adds newWidth and newHeight to left and
        // top.
        frameRect.top = (getHeight() - newHeight) / 2f;
        frameRect.bottom = (getHeight() - newHeight) / 2f;
        frameRect.left = 0;
        frameRect.right = 0;
        // Height-fit case: on a 1080x1920 view, a 1000x2000 frame would first need 2160 px of
        // height, so it is refitted to 1920 tall and 960 wide, leaving a 60 px margin on each
        // side.
        if (newHeight > getHeight() * 1f) {
            newHeight = getHeight();
            newWidth = getHeight() * 1f * imgRatio;

            frameRect.left = (getWidth() - newWidth) / 2f;
            frameRect.right = (getWidth() - newWidth) / 2f;


            frameRect.top = 0;
            frameRect.bottom = 0;
        }

        // Rect truncates the float edges toward zero.
        destRect = new Rect((int) frameRect.left, (int) frameRect.top, (int) (newWidth + frameRect.left), (int) (newHeight + frameRect.top));

        invalidate();
    }
}
