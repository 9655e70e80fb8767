/*
 * Custom view that shows a mirrored photo inside a centred frame and lets the user paint brush
 * strokes over it. onTouchEvent routes each touch one of three ways: freehand mode builds one
 * brush per gesture, mirror mode feeds touches inside the frame to the scale helper and
 * TwoMirrorController, and otherwise TouchHandler hit-tests and drags entries of items through the
 * callbacks here. setTwoMirrorType computes frameRect and builds or refreshes the controller, so
 * setBitmap and setPathList come first and the view needs its size. getFinalBitmap renders the
 * layered onDraw output and crops it to the frame.
 */
package com.km.lovephotomirror.shapemirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.BubbleBrush;
import com.km.drawonphotolib.brushes.Brush;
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
import com.km.lovephotomirror.lovephotomirror.MirrorShape;
import com.km.lovephotomirror.lovephotomirror.MirrorStroke;
import com.km.lovephotomirror.lovephotomirror.TouchHandler;
import com.km.lovephotomirror.lovephotomirror.TouchHandler.TouchState;
import com.km.lovephotomirror.lovephotomirror.TouchHandler.TouchListener;
import com.km.lovephotomirror.lovephotomirror.imageutil.ScaleGestureHelper;
import com.km.lovephotomirror.lovephotomirror.imageutil.ScaleGestureHelper.ScaleListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShapeMirrorView extends View implements TouchListener, ScaleListener {

	/**
	 * Every constructor ends in init, so paints, brush lists and the scale helper exist before any
	 * touch or draw.
	 */
	public ShapeMirrorView(Context context) {
		super(context);
		init(context);
	}

	public ShapeMirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ShapeMirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShapeMirrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	// items first in list are bottom most.
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Drives hit-testing and the drag callbacks below when neither freehand nor mirror mode is on.
	 */
	private TouchHandler touchHandler = new TouchHandler(this);
	/**
	 * Copy of the latest touch state, kept for drawGuides.
	 */
	private TouchState touchPoint = new TouchState();

	private boolean showGuides = false;
	private Paint guidePaint = new Paint();

	/**
	 * Created on the first setTwoMirrorType call; onDraw and mirror-mode touches skip it while it
	 * is null.
	 */
	private TwoMirrorController twoMirror;

	/**
	 * When true, onTouchEvent paints brushes and bypasses mirror and item handling.
	 */
	private boolean freeHandMode;

	private int strokeColor = Color.WHITE;
	private int strokeWidth = 10;
	private ArrayList<Brush> strokeBuffer;
	/**
	 * Brushes completed on ACTION_UP, drawn in list order under the live currentBrush.
	 */
	private List<Brush> finishedBrushes = new ArrayList<Brush>();
	/**
	 * Brush for the gesture in progress; null between completed gestures.
	 */
	private Brush currentBrush;

	private Context context;
	private Paint selectionPaint;
	private boolean mirrorMode;
	private ScaleGestureHelper zoomController;

	/**
	 * Settings copied into each new brush on ACTION_DOWN; brushStyle picks the brush class.
	 */
	private int brushColor;
	private int brushDensity;
	private int brushStyle;
	private float brushSoftness;

	// bit 1: update the angle, bit 2: scale x and y separately instead of uniformly
	public static int mirrorFlags = 1;

	/**
	 * Draws only while a finger is down: a circle at each of up to two pointers with radius
	 * pressure times 40 (pressure 0.5 gives 20 px), plus a line joining them when there are two.
	 */
	private void drawGuides(Canvas canvas) {
		if (touchPoint.isDown()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);
			float[] x = touchPoint.getXs();
			float[] y = touchPoint.getYs();
			float[] pressures = touchPoint.getPressures();
			int pointerCount = touchPoint.getPointerCount();
			int count = Math.min(pointerCount, 2);
			for (int i = 0; i < count; i++) {
				canvas.drawCircle(x[i], y[i], pressures[i] * 20 * 2.0f, guidePaint);
			}
			if (count == 2) {
				guidePaint.setStrokeWidth(2);
				canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
			}
		}
	}

	/**
	 * Shape paths handed to the controller on the next setTwoMirrorType call.
	 */
	private List<Path> pathList;
	private float scale = 1;
	/**
	 * Set by getFrameRect; onDraw clips to it and getFinalBitmap crops to it.
	 */
	private RectF frameRect = null;
	private Bitmap bitmap;

	/**
	 * Always returns 0. The controller receives this bitmap only when it is first created, so a
	 * later call does not reach an existing mirror.
	 */
	public int setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return 0;
	}

	/**
	 * Searches in three passes, top of the stack first: MirrorStroke items, then MirrorShape, then
	 * MirrorPath, so a stroke under a path still wins. Returns null if nothing contains the point.
	 */
	@Override
	public Object hitTest(TouchState touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		int size = items.size();
		Object object;
		for (int i = size - 1; i >= 0; --i) {
			object = items.get(i);
			if (object instanceof MirrorStroke) {
				if (((MirrorStroke) object).containsPoint(x, y)) {
					return object;
				}
			}
		}
		for (int i = size - 1; i >= 0; --i) {
			object = items.get(i);
			if (object instanceof MirrorShape) {
				if (((MirrorShape) object).containsPoint(x, y)) {
					return object;
				}
			}
		}

		for (int i = size - 1; i >= 0; --i) {
			object = items.get(i);
			if (object instanceof MirrorPath) {
				if (((MirrorPath) object).containsPoint(x, y)) {
					return object;
				}
			}
		}

		return null;
	}

	public void resetZoom() {
		zoomController.setScale(1.0f);
	}

	public void init(Context context) {
		// Switches this view to a software layer on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		this.context = context;
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(strokeColor);
		strokePath = new Path();
		strokeBuffer = new ArrayList<Brush>();

		strokes = new ArrayList<Brush>();

		// init is public, and calling it again clears the completed brushes, wiping the drawing.
		finishedBrushes.clear();
		selectionPaint = new Paint();
		selectionPaint.setStrokeWidth(12);
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setColor(Color.WHITE);
		selectionPaint.setStrokeCap(Paint.Cap.SQUARE);
		selectionPaint.setAntiAlias(true);
		selectionPaint.setDither(true);
		zoomController = new ScaleGestureHelper(this);
		invalidate();
	}

	/**
	 * Expects twoMirror to exist; touches reach zoomController only when it does.
	 */
	@Override
	public void onScaleChanged(ScaleGestureHelper scaleGestureHelper) {
		twoMirror.setZoom(scaleGestureHelper.getScale());
		invalidate();
	}

	public void removeItem(Object object) {
		items.remove(object);
		invalidate();
	}

	private Bitmap textureBitmap, maskBitmap;

	/**
	 * Needs setMirrorListener to have been called before the first drag ends.
	 */
	@Override
	public void onDragEnd(Object object, TouchState touchPoint) {
		itemListener.onItemTouched(object, touchPoint);
	}

	/**
	 * The uniform scale is the mean of both axes: scaleX 1.2 and scaleY 0.8 give 1.0. Bit 2 of
	 * mirrorFlags picks separate over uniform scaling, and bit 1 enables angle updates. Anything
	 * that is neither text nor image is cast to MirrorShape, so other types throw.
	 */
	@Override
	public void populateSettings(Object object, MirrorPath.PropertySink callback) {
		if (object instanceof MirrorStroke) {
			final MirrorStroke textItem = (MirrorStroke) object;
			// With mirrorFlags 1, (1 & 2) == 0 gives uniform scaling, separate axes are off, and
			// (1 & 1) != 0 turns angle updates on.
			callback.set(textItem.getCenterX(), textItem.getCenterY(), (mirrorFlags & 2) == 0,
					0.5f * (textItem.getScaleX() + textItem.getScaleY()), (mirrorFlags & 2) != 0, textItem.getScaleX(), textItem.getScaleY(),
					(mirrorFlags & 1) != 0, textItem.getAngle());
		} else if (object instanceof MirrorPath) {
			final MirrorPath imageItem = (MirrorPath) object;
			callback.set(imageItem.getCenterX(), imageItem.getCenterY(), (mirrorFlags & 2) == 0,
					0.5f * (imageItem.getScaleX() + imageItem.getScaleY()), (mirrorFlags & 2) != 0, imageItem.getScaleX(), imageItem.getScaleY(),
					(mirrorFlags & 1) != 0, imageItem.getAngle());
		} else {
			final MirrorShape circleItem = (MirrorShape) object;
			callback.set(circleItem.getCenterX(), circleItem.getCenterY(), (mirrorFlags & 2) == 0,
					0.5f * (circleItem.getScaleX() + circleItem.getScaleY()), (mirrorFlags & 2) != 0, circleItem.getScaleX(), circleItem.getScaleY(),
					(mirrorFlags & 1) != 0, circleItem.getAngle());
		}
	}

	/**
	 * Only MirrorPaths move. Text and circle items return false and trigger no redraw. The touch
	 * point is still copied for the guides.
	 */
	@Override
	public boolean updateItem(Object object, MirrorPath.PropertySink callback, TouchState currentEvent) {
		touchPoint.set(currentEvent);
		boolean update = false;
		if (object instanceof MirrorPath) {
			final MirrorPath imageItem = (MirrorPath) object;
			update = imageItem.applyTransform(callback);
		}
		if (update) {
			invalidate();
		}
		return update;
	}

	/**
	 * Moving the item to the list end draws it last, on top, and makes it the first of its kind
	 * hit by hitTest. A null object still updates the touch point and redraws.
	 */
	@Override
	public void onDrag(Object object, TouchState point) {
		touchPoint.set(point);
		if (object != null) {
			// Removing first keeps the item in the list only once.
			items.remove(object);
			items.add(object);
		}
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Renders the whole view over white, then crops to frameRect clamped to the view. For example,
	 * frameRect (0, 60, 1080, 1860) in a 1080 by 1920 view gives x 0, y 60 and a 1080 by 1800
	 * crop. Needs frameRect from getFrameRect.
	 */
	public Bitmap getFinalBitmap() {
		Bitmap saveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(saveBitmap);
		canvas.drawColor(Color.WHITE);
		// draw runs the full view drawing, including every onDraw layer, into the off-screen
		// bitmap.
		draw(canvas);
		int x = 0, y = 0;
		if (frameRect.left < 0) {
			x = 0;
		} else {
			x = (int) frameRect.left;
		}

		if (frameRect.top < 0) {
			y = 0;
		} else {
			y = (int) frameRect.top;
		}

		int w, h;
		if (frameRect.right >= getWidth()) {
			w = getWidth();
		} else {
			w = (int) frameRect.right;
		}

		if (frameRect.bottom >= getHeight()) {
			h = getHeight();
		} else {
			h = (int) frameRect.bottom;
		}
		return Bitmap.createBitmap(saveBitmap, x, y, w - x, h - y);
	}

	/**
	 * Fits a 480*scale by 800/scale rectangle, centred, into the view and stores the result in
	 * frameRect. With scale 1 and a 1080 by 1920 view the factor is min(2.25, 2.4) = 2.25, giving
	 * 1080 by 1800 placed at top 60.
	 */
	public void getFrameRect() {
		RectF imageRect = new RectF(0, 0, 480 * scale, 800 / scale);

		RectF showRect = new RectF(0, 0, getWidth(), getHeight());
		Matrix matrix = new Matrix();
		matrix.setRectToRect(imageRect, showRect, Matrix.ScaleToFit.CENTER);

		// Copying imageRect lets mapRect turn it into view coordinates in place.
		frameRect = new RectF(imageRect);
		
		matrix.mapRect(frameRect);
	}

	public Bitmap getOriginalBitmap() {
		return bitmap;
	}

	/**
	 * These three getters read twoMirror, so setTwoMirrorType must come first; the effect and
	 * reflection also need a mirror built from a bitmap.
	 */
	public int getTwoMirrorEffect() {
		return twoMirror.getEffect();
	}

	public ReflectionType getTwoMirrorReflectionType() {
		return twoMirror.getReflectionType();
	}

	public MirrorModes.MirrorSide getTwoMirrorType() {
		return twoMirror.getMirrorSide();
	}

	public ArrayList<Brush> strokes;
	public Path strokePath;
	public Paint strokePaint;

	/**
	 * Layers from bottom to top: mirror, texture or else mask, frame, MirrorPath items, finished
	 * brushes, live brush, guides. Once twoMirror exists, the clip to frameRect set here also
	 * bounds every later layer in this pass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (twoMirror != null) {
			canvas.save();
			canvas.clipRect(frameRect);
			twoMirror.draw(canvas);
		}
		
		// A texture takes precedence, and the mask is drawn only when there is no texture. Both
		// are stretched to frameRect.
		if (textureBitmap != null) {
			canvas.drawBitmap(textureBitmap, null, frameRect, null);
		} else {
			if (maskBitmap != null) {
				canvas.drawBitmap(maskBitmap, null, frameRect, null);
			}
		}

		// A recycled frame bitmap is skipped rather than drawn.
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			canvas.drawBitmap(frameBitmap, null, frameRect, null);
		}
		// Draw the items
		if (bitmap != null) {
			// Items draw only once a photo bitmap is set, and only MirrorPath items are drawn
			// here. A failing item is logged so the rest still draw.
			for (int i = 0; i < items.size(); i++) {
				try {
					if (items.get(i) instanceof MirrorPath) {
						((MirrorPath) items.get(i)).draw(canvas);
					}
				} catch (Exception e) {
					Log.v("KM", "Error drawing");
				}
			}
		}

		for (Brush path : finishedBrushes) {
			path.draw(canvas);
		}
		// the stroke that is still being drawn
		if (currentBrush != null) {
			currentBrush.draw(canvas);
		}

		if (showGuides) {
			drawGuides(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setPathList(List<Path> pathList) {
		this.pathList = pathList;
	}

	/**
	 * Freehand mode always consumes the event and redraws. Mirror mode consumes every event but
	 * acts only on those inside frameRect; otherwise TouchHandler decides.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (freeHandMode) {

			// getAction is compared unmasked, so secondary pointers' down and up events match no
			// case; they still fall through to the redraw.
			switch (event.getAction()) {
			// Each style builds a new brush with the current colour and width. PATTERN and
			// GRADIENT also get the view size, SOFT gets the softness, and SPRAY, SCATTER, STAR,
			// BUBBLE and STAMP get the density. An unmatched style leaves currentBrush as it was,
			// which is null after a completed gesture, so that gesture paints nothing.
			case MotionEvent.ACTION_DOWN:
				if (brushStyle == BrushStyle.LINE) {
					currentBrush = new LineBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.OUTLINE) {
					currentBrush = new OutlineBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.SHADOW) {
					currentBrush = new ShadowBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.GLOW) {
					currentBrush = new GlowBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.PATTERN) {
					currentBrush = new PatternBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.GRADIENT) {
					currentBrush = new GradientBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.SOFT) {
					currentBrush = new SoftBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setSoftness(brushSoftness);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.SOLID) {
					currentBrush = new SolidBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.DASH) {
					currentBrush = new DashBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.DOT) {
					currentBrush = new DotBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.CHALK) {
					currentBrush = new ChalkBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.MARKER) {
					currentBrush = new MarkerBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.NEON) {
					currentBrush = new NeonBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.onTouch(event);

				} else if (brushStyle == BrushStyle.SPRAY) {
					currentBrush = new SprayBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setDensity(brushDensity);
					currentBrush.onTouch(event);
				} else if (brushStyle == BrushStyle.SCATTER) {
					currentBrush = new ScatterBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setDensity(brushDensity);
					currentBrush.onTouch(event);
				}
				else if (brushStyle == BrushStyle.STAR) {
					currentBrush = new StarBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setDensity(brushDensity);
					currentBrush.onTouch(event);
				}
				else if (brushStyle == BrushStyle.BUBBLE) {
					currentBrush = new BubbleBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setDensity(brushDensity);
					currentBrush.onTouch(event);
				}
				else if (brushStyle == BrushStyle.STAMP) {
					// StampBrush also takes the context and a round stroke cap.
					currentBrush = new StampBrush(context);
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(strokeWidth);
					currentBrush.setDensity(brushDensity);
					currentBrush.setStrokeCap(Paint.Cap.ROUND);
					currentBrush.onTouch(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentBrush != null) {
					currentBrush.onTouch(event);

				}
				break;
			// The brush joins finishedBrushes before it receives the up event; the list holds the
			// same object, so the final point still reaches it.
			case MotionEvent.ACTION_UP:
				if (currentBrush != null) {
					finishedBrushes.add(currentBrush);
					currentBrush.onTouch(event);
					currentBrush = null;
				}
				break;
			}
			invalidate();
			return true;
		} else {
			// Touches outside frameRect, or before the controller and frame exist, are consumed
			// without effect.
			if (mirrorMode) {
				if (twoMirror != null && frameRect != null) {
					if (frameRect.contains(event.getX(), event.getY())) {
						// Both the scale helper and the mirror receive each event that lands
						// inside the frame.
						zoomController.onTouchEvent(event);
						twoMirror.onTouch(event);
						invalidate();
						return true;
					}
				}
				return true;
			} else {
				return touchHandler.onTouchEvent(event);
			}
		}
	}

	/**
	 * Takes precedence over mirror mode in onTouchEvent.
	 */
	public void setFreHandDrawMode(boolean isFreeHandDrawMode) {
		freeHandMode = isFreeHandDrawMode;
	}

	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
		invalidate();
	}

	private Bitmap frameBitmap;
	
	/**
	 * Decodes the resource anew on each call, replacing the previous frame bitmap.
	 */
	public void setFrame(int frameResource) {
		frameBitmap = BitmapFactory.decodeResource(getResources(), frameResource);
		invalidate();
	}
	
	/**
	 * No redraw is requested; the texture shows on the next onDraw, ahead of any mask.
	 */
	public void setTexture(Bitmap textureBitmap) {
		this.textureBitmap = textureBitmap;
	}

	/**
	 * Only read when freehand mode is off.
	 */
	public void setMirrorMode(boolean checked) {
		mirrorMode = checked;
	}

	private MirrorListener itemListener;

	public void setMirrorListener(MirrorListener listener) {
		itemListener = listener;
	}

	/**
	 * Receives the item and the touch state when a drag ends.
	 */
	public static interface MirrorListener {
		void onItemTouched(Object itemTouched, TouchState point);
	}

	/**
	 * This setter and the next need a controller from setTwoMirrorType, with a mirror built from a
	 * bitmap.
	 */
	public void setTwoMirrorEffect(int currentEffect) {
		twoMirror.setEffect(currentEffect);
	}

	public void setTwoMirrorReflationType(ReflectionType currentReflation) {
		twoMirror.setReflectionType(currentReflation);
	}

	/**
	 * Recomputes frameRect, then creates the controller on first use with the current bitmap and
	 * view size. Paths and frame rect are set before setMirrorSide because that call rebuilds the
	 * mirror from them.
	 */
	public void setTwoMirrorType(MirrorModes.MirrorSide mirrorSide) {
		getFrameRect();
		if (twoMirror == null) {
			twoMirror = new TwoMirrorController(getContext(), bitmap, TwoMirrorController.MirrorType.MIRROR_TYPE_TWO, getWidth(), getHeight());
			twoMirror.setPaths(pathList);
			twoMirror.setFrameRect(frameRect);
			twoMirror.setMirrorSide(mirrorSide);
		} else {
			twoMirror.setPaths(pathList);
			twoMirror.setFrameRect(frameRect);
			twoMirror.setMirrorSide(mirrorSide);
		}
		invalidate();
	}

}
