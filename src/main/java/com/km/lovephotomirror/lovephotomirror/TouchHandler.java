/*
 * Turns touch events into changes of one item through a TouchListener. Each event is copied into a
 * TouchState; on the first finger down the listener's hitTest picks the item, and begin stores the
 * item's values in start and the fingers' centre, span and angle as anchors. Each move builds new
 * values as start plus the change from those anchors, puts them in sink and passes them to
 * updateItem. Adding or lifting a finger calls begin again so the item does not jump. Every up or
 * cancel clears the item and calls onDrag(null); a touch that never moved ends with onDragEnd
 * first.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.view.MotionEvent;

/**
 * Multi-touch controller shared by the item views. One finger moves the touched item's centre
 * with the finger; two fingers also scale it by the change of their distance and turn it by the
 * change of their angle. A touch that does not move is a tap.
 */
public class TouchHandler {

    public interface TouchListener {
        Object hitTest(TouchState state);

        void onDrag(Object item, TouchState state);

        void populateSettings(Object item, MirrorPath.PropertySink sink);

        boolean updateItem(Object item, MirrorPath.PropertySink sink, TouchState state);

        void onDragEnd(Object item, TouchState state);
    }

    /**
     * The pointers of the current touch.
     */
    public static class TouchState {
        /**
         * Fixed arrays: pointers beyond the tenth are not read.
         */
        private static final int MAX_POINTERS = 10;
        private float[] xs = new float[MAX_POINTERS];
        private float[] ys = new float[MAX_POINTERS];
        private float[] pressures = new float[MAX_POINTERS];
        private int pointerCount;
        private boolean down;

        /**
         * On a pointer up the lifting finger is still in the event; skipping its index keeps only
         * the fingers that stay. -1 skips none.
         */
        void read(MotionEvent event, int skipIndex, boolean down) {
            this.down = down;
            pointerCount = 0;
            for (int i = 0; i < event.getPointerCount() && pointerCount < MAX_POINTERS; i++) {
                if (i != skipIndex) {
                    xs[pointerCount] = event.getX(i);
                    ys[pointerCount] = event.getY(i);
                    pressures[pointerCount] = event.getPressure(i);
                    pointerCount++;
                }
            }
        }

        /**
         * The arrays are cloned, so later reads into the other state do not change this copy.
         */
        public void set(TouchState other) {
            xs = other.xs.clone();
            ys = other.ys.clone();
            pressures = other.pressures.clone();
            pointerCount = other.pointerCount;
            down = other.down;
        }

        public boolean isDown() {
            return down;
        }

        /**
         * The first remaining finger; after a read with no pointers, the value left from an
         * earlier read is returned.
         */
        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        /**
         * Only the first two fingers count; a third one does not move the centre.
         */
        float centreX() {
            return pointerCount > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        float centreY() {
            return pointerCount > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        /**
         * Span and angle read slots 0 and 1, so they mean something only when at least two fingers
         * are down.
         */
        float span() {
            return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        }

        float angle() {
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    /** Movement in pixels below which a touch still counts as a tap. */
    private static final float TAP_SLOP = 10;

    private final TouchListener listener;
    private final TouchState state = new TouchState();
    private final MirrorPath.PropertySink sink = new MirrorPath.PropertySink();
    /**
     * start holds the item's values at the start of a gesture; sink is reused for each move.
     */
    private final MirrorPath.PropertySink start = new MirrorPath.PropertySink();
    private Object item;
    private boolean moved;
    private float anchorX, anchorY, anchorSpan, anchorAngle;

    public TouchHandler(TouchListener listener) {
        this.listener = listener;
    }

    /** Takes the item's values and the fingers' positions as the start of a gesture. */
    private void begin() {
        if (item != null) {
            listener.populateSettings(item, start);
        }
        anchorX = state.centreX();
        anchorY = state.centreY();
        if (state.getPointerCount() > 1) {
            // At least 1 so the scale factor never divides by zero when the fingers touch. Fingers
            // 100 px apart at the start and 150 px later give a factor of 1.5.
            anchorSpan = Math.max(1, state.span());
            anchorAngle = state.angle();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // Only a pointer up passes the lifting finger's index, so on that event the state holds
        // only the remaining fingers.
        state.read(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1, down);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                item = listener.hitTest(state);
                // The hit item, which may be null, is announced as the dragged one.
                listener.onDrag(item, state);
                begin();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A change in finger count counts as movement, so a touch with a second finger
                // never ends as a tap.
                moved = true;
                begin();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the anchor, not from the last event: start x 200,
                // anchor 50 and finger at 80 give x 230.
                float dx = state.centreX() - anchorX;
                float dy = state.centreY() - anchorY;
                moved |= Math.abs(dx) > TAP_SLOP || Math.abs(dy) > TAP_SLOP;
                if (item != null) {
                    float factor = 1, turn = 0;
                    if (state.getPointerCount() > 1) {
                        factor = state.span() / anchorSpan;
                        turn = state.angle() - anchorAngle;
                    }
                    // The flags come from start, so populateSettings decides whether the item
                    // takes a uniform scale, separate scales or an angle. Both separate scales are
                    // multiplied by the same factor, and the turn, in radians, is added only when
                    // the angle is taken.
                    sink.set(start.getX() + dx, start.getY() + dy,
                            start.updateScale, start.getScale() * factor,
                            start.updateScaleXY, start.getScaleX() * factor, start.getScaleY() * factor,
                            start.updateAngle, start.getAngle() + (start.updateAngle ? turn : 0));
                    listener.updateItem(item, sink, state);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap needs an item, no movement beyond TAP_SLOP, one finger throughout, and a
                // real up, not a cancel.
                if (!moved && item != null && action == MotionEvent.ACTION_UP) {
                    listener.onDragEnd(item, state);
                }
                item = null;
                listener.onDrag(null, state);
                break;
            default:
                break;
        }
        return true;
    }
}
