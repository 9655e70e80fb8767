/*
 * Owns the MirrorEffect that draws the mirrored photo and forwards zoom, drawing, touch, effect
 * and reflection calls to it. setMirrorSide rebuilds the effect from the stored bitmap, size,
 * paths and frame rect, so setPaths and setFrameRect must be called first. Until a mirror is
 * built, draw, onTouch and setZoom do nothing, while the effect and reflection accessors need a
 * built mirror.
 */
package com.km.lovephotomirror.shapemirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.shapemirror.mirror.MirrorEffect;

import java.util.List;

class TwoMirrorController {

	enum MirrorType {
		MIRROR_TYPE_TWO;
	};

	private MirrorEffect mirror;

	private MirrorType mirrorType = MirrorType.MIRROR_TYPE_TWO;

	private int width, height;

	private Context context;

	private Bitmap originalBitmap;

	private RectF frameRect;

	private MirrorModes.MirrorSide mirrorSide = MirrorModes.MirrorSide.LEFT_MIRROR;

	private List<Path> paths;

	TwoMirrorController(Context context, Bitmap bitmap, MirrorType mirrorType, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.mirrorType = mirrorType;
		this.originalBitmap = bitmap;
	}

	/**
	 * Carries the previous mirror's effect and reflection over to the new one and releases the old
	 * one; with no previous mirror it starts from -1 and null. Without a bitmap it shows a toast
	 * and builds nothing.
	 */
	private void applyMirrorType(MirrorType mirrorType) {
		this.mirrorType = mirrorType;
		int currentEffect = -1;
		ReflectionType currentReflationType = null;
		switch (mirrorType) {
		case MIRROR_TYPE_TWO:
			if (mirror != null) {
				currentEffect = mirror.getEffect();
				currentReflationType = mirror.getReflectionType();
				mirror.release();
			}
			if (originalBitmap != null) {
				mirror = new MirrorModes(context, originalBitmap, width, height, mirrorSide, currentEffect, currentReflationType,
						paths, frameRect);
			} else {
				Toast.makeText(context, R.string.no_bitmap_found, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	MirrorModes.MirrorSide getMirrorSide() {
		return mirrorSide;
	}

	void setZoom(float zoom) {
		if (mirror != null) {
			mirror.setZoom(zoom);
		}
	}

	/**
	 * Needs a mirror already built by setMirrorSide, as do setReflectionType and both getters.
	 */
	void setEffect(int currentEffect) {
		mirror.setEffect(currentEffect);
	}

	void draw(Canvas canvas) {
		if (mirror != null) {
			mirror.draw(canvas);
		}
	}

	void setFrameRect(RectF frameRect) {
		this.frameRect = frameRect;
	}

	void onTouch(MotionEvent event) {
		if (mirror != null) {
			mirror.onTouchEvent(event);
		}
	}

	void setReflectionType(ReflectionType currentReflation) {
		mirror.setReflectionType(currentReflation);
	}

	/**
	 * Every call rebuilds the mirror, even when the side is unchanged.
	 */
	void setMirrorSide(MirrorModes.MirrorSide mirrorSide) {
		this.mirrorSide = mirrorSide;
		mirrorType = MirrorType.MIRROR_TYPE_TWO;
		applyMirrorType(mirrorType);
	}

	void setPaths(List<Path> paths) {
		this.paths = paths;
	}

	ReflectionType getReflectionType() {
		return mirror.getReflectionType();
	}

	int getEffect() {
		return mirror.getEffect();
	}

}
