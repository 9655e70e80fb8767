/*
 * Builds the mirrored half of a photo. The source bitmap is flipped left to right, passed through
 * an optional colour effect chosen by an int code, and then optionally covered by a water or glass
 * overlay decoded from resources. Each step returns a bitmap that feeds the next, and the overlay
 * is scaled to the flipped bitmap's size.
 */
package com.km.lovephotomirror.shapemirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.shapemirror.util.BitmapEffects;

class MirrorBitmapUtil {

	/**
	 * A null reflection type skips the overlay step; NORMAL reaches applyReflection but comes back
	 * unchanged.
	 */
	public static Bitmap createMirrorBitmap(Resources res, Bitmap original, int currentEffect, ReflectionType currentReflation) {
		Bitmap newBitmap;
		Matrix flipFlip = new Matrix();
		// A negative x scale mirrors horizontally, and createBitmap applies the matrix to give a
		// new bitmap of the same width and height.
		flipFlip.preScale(-1.0f, 1.0f);
		Bitmap flipped = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), flipFlip, false);
		flipped = applyEffect(currentEffect, flipped);
		if (currentReflation != null) {
			newBitmap = applyReflection(flipped, res, currentReflation);
		} else {
			newBitmap = flipped;
		}
		return newBitmap;
	}

	/**
	 * Only codes 201, 202, 203 and 208 change the image; any other code returns the bitmap as
	 * given.
	 */
	private static Bitmap applyEffect(int currentEffect, Bitmap flipped) {
		switch (currentEffect) {
		case 201:
			flipped = BitmapEffects.applyAngel(flipped);
			break;
		case 202:
			flipped = BitmapEffects.applyHot(flipped);
			break;
		case 203:
			flipped = BitmapEffects.applySour(flipped);
			break;
		case 208:
			flipped = BitmapEffects.applyBlackWhite(flipped);
			break;

		default:
			break;
		}
		return flipped;
	}

	/**
	 * The overlay is stretched to the image's size and drawn second at the origin, so it covers
	 * the image wherever it is opaque. The output takes the overlay's pixel config.
	 */
	private static Bitmap applyReflection(Bitmap bitmap, Resources resources, ReflectionType reflactionType) {
		Bitmap reflation;
		if (reflactionType.equals(ReflectionType.WATER)) {
			reflation = BitmapFactory.decodeResource(resources, R.drawable.wave_1);
		} else if (reflactionType.equals(ReflectionType.GLASS)) {
			reflation = BitmapFactory.decodeResource(resources, R.drawable.reflection_glass);
		} else {
			return bitmap;
		}
		Bitmap reflationScaled = Bitmap.createScaledBitmap(reflation, bitmap.getWidth(), bitmap.getHeight(), true);
		Bitmap newBitmap = Bitmap.createBitmap(reflationScaled.getWidth(), reflationScaled.getHeight(), reflationScaled.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, new Matrix(), null);
		canvas.drawBitmap(reflationScaled, new Matrix(), null);
		bitmap = newBitmap;
		return bitmap;
	}

}
