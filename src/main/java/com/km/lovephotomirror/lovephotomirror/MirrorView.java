/*
 * Shows a mirrored photo and lets the user move, scale and rotate items over it by touch. A
 * MirrorModes object, built by setMirrorType from the photo, the view size, a path list and a
 * square, draws first. onDraw then clips the canvas to the area where the photo fits the view at
 * its own aspect ratio, and draws each MirrorPath item and the touch marks inside it. Touch events
 * go to the mirror and to a TouchHandler. The TouchListener callbacks here share the items list,
 * whose last entry is the front, and a copy of the latest touch state.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.lovephotomirror.shapemirror.MirrorModes;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class MirrorView extends View implements TouchHandler.TouchListener{
		/**
		 * Items in drawing order: index 0 is drawn first, and the last entry is treated as the
		 * front by hitTest and onDrag.
		 */
		private ArrayList<Object> items=new ArrayList<Object>();
		private Context context;
		private TouchHandler touchHandler=new TouchHandler(this);
		/**
		 * A local copy of the handler's latest state, refreshed in onDrag and updateItem, so
		 * drawTouchMarks can show where the fingers are.
		 */
		private TouchHandler.TouchState touchState=new TouchHandler.TouchState();
		private Bitmap bitmap;
		private boolean showTouchMarks=true;
		private Paint touchPaint=new Paint();
		/**
		 * This is static, so every MirrorView shares the same flags.
		 */
		public static int mirrorFlags=1;
		public Paint strokePaint;
		public Path path;
		private Paint guidePaint;
		public RectF drawBounds=new RectF();
		
		private int  strokeColor=Color.WHITE;
		/**
		 * Read only once, in initPaints, so changing it later does not change strokePaint.
		 */
		private int strokeWidth=10;
		private float scale=1.0f;
		private RectF bounds=null;
		/**
		 * Recomputed on every draw that has a bitmap; it holds the image area clipped during the
		 * last draw.
		 */
		public Rect clipRect=null;
		private List<Path> pathList;
		private MirrorModes mirror;

		public enum Type {
			MIRROR_TYPE_TWO
		}

		/**
		 * The mirror of the photo for a PIPMirrorView: laid out at the given size, with the
		 * blurred photo as its background.
		 */
		public MirrorView(Context context, Bitmap photo, Bitmap blurred, Type type, int width, int height)
		{
			super(context);
			// initPaints also stores the context, which setMirrorType needs later.
			initPaints(context);
			this.bitmap=photo;
			if(blurred!=null)
			{
				setBackground(new BitmapDrawable(context.getResources(), blurred));
			}
			// Measuring and laying out at once gives getWidth and getHeight real values before
			// attachment, which setMirrorType passes to MirrorModes.
			measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			layout(0, 0, width, height);
		}

		public void setPathList(List<Path> pathList) {
			this.pathList = pathList;
		}

		public void setSquareRect(RectF squareRect) {
			this.bounds = squareRect;
		}

		/**
		 * Builds a new, unzoomed mirror of the photo over the paths and the square.
		 */
		public void setMirrorType(MirrorModes.MirrorSide side) {
			if (mirror != null) {
				mirror.release();
			}
			// pathList and bounds are read only here, so setPathList and setSquareRect must come
			// first. Changing them later reaches no mirror until this runs again.
			mirror = new MirrorModes(context, bitmap, getWidth(), getHeight(), side, -1, null, pathList, bounds);
			scale = 1.0f;
			invalidate();
		}

		public void setScale(float scale) {
			this.scale = scale;
			if (mirror != null) {
				// Before any setMirrorType call only the field and the redraw take effect. A later
				// setMirrorType resets the field to 1.0.
				mirror.setZoom(scale);
			}
			invalidate();
		}
	    public MirrorView(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);
	        initPaints(context);
	    }
	    
	    public MirrorView(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	        initPaints(context);
	    }
	    
	    public MirrorView(Context context)
	    {super(context);
	        initPaints(context);
	    }

	    private void drawTouchMarks(Canvas canvas) {
	        if (touchState.isDown()) {
	            touchPaint.setColor(Color.GREEN);
	            touchPaint.setStrokeWidth(1.0f);
	            touchPaint.setStyle(Paint.Style.STROKE);
	            touchPaint.setAntiAlias(true);
	            final float xs[] = touchState.getXs();
	            final float ys[] = touchState.getYs();
	            final float pressures[] = touchState.getPressures();
	            int n = touchState.getPointerCount();
	            // Only the first two touch points are drawn.
	            n = Math.min(n, 2);
	            for (int i = 0; i < n; i++) {
	                // The radius is 40 times the pressure, so a pressure of 0.5 draws a circle of
	                // radius 20.
	                canvas.drawCircle(xs[i], ys[i], 20 * 2 * pressures[i], touchPaint);
	            }
	            if (n == 2) {
	                touchPaint.setStrokeWidth(2.0f);
	                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], touchPaint);
	            }
	        }
	    }
	    

	    @Override
	    public Object hitTest(TouchHandler.TouchState touchState) {
	        float x = touchState.getX();
	        float y = touchState.getY();
	        int n = items.size();
	        // Strokes are tested first, then shapes, then paths.
	        for (int i = n-1; i >= 0; i--) {
	            Object item = items.get(i);
	            if (item instanceof MirrorStroke) {
	                MirrorStroke strokeItem = (MirrorStroke)item;
	                if (strokeItem.containsPoint(x, y)) {
	                    return item;
	                }
	            }
	        }
	        for (int i = n-1; i >= 0; i--) {
	            Object item = items.get(i);
	            if (item instanceof MirrorShape) {
	                MirrorShape shapeItem = (MirrorShape)item;
	                if (shapeItem.containsPoint(x, y)) {
	                    return item;
	                }
	            }
	        }
	        for (int i = n-1; i >= 0; i--) {
	            Object item = items.get(i);
	            if (item instanceof MirrorPath) {
	                MirrorPath pathItem = (MirrorPath)item;
	                if (pathItem.containsPoint(x, y)) {
	                    return item;
	                }
	            }
	            
	        }
	        return null;
	    }
	    
	    
	    

	    public void initPaints(Context context)
	    {
	    	// setLayerType exists only from API 11, so older devices skip it and draw without a
	    	// software layer.
	    	if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	    	{
	    		// From here on the view is drawn into a software layer.
	    		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	    	}

	    	this.context=context;
	    	strokePaint=new Paint();
	    	strokePaint.setStrokeWidth(strokeWidth);
	    	strokePaint.setAntiAlias(true);
	    	strokePaint.setDither(true);
	    	strokePaint.setStyle(Paint.Style.STROKE);
	    	strokePaint.setStrokeJoin(Paint.Join.ROUND);
	    	strokePaint.setStrokeCap(Paint.Cap.ROUND);
	    	strokePaint.setColor(strokeColor);
		   
	    	 path =new Path();
	    	 guidePaint=new Paint();
	    	 guidePaint.setStrokeWidth(12);
	    	 guidePaint.setStyle(Paint.Style.STROKE);
	    	 guidePaint.setColor(Color.WHITE);
	    	 guidePaint.setStrokeCap(Paint.Cap.SQUARE);
	    	 guidePaint.setAntiAlias(true);
	    	 guidePaint.setDither(true);
	        
	    	 this.invalidate();
	        
	        
	    }
	    
	    

	    // TouchListener implementation
	    
	    @Override
	    public void onDrag(Object item, TouchHandler.TouchState touchState) {
	        this.touchState.set(touchState);
	        if (item != null) {
	            // Move the touched item to the front.
	            items.remove(item);
	            // The item is now last, so onDraw draws it above the rest and hitTest finds it
	            // first among its kind.
	            items.add(item);
	        }
	        invalidate();
	    }

	    @Override
	    public void populateSettings(Object item, MirrorPath.PropertySink sink) {
	        // Each branch sends the same values: centre, uniform scale, separate x and y scale and
	        // angle, with the flags choosing which of them the handler may change.
	        if (item instanceof MirrorStroke) {
	            MirrorStroke strokeItem = (MirrorStroke)item;
	                // mirrorFlags bit 2 switches from uniform scale to separate x/y scale, and bit
	                // 1 enables rotation. Uniform scale averages both axes: scaleX 1.2 and scaleY
	                // 0.8 give 1.0.
	                sink.set(strokeItem.getCenterX(), strokeItem.getCenterY(), (mirrorFlags & 2) == 0, (strokeItem.getScaleX() + strokeItem.getScaleY()) / 2,
	                        (mirrorFlags & 2) != 0, strokeItem.getScaleX(), strokeItem.getScaleY(),
	                        (mirrorFlags & 1) != 0, strokeItem.getAngle());
	           
	        } 
	        else if(item instanceof MirrorPath){
	        	MirrorPath pathItem=(MirrorPath)item;
	        	 sink.set(pathItem.getCenterX(), pathItem.getCenterY(), (mirrorFlags & 2) == 0, (pathItem.getScaleX() + pathItem.getScaleY()) / 2,
	                        (mirrorFlags & 2) != 0, pathItem.getScaleX(), pathItem.getScaleY(),
	                        (mirrorFlags & 1) != 0, pathItem.getAngle());
	           
	            
	        }
	        else {
	            // Any item that is neither a stroke nor a path is taken to be a shape.
	            MirrorShape shapeItem = (MirrorShape)item;
	                sink.set(shapeItem.getCenterX(), shapeItem.getCenterY(), (mirrorFlags & 2) == 0, (shapeItem.getScaleX() + shapeItem.getScaleY()) / 2,
	                        (mirrorFlags & 2) != 0, shapeItem.getScaleX(), shapeItem.getScaleY(),
	                        (mirrorFlags & 1) != 0, shapeItem.getAngle());
	           
	            
	        } 
	    }

	    @Override
	    public boolean updateItem(Object item, MirrorPath.PropertySink sink, TouchHandler.TouchState touchState) {
	        this.touchState.set(touchState);
	        boolean changed = false;
	        // Only MirrorPath items take the new transform. Strokes and shapes return false and
	        // cause no redraw.
	        if (item instanceof MirrorPath) {
	            MirrorPath mirrorPath = (MirrorPath)item;
	            changed = mirrorPath.applyTransform(sink);
	        } 
	        // Redrawing only on change avoids needless invalidation during drags that change
	        // nothing.
	        if (changed) {
	            invalidate();
	        }
	        return changed;
	    }
	    
	    @Override
	    public void onDragEnd(Object item, TouchHandler.TouchState touchState) {
	    }

		public Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
	        final int n = items.size();
	       // The mirror draws before the clip is set, so it can fill the whole view.
	       if(mirror!=null)
	       {
	    	   mirror.draw(canvas);
	       }
	       if(bitmap!=null)
	       {
	    	   // Fit to width first, then to height if too tall. Example: in a 1080x1920 view a
	    	   // 500x1000 photo has ratio 0.5, so h becomes 2160, which exceeds 1920. The code
	    	   // then takes h as 1920, w as 960 and left as 60, which gives a clip of
	    	   // 60,0,1020,1920.
	    	   float ratio=(1.0f*bitmap.getWidth())/(1.0f*bitmap.getHeight());
	    	   
	    	   float h=(1.0f*this.getWidth())/ratio;
	    	  
	    	   float w=(1.0f * this.getWidth() );
	    	   
	    	  drawBounds.top=(1.0f*this.getHeight()-h)/2;
	    	  drawBounds.bottom=(1.0f*this.getHeight()-h)/2;
	    	  
	    	   if(h>1.0f*this.getHeight())
	    	   {
	    		   h=(1.0f* this.getHeight() );
	    		   w=(1.0f* this.getHeight() )*ratio  ;
	    		   
	    		   drawBounds.left=(1.0f*this.getWidth()-w)/2;
	    		   drawBounds.right=(1.0f*this.getWidth()-w)/2;
	    		   drawBounds.top=0;
	    		   drawBounds.bottom=0;
	    	   }
	    	   
	    	   clipRect=new Rect((int)drawBounds.left,(int)drawBounds.top,(int)(w+drawBounds.left),(int)(h+drawBounds.top));
	    	   // The clip stays on the canvas for the rest of onDraw, so the items and touch marks
	    	   // drawn after it are cut to the image area too.
	    	   canvas.clipRect(clipRect);
	    	   
	           for (int i = 0; i < n; i++) {
	        	   // The catch is per item, so one item that fails to draw is logged and the rest
	        	   // still draw.
	        	   try{
		               if(items.get(i) instanceof MirrorPath)
		               {
		            	   ((MirrorPath)items.get(i)).draw(canvas);
		               }
	        	   }catch(Exception x)
	        	   {
	        		   Log.v("KM", "Error drawing");
	        	   }
	            }
	    	   
	       }
	        if (showTouchMarks) {
	            drawTouchMarks(canvas);
	        }
	        
	     
	        super.onDraw(canvas);
	        
		}

		@Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh){
	        super.onSizeChanged(w, h, oldw, oldh);
	    }
	
	    @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // All touch input goes through the handler, which calls back into hitTest, onDrag,
            // populateSettings and updateItem. The mirror, if any, gets it too, for its drag.
            if (mirror != null) {
                // The mirror's return value is ignored. Only the handler's result decides whether
                // the view keeps the gesture.
                mirror.onTouchEvent(ev);
            }
            return touchHandler.onTouchEvent(ev);
        }

}
