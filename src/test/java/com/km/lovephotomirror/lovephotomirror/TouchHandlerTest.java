/*
 * Robolectric tests that drive a TouchHandler with synthetic motion events through a listener
 * wrapping one 40x40 MirrorPath. The listener's hitTest returns the item only when the touch lies
 * inside it. populateSettings hands the item's current centre, scale and angle to the handler's
 * sink, and updateItem applies the handler's new transform back onto the item. onDrag and
 * onDragEnd record what was touched in drags and taps. Each test sends a down/move/up sequence
 * through send, then checks the item's geometry and the two lists.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.km.lovephotomirror.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    /** One image item, moved as the handler says; records taps and drags. */
    private final MirrorPath item = new MirrorPath(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
            RuntimeEnvironment.getApplication().getResources());
    private final List<Object> taps = new ArrayList<Object>();
    private final List<Object> drags = new ArrayList<Object>();
    /**
     * Built in a field initializer, so every test gets a fresh handler, item and pair of lists.
     */
    private final TouchHandler handler = new TouchHandler(new TouchHandler.TouchListener() {
        public Object hitTest(TouchHandler.TouchState state) {
            return item.containsPoint(state.getX(), state.getY()) ? item : null;
        }

        public void onDrag(Object touched, TouchHandler.TouchState state) {
            drags.add(touched);
        }

        public void populateSettings(Object touched, MirrorPath.PropertySink sink) {
            sink.set(item.getCenterX(), item.getCenterY(), true, item.getScaleX(), false, 1, 1, true, item.getAngle());
        }

        public boolean updateItem(Object touched, MirrorPath.PropertySink sink, TouchHandler.TouchState state) {
            return item.applyTransform(sink);
        }

        public void onDragEnd(Object touched, TouchHandler.TouchState state) {
            taps.add(touched);
        }
    });

    private void send(int action, float... xy) {
        handler.onTouchEvent(Tasks.event(action, xy));
    }

    {
        // Runs before each test; the centre checks below show the item's centre then sits at
        // (100,100): a drag of (30,40) ends at (130,140).
        item.placeAt(null, new int[]{80, 80});
    }

    @Test
    public void oneFingerMovesTheItemWithItAndIsNoTap() {
        // The touch lands inside the item, which spans 80..120 on each axis.
        send(MotionEvent.ACTION_DOWN, 95, 100);
        send(MotionEvent.ACTION_MOVE, 125, 140);
        send(MotionEvent.ACTION_UP, 125, 140);
        assertEquals(130, item.getCenterX(), 0.01);
        assertEquals(140, item.getCenterY(), 0.01);
        // onDragEnd is the tap callback here, and a finger that moved does not reach it.
        assertEquals(0, taps.size());
        assertEquals(item, drags.get(0));
        // The final onDrag call carries null rather than the item.
        assertNull(drags.get(drags.size() - 1));
    }

    @Test
    public void twoFingersScaleByTheirDistanceAndTurnByTheirAngle() {
        send(MotionEvent.ACTION_DOWN, 90, 100);
        // The pointer index goes into the action's index bits, marking finger 1 (at 110,100) as
        // the one going down. The fingers start 20 apart on a level line about (100,100).
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 100, 110, 100);
        // twice as far apart, turned a quarter round about the same centre
        send(MotionEvent.ACTION_MOVE, 100, 80, 100, 120);
        // Fingers 40 apart, up from 20, give scale 2 from the starting 1. The line between them
        // turns from horizontal to vertical, which is π/2. The midpoint stays at (100,100).
        assertEquals(2, item.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, item.getAngle(), 0.01);
        assertEquals(100, item.getCenterX(), 0.01);
    }

    @Test
    public void aTapOnAnItemReachesOnDragEndAndATapBesideItDoesNot() {
        send(MotionEvent.ACTION_DOWN, 100, 100);
        // A lift 2 and 1 pixels off the down point still counts as a tap.
        send(MotionEvent.ACTION_UP, 102, 101);
        // (10,10) misses the item, so hitTest gives null and no tap is recorded.
        send(MotionEvent.ACTION_DOWN, 10, 10);
        send(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, taps.size());
        assertEquals(item, taps.get(0));
        // The tap left the item where it was.
        assertEquals(100, item.getCenterX(), 0.01);
    }
}
