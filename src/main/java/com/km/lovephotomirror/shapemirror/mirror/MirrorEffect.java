package com.km.lovephotomirror.shapemirror.mirror;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.km.lovephotomirror.shapemirror.ReflectionType;

/**
 * A mirror drawn into a frame: its colour effect, reflection, zoom and drag.
 */
public interface MirrorEffect {

    int getEffect();

    ReflectionType getReflectionType();

    void release();

    void setZoom(float zoom);

    void setEffect(int effect);

    void draw(Canvas canvas);

    void onTouchEvent(MotionEvent event);

    void setReflectionType(ReflectionType reflectionType);
}
