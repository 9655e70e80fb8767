/*
 * A custom Android view that builds a square photo-mirror picture: a MirrorView drawn clipped to a
 * centered square, then a texture or mask, a frame, and MirrorPath items on top, plus
 * touch-indicator circles. Touches go one of two ways: in mirror mode, events inside the square
 * feed the zoom helper and the MirrorView; otherwise a TouchHandler handles them and calls back
 * hitTest, populateSettings, updateItem, onDrag and onDragEnd. The items list is shared state
 * whose order is both the draw order and the search order for hits, and dragging moves an item to
 * its end. setTwoMirrorType must run after layout and after the bitmap, blur bitmap and path list
 * are set, because it computes squareRect from the view size and builds the MirrorView from those
 * fields.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.lovephotomirror.lovephotomirror.imageutil.ScaleGestureHelper;
import com.km.lovephotomirror.shapemirror.MirrorModes;
import com.km.paths.ShapePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the TouchHandler callback target for item hit-testing and dragging, and the
 * ScaleGestureHelper listener that passes zoom changes to the MirrorView.
 */
@SuppressLint("NewApi")
public class PIPMirrorView extends View implements TouchHandler.TouchListener, ScaleGestureHelper.ScaleListener
{
    /**
     * Receives the item and touch state when a drag ends, forwarded from onDragEnd.
     */
    public static interface OnItemTouchListener
    {
        public void onItemTouched(Object item, TouchHandler.TouchState state);
    }
    private Bitmap maskBitmap;		//Bitmap for the image mask
    /**
     * Recomputed in onDraw as the bitmap's fitted area within the view, in view pixels.
     */
    public Rect imageRect = null;
    /**
     * The square output area in view coordinates; set only by getSquareRect and used for clipping,
     * background drawing, touch filtering and cropping in getFinalBitmap.
     */
    private RectF squareRect = null;
    private OnItemTouchListener listener;

    /**
     * Ordered item list: later entries are drawn on top and are checked first within their type
     * during hit-testing.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * Copy of the latest touch state, kept so drawCircles can show pointer feedback in onDraw.
     */
    private TouchHandler.TouchState touchInfo = new TouchHandler.TouchState();


    private Bitmap bitmap;
    private Context context;

    private boolean showCircles = true;
    private Paint circlePaint = new Paint();
    private Paint borderPaint;
    private int strokeColor = Color.WHITE;
    private int strokeWidth = 10;
    private boolean freeHandDrawMode;
    /**
     * Multiplies the square's width and divides its height in getSquareRect; at 1 the area stays
     * square.
     */
    private float scale = 1;

    /**
     * Static bit flags shared by every instance: bit value 2 decides whether the uniform-scale or
     * the separate x/y scale arguments are flagged active in populateSettings, and bit value 1 is
     * passed along with the angle.
     */
    public static int mirrorFlags = 1;
    public Paint strokePaint;
    public Path drawPath;
    private List<Path> pathList;
    private MirrorView mirrorView;
    private boolean mirrorMode;
    private ScaleGestureHelper zoomController;
    private Bitmap blurBitmap;


