/*
 * Keeps one bitmap sticker's placement as an axis-aligned rectangle plus a rotation angle, and
 * draws it rotated about that rectangle's centre. applyTouch turns the touch data into a scale
 * choice and passes it to place. place commits a new position only when the sticker would stay
 * partly on screen. draw and contains then read the left, top, right and bottom edges that place
 * stored.
 */
package com.km.lovephotomirror.lovereplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.km.lovephotomirror.lovephotomirror.MirrorPath;

public class ImageSticker {

	private Bitmap bitmap;

	private Paint paint = new Paint();
	private int alpha = 255;

	private int flags;
	private boolean pendingPlacement;

	private float left, top, right, bottom;
	private int baseWidth, baseHeight;
	private float centerX, centerY, rotation, scaleX, scaleY;
	private int viewWidth, viewHeight;
	int position[];

	// border variables
	private boolean hasBorder;
	private int borderWidth;
	private int borderColor;
	private int shape;
	

	/**
	 * Half sizes use integer division before scaling, so a base width of 301 at scale 2 gives 150
	 * * 2 = 300. The move is refused when the rectangle would keep less than 100 px inside the
	 * view on any side, and every field then keeps its old value. In a 1080-wide view, a new left
	 * of 990 is past 980 and is rejected.
	 */
	private boolean place(float newX, float newY, float newScaleX,
			float newScaleY, float newAngle) {

		float halfWidth = baseWidth / 2 * newScaleX;
		float halfHeight = baseHeight / 2 * newScaleY;
		float newLeft, newTop, newRight, newBottom;

		newLeft = newX - halfWidth;
		newTop = newY - halfHeight;
		newRight = newX + halfWidth;
		newBottom = newY + halfHeight;

		// Out of bounds check
		// Move on screen
		boolean result = !(newLeft > viewWidth - 100
				|| newRight < 100 || newTop > viewHeight - 100 || newBottom < 100);

		if (result) {
			centerX = newX;
			centerY = newY;
			scaleX = newScaleX;
			scaleY = newScaleY;
			rotation = newAngle;
			left = newLeft;
			top = newTop;
			right = newRight;
			bottom = newBottom;
			// A pending placement replaces the computed rectangle with the bitmap's own size at
			// position[0], position[1] and resets scale to 1. bitmap and position must therefore
			// be set when this branch runs.
			if (pendingPlacement) {

				right = bitmap.getWidth();
				bottom = bitmap.getHeight();

				left = position[0];
				top = position[1];

				right += left;
				bottom += top;

				centerX = left + (right - left) / 2;
				centerY = top + (bottom - top) / 2;
				scaleX = scaleY = 1;
			}
			pendingPlacement = false;
		}
		return result;

	}

	public float getCenterX() {
		return centerX;
	}

	public void draw(Canvas canvas) {
		paint.setAlpha(alpha);
		canvas.save();
		float cx = (right + left) / 2;
		float cy = (bottom + top) / 2;

		if (bitmap == null) {
			// nothing to draw yet
		} else {

			Rect destRect = new Rect((int) left, (int) top, (int) right,
					(int) bottom);
			canvas.translate(cx, cy);
			// Rotation is held in radians, so PI / 2 turns into 90 degrees about the rectangle
			// centre; restore later undoes the turn.
			canvas.rotate((180 * rotation / (float) (Math.PI)));
			canvas.translate(-cx, -cy);

			if(isBorderShown()) {
				Paint borderPaint = new Paint();
				borderPaint.setColor(borderColor);
				borderPaint.setAlpha(alpha);
				Path borderPath = new Path();
				
				

				// draw border
				switch(shape) {
				// The border rectangle grows by borderWidth on every side and is drawn before the
				// bitmap, so only a band of that width stays visible around it.
				case 0:
					// rectangular border
					Rect borderRect = new Rect((int) left - borderWidth, (int) top - borderWidth,
							(int) right + borderWidth, (int) bottom + borderWidth);
					canvas.drawRect(borderRect, borderPaint);
					break;
				default:
					break;
					
				}
				if(shape != 0) {
					canvas.drawPath(borderPath, borderPaint);
				}
			}				
			canvas.drawBitmap(bitmap, null, destRect, paint);
		}
		canvas.restore();

	}

	/**
	 * Checks whether the point lies inside the sticker's bounding rectangle
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contains(float x, float y) {
		// Edges count as inside, and the test uses the unrotated rectangle.
		return (x >= left && x <= right && y >= top && y <= bottom);
	}

	public boolean applyTouch(MirrorPath.PropertySink touchInfo) {
		// With bit 2 of flags set, the X and Y scales come separately from the touch data;
		// otherwise both axes take the single uniform scale. The return value is whether place
		// accepted the move.
		return place(touchInfo.getX(), touchInfo.getY(),
				(flags & 2) != 0 ? touchInfo.getScaleX()
						: touchInfo.getScale(),
				(flags & 2) != 0 ? touchInfo.getScaleY()
						: touchInfo.getScale(), touchInfo.getAngle());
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

	public float getRotation() {
		return rotation;
	}

	public boolean isBorderShown() {
		return hasBorder;
	}
}
