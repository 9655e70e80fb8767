/*
 * Turns a two-finger pinch into a running scale factor that starts at 1 and is clamped to at least
 * 0.3 on each move. The owner passes each MotionEvent to onTouchEvent: ACTION_DOWN records the
 * first finger's id, ACTION_POINTER_DOWN records the second and the starting distance between
 * them, and each ACTION_MOVE measures the new distance, adjusts the scale and tells the
 * ScaleListener, which reads the result through getScale. Lifting fingers clears the ids and spans
 * but keeps the scale, so it carries over into the next pinch.
 */
package com.km.lovephotomirror.lovephotomirror.imageutil;

import android.view.MotionEvent;

public class ScaleGestureHelper {


    public interface ScaleListener {
        public void onScaleChanged(ScaleGestureHelper scale);
    }

    private ScaleListener listener;


    private float firstX;
    private float firstY;

    private float secondX;
    private float secondY;

    private int firstPointerId;
    private int secondPointerId;

    /**
     * Accumulates across gestures; only setScale replaces it outright.
     */
    private float scale = 1.0f;

    private float previousSpan = 0.0f;
    private float currentSpan = 0.0f;

    private float scaleStep;

    private float minScale = 0.3f;

    private int pointerCount = 0;


    /**
     * Attach Scale listener
     */
    public ScaleGestureHelper(ScaleListener listener) {
        this.listener = listener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    /**
     * Returns the current scale factor.
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Tracks two pointers and updates the scale from the change of their distance.
     */
    public boolean onTouchEvent(MotionEvent event) {
        pointerCount = event.getPointerCount();

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());
                firstX = event.getX(event.findPointerIndex(firstPointerId));
                firstY = event.getY(event.findPointerIndex(firstPointerId));

                secondX = event.getX(event.findPointerIndex(secondPointerId));
                secondY = event.getY(event.findPointerIndex(secondPointerId));

                currentSpan = (float) Math.sqrt(Math.pow(Math.abs(firstX - secondX), 2) + Math.pow(Math.abs(firstY - secondY), 2));
                // Both spans start at the distance between the two fingers, so the first move
                // measures change from where the pinch began.
                previousSpan = (float) Math.sqrt(Math.pow(Math.abs(firstX - secondX), 2) + Math.pow(Math.abs(firstY - secondY), 2));
                break;
            case MotionEvent.ACTION_MOVE:
                // Only pinches with both ids set change the scale; a one-finger drag passes
                // through untouched.
                if (firstPointerId != -1 && secondPointerId != -1 && pointerCount > 1) {
                    float newFirstX = event.getX(event.findPointerIndex(firstPointerId));
                    float newFirstY = event.getY(event.findPointerIndex(firstPointerId));

                    float newSecondX = event.getX(event.findPointerIndex(secondPointerId));
                    float newSecondY = event.getY(event.findPointerIndex(secondPointerId));

                    currentSpan = (float) Math.sqrt(Math.pow(Math.abs(newFirstX - newSecondX), 2) + Math.pow(Math.abs(newFirstY - newSecondY), 2));
                    // Each step adds or removes the relative change: spans 100 then 120 give step
                    // 1.2 and scale rises by 0.2; going back from 120 to 100 gives the same step
                    // 1.2 and scale falls by 0.2, so a pinch out and back returns to its start.
                    // Equal spans leave scale alone.
                    if (previousSpan < currentSpan) {
                        scaleStep = currentSpan / previousSpan;
                        scale += scaleStep - 1.0f;
                        previousSpan = currentSpan;
                    } else if (previousSpan > currentSpan) {
                        scaleStep = previousSpan / currentSpan;
                        scale -= (scaleStep - 1.0f);
                        previousSpan = currentSpan;
                    }

                    //Minimum scale factor allowed is 0.3
                    scale = (scale >= minScale) ? scale : minScale;


                    // The listener is called on every two-finger move, even when the span did not
                    // change.
                    if (listener != null) {
                        listener.onScaleChanged(this);
                    }
                }
                break;
            // Any extra pointer lifting ends the pinch; it restarts only on the next
            // ACTION_POINTER_DOWN. When the first finger lifts, a finger that stays becomes the
            // first. Zeroed spans never divide because the move guard needs a second pointer.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                secondPointerId = -1;
                previousSpan = 0.0f;
                currentSpan = 0.0f;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                previousSpan = 0.0f;
                currentSpan = 0.0f;
                break;
        }
        // Returns true for every event, reporting it as handled.
        return true;
    }

}