    /**
     * Instantiates a new image mirror view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     * @param defStyleRes
     *            not passed on
     */
    public PIPMirrorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle);

        // Every constructor ends in init so the paints and the zoom helper exist however the view
        // is created.
        init(context);
    }

    /**
     * Instantiates a new image mirror view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public PIPMirrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Instantiates a new image mirror view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public PIPMirrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }
    public PIPMirrorView(final Context context)
    {
        super(context);

        init(context);
    }
    /**
     * Draws feedback only while a pointer is down, for at most two pointers; the drawn radius is
     * 40 times the pressure, so a pressure of 0.5 gives a 20 px circle, and two pointers are also
     * joined by a line.
     */
    private void drawCircles(Canvas canvas)
    {
        if (touchInfo.isDown())
        {
            circlePaint.setColor(Color.GREEN);
            circlePaint.setStrokeWidth(1);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setAntiAlias(true);

            float[] x = touchInfo.getXs();
            float[] y = touchInfo.getYs();
            float[] pressures = touchInfo.getPressures();

            int count = Math.min(touchInfo.getPointerCount(), 2);

            int i;
            for (i = 0; i < count; i++)
            {
                float cx = x[i];
                float cy = y[i];

                float radius = 20 * pressures[i];

                canvas.drawCircle(cx, cy, radius * 2, circlePaint);
            }

            if (count == 2)
            {
                circlePaint.setStrokeWidth(2);

                canvas.drawLine(x[0], y[0], x[1], y[1], circlePaint);
            }
        }
    }


    /**
     * Sets the bitmap.
     *
     * @param bitmap
     *            the bitmap
     * @return the int
     */
    public int setBitmap(Bitmap bitmap)
    {
        // Only stores the reference without redrawing; onDraw draws items only when it is set, and
        // setTwoMirrorType reads it when it first builds the MirrorView.
        this.bitmap = bitmap;

        // Always returns 0.
        return 0;
    }

    @Override
    public Object hitTest(TouchHandler.TouchState touchInfo)
    {
        float x = touchInfo.getX();
        float y = touchInfo.getY();

        // first check strokes
        int size = items.size();
        // Three passes give type priority over stacking order: any stroke under the point wins
        // over a shape or path, even one drawn above it, and within each type the search runs from
        // the top of the list down. Returns null when nothing contains the point.
        for (int i = size - 1; i >= 0; i--)
        {
            Object item = items.get(i);

            if (item instanceof MirrorStroke)
            {
                if (((MirrorStroke) item).containsPoint(x, y))
                {
                    return item;
                }
            }
        }

        for (int i = size - 1; i >= 0; i--)
        {
            Object item = items.get(i);

            if (item instanceof MirrorShape)
            {
                if (((MirrorShape) item).containsPoint(x, y))
                {
                    return item;
                }
            }
        }

        for (int i = size - 1; i >= 0; i--)
        {
            Object item = items.get(i);

            if (item instanceof MirrorPath)
            {
                if (((MirrorPath) item).containsPoint(x, y))
                {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Resets the zoom scale to 1.
     */
    public void resetZoom(){
        zoomController.setScale(1);
    }

    /**
     * Inits the.
     *
     * @param context
     *            the context
     */
    public void init(Context context)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            // Forces software rendering on Honeycomb and later so all drawing goes through the
            // software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;
        // Stroke paint uses round joins and caps, plus the current strokeColor and strokeWidth
        // fields.
        strokePaint = new Paint();
        {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setColor(strokeColor);
        }
        drawPath = new Path();
        borderPaint = new Paint();
        {
            borderPaint.setStrokeWidth(12);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeCap(Paint.Cap.SQUARE);
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
        }

        // The zoom helper is created here and fed only from onTouchEvent in mirror mode.
        zoomController = new ScaleGestureHelper(this);
        invalidate();
    }

    public void applyToSelected(Context context, boolean picEdit, final int[] position)
    {
        Resources res = context.getResources();

        int size = items.size();

        // In picEdit mode only the last item is placed, and only if it is a MirrorPath.
        if (picEdit)
        {
            if (items.get(size - 1) instanceof MirrorPath)
            {
                ((MirrorPath) items.get(size - 1)).placeAt(res, position);
            }
        }
        else
        {
            // Stops at the first match: a MirrorPath that is selected or is the last item is
            // placed itself. A selected MirrorStroke, or any non-path last item, places the item
            // just before it when that is a MirrorPath. For example, items [path, selected stroke]
            // place the path at index 0.
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i) instanceof MirrorPath)
                {
                    if (((MirrorPath) items.get(i)).isSelected()|| items.size()==i+1)
                    {
                        ((MirrorPath) items.get(i)).placeAt(res, position);
                        break;
                    }
                }
                else
                {
                    // A shape carries no selection, and only an image before it is placed.
                    if ((items.get(i) instanceof MirrorStroke && ((MirrorStroke) items.get(i)).isSelected())|| items.size()==i+1)
                    {
                        // At index 0 there is no earlier item, so the index stays at 0; that item
                        // is not a MirrorPath here, so nothing is placed.
                        if (items.get((i==0)?i: i - 1) instanceof MirrorPath)
                        {
                            ((MirrorPath) items.get((i==0)?i: i - 1)).placeAt(res, position);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onScaleChanged(ScaleGestureHelper scaleGestureHelper) {
        // The zoom helper gets events only when mirrorView exists, so this forwards the new scale
        // to the MirrorView and redraws.
        mirrorView.setScale(scaleGestureHelper.getScale());
        invalidate();
    }

    public void addItem(Object item)
    {
        // Appends on top of the stack without redrawing; the caller must invalidate.
        items.add(item);
    }

    @Override
    public void onDrag(Object item, TouchHandler.TouchState touchInfo)
    {
        this.touchInfo.set(touchInfo);

        if (item != null)
        {
            // Removing and re-adding moves the dragged item to the end, so it draws on top and is
            // found first among items of its type.
            items.remove(item);
            items.add(item);
        }

        invalidate();
    }

    @Override
    public void populateSettings(Object item, MirrorPath.PropertySink props)
    {
        // Fills the sink with the item's center, mean and per-axis scales and its angle; any item
        // that is neither a stroke nor a path is cast to MirrorShape.
        if (item instanceof MirrorStroke)
        {
            MirrorStroke stroke = (MirrorStroke) item;

            // The uniform scale is the mean of the x and y scales. For example, scales of 1.0 and
            // 2.0 give 1.5.
            props.set(stroke.getCenterX(), stroke.getCenterY(), (mirrorFlags & 2) == 0, (stroke.getScaleX() + stroke.getScaleY()) / 2,
                    (mirrorFlags & 2) != 0, stroke.getScaleX(),
                    stroke.getScaleY(), (mirrorFlags & 1) != 0, stroke.getAngle());
        }
        else if (item instanceof MirrorPath)
        {
            MirrorPath path = (MirrorPath) item;

            props.set(path.getCenterX(), path.getCenterY(), (mirrorFlags & 2) == 0, (path.getScaleX() + path.getScaleY()) / 2,
                    (mirrorFlags & 2) != 0, path.getScaleX(),
                    path.getScaleY(), (mirrorFlags & 1) != 0, path.getAngle());
        }
        else
        {
            MirrorShape shape = (MirrorShape) item;

            props.set(shape.getCenterX(), shape.getCenterY(), (mirrorFlags & 2) == 0, (shape.getScaleX() + shape.getScaleY()) / 2,
                    (mirrorFlags & 2) != 0, shape.getScaleX(),
                    shape.getScaleY(), (mirrorFlags & 1) != 0, shape.getAngle());
        }
    }

    @Override
    public boolean updateItem(Object item, MirrorPath.PropertySink props, TouchHandler.TouchState touchInfo)
    {
        this.touchInfo.set(touchInfo);

        boolean changed = false;

        // Only MirrorPath items accept a transform, so strokes and shapes report no change and
        // cause no redraw.
        if (item instanceof MirrorPath)
        {
            changed |= ((MirrorPath) item).applyTransform(props);
        }

        if (changed)
        {
            invalidate();
        }

        return changed;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener)
    {
        this.listener = listener;
    }

    public void removeItem(Object item)
    {
        items.remove(item);

        invalidate();
    }

    @Override
    public void onDragEnd(Object item, TouchHandler.TouchState state)
    {
        // Calls the listener set through setOnItemTouchListener, so one must be registered before
        // any drag ends.
        listener.onItemTouched(item, state);
    }

    /**
     * Gets the bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap()
    {
        return bitmap;
    }
    public Bitmap getFinalBitmap()
    {
        // Renders the whole view onto a white ARGB bitmap through draw, then crops to squareRect
        // with truncated integer bounds, so getSquareRect must have run first.
        Bitmap bmp=Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        Log.e("AD", "getSavedBitmap: "+squareRect.toString());
        return Bitmap.createBitmap(bmp, (int)squareRect.left, (int)squareRect.top, (int)squareRect.width(), (int)squareRect.height());
    }
    /**
     * size of the square output area
     */
    private int squareWidth;
    private int squareHeight;
    /**
     * Fits a 480 by 480 area, centered, into the view. For a 1080 by 1920 view the fit factor is
     * 2.25, which gives a 1080 px square with top (1920 - 1080) / 2 = 420, so the rectangle is 0,
     * 420, 1080, 1500.
     */
    public void getSquareRect()
    {
        squareWidth = 480;
        squareHeight =  480;
        RectF sourceRect=new RectF(0,0,squareWidth*1f*scale, squareHeight*1f/scale);
        RectF destRect=new RectF(0,0,getWidth(),getHeight());
        Matrix matrix=new Matrix();
        matrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.CENTER);
        squareRect=new RectF(sourceRect);
        matrix.mapRect(squareRect);
    }
    private Bitmap texture;	//Bitmap drawn as background texture
    private Bitmap frame;	//bitmap to frame the image

    public RectF imageBounds = new RectF();

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Layers from bottom to top: the MirrorView clipped to the square, then a texture or else
        // the mask, the frame, the items and the touch circles.
        if(mirrorView!=null)
        {
            canvas.save();
            canvas.clipRect(squareRect);
            mirrorView.draw(canvas);
            canvas.restore();
        }
        if (texture != null)
        {
            // A texture takes precedence, so the mask is drawn only when there is no texture.
            canvas.drawBitmap(texture, null, squareRect, null);

        }
        else
        {
            if(maskBitmap!=null&&texture==null)
            {
                Log.e("Tag Mask Width,Height",maskBitmap.getWidth()+","+maskBitmap.getHeight());
                canvas.drawBitmap(maskBitmap, null, squareRect, null);
            }
        }

        // A recycled frame is skipped, because drawing a recycled bitmap throws.
        if (frame!= null && !frame.isRecycled())
        {
            Log.e("Tag Bitmap Width,Height",frame.getWidth()+","+frame.getHeight());
            canvas.drawBitmap(frame, null, squareRect, null);
        }
        Log.e("Tag Canvas Width,Height",canvas.getWidth()+","+canvas.getHeight());
        int size = items.size();

        if (this.bitmap != null)
        {
            {
                // Fits the bitmap to the view width; if the fitted height exceeds the view, it
                // fits to the height and centers horizontally. For a 500 by 1000 bitmap in a 1080
                // by 1920 view, the width fit needs 2160 px, so the height fit gives a 960 px
                // width, left 60 and imageRect 60, 0, 1020, 1920.
                float f_bitmap_ratio = (this.bitmap.getWidth() * 1.f / this.bitmap.getHeight() * 1.f);
                float fHeight = (getWidth() * 1.f / f_bitmap_ratio);
                float fWidth = getWidth();

                imageBounds.top = (getHeight() - fHeight) / 2;
                imageBounds.bottom = (getHeight() - fHeight) / 2;

                if (fHeight > getHeight() * 1.f)
                {
                    fHeight = getHeight();
                    fWidth = (getHeight() * 1.f * f_bitmap_ratio);
                    imageBounds.left = (getWidth() - fWidth) / 2;
                    imageBounds.right = (getWidth() - fWidth) / 2;
                    imageBounds.top = 0;
                    imageBounds.bottom = 0;
                }

                imageRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (fWidth + imageBounds.left), (int) (fHeight + imageBounds.top));

            }

            for (int i = 0; i < size; i++)
            {
                // A failing item is logged and skipped so the remaining items still draw.
                try
                {

                    if (items.get(i) instanceof MirrorPath)
                    {
                        ((MirrorPath) items.get(i)).draw(canvas);
                    }
                }
                catch (Exception ex)
                {
                    Log.v("KM", "Error drawing");
                }
            }

        }

        if (showCircles)
        {
            drawCircles(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // squareRect is not recomputed on resize; only getSquareRect refreshes it.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // In mirror mode all events are consumed, but only those inside squareRect reach the zoom
        // helper and the MirrorView; otherwise the result of TouchHandler is returned.
        if(mirrorMode)
        {
            if(mirrorView!=null)
            {
                if(squareRect!=null&&squareRect.contains(event.getX(),event.getY()))
                {
                    zoomController.onTouchEvent(event);
                    mirrorView.onTouchEvent(event);
                    invalidate();
                }
            }
        }
        else
        {
            return touchHandler.onTouchEvent(event);
        }
        return true;
    }

    public void setFreHandDrawMode(boolean state)
    {
        freeHandDrawMode = state;
    }

    public void setFrame(int resourceID)
    {
        // Decodes the resource at full size and replaces the current frame, then redraws.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resourceID);
        frame = bm;

        invalidate();
    }

    public void setTexture(Bitmap mBitmap) {
        // Stores without redrawing; the texture is used at the next draw.
        this.texture = mBitmap;
    }
    public void setMaskBitmap(Bitmap bitmap)
    {
        this.maskBitmap=bitmap;
        invalidate();
    }
    public void setBlurBitmap(Bitmap blurBitmap) {
        // Read only when setTwoMirrorType first creates the MirrorView, so it must be set before
        // that call.
        this.blurBitmap = blurBitmap;
    }

    public void setPathList(List<Path> pathList) {
        // Passed to the MirrorView on every setTwoMirrorType call.
        this.pathList = pathList;
    }
    public void setPathSegmentList(List<ShapePath> segmentList)
    {
    }
    public void setMirrorMode(boolean mirrorMode) {
        this.mirrorMode = mirrorMode;
    }
    public void setTwoMirrorType(MirrorModes.MirrorSide type)
    {
        // Recomputes squareRect from the current view size, so the view must already be laid out.
        getSquareRect();
        // The first call creates the MirrorView from the current bitmap, blur bitmap and view
        // size; later calls only update its paths, square and mirror type, so bitmaps set
        // afterward do not reach it.
        if (mirrorView == null)
        {
            mirrorView = new MirrorView(getContext(), bitmap,blurBitmap, MirrorView.Type.MIRROR_TYPE_TWO,getWidth(), getHeight());
            mirrorView.setPathList(pathList);
            mirrorView.setSquareRect(squareRect);
            mirrorView.setMirrorType(type);
        }
        else
        {
            mirrorView.setPathList(pathList);
            mirrorView.setSquareRect(squareRect);
            mirrorView.setMirrorType(type);
        }
        invalidate();
    }

}
