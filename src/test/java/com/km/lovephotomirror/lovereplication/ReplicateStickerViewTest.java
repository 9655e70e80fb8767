/*
 * Robolectric tests of ReplicateStickerView on its own, built directly on the application context
 * and laid out at 100x100. The first test puts the view in free-hand mode with a green DashBrush,
 * feeds it a horizontal stroke and samples the rendered dashes. The second test sets two frames
 * one after the other and checks the dest rect each one yields.
 */
package com.km.lovephotomirror.lovereplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.DashBrush;
import com.km.lovephotomirror.R;
import com.km.lovephotomirror.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplicateStickerViewTest {

    @Test
    public void freeHandDrawsAStrokeWithTheGivenBrushSettings() {
        ReplicateStickerView view = new ReplicateStickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measure and layout give the view a real 100x100 size before any drawing.
        view.layout(0, 0, 100, 100);
        DashBrush settings = new DashBrush();
        settings.setColor(Color.GREEN);
        settings.setStrokeWidth(6);
        view.setDrawingObject(settings);
        // The brush settings must be set before free-hand mode takes touches.
        view.setFreHandDrawMode(true);
        // a sticker with no picture yet draws nothing and leaves the canvas to what comes after it
        view.addItem(new ImageSticker());

        view.onTouchEvent(Tasks.event(MotionEvent.ACTION_DOWN, 10, 50));
        view.onTouchEvent(Tasks.event(MotionEvent.ACTION_MOVE, 50, 50));
        // The stroke runs along y = 50 from x 10 to x 90.
        view.onTouchEvent(Tasks.event(MotionEvent.ACTION_UP, 90, 50));
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));

        // dashes and gaps 12 long: green where a dash is, nothing in a gap
        assertEquals(Color.GREEN, picture.getPixel(15, 50));
        // With 12-long dashes from x = 10, there are dashes on 10..22 and 34..46 and a gap on
        // 22..34. That puts 15 and 40 in dashes and 28 in a gap.
        assertEquals(0, Color.alpha(picture.getPixel(28, 50)));
        assertEquals(Color.GREEN, picture.getPixel(40, 50));
        // A point away from the stroke line stays empty.
        assertEquals(0, Color.alpha(picture.getPixel(50, 20)));
    }

    @Test
    public void aFrameFitsTheViewWhateverFrameCameBefore() {
        ReplicateStickerView view = new ReplicateStickerView(RuntimeEnvironment.getApplication());
        // Only layout is called here; the view is never measured.
        view.layout(0, 0, 100, 100);
        // a tall frame is centred across, then a square one fills the view
        view.setFrame(R.drawable.love_replicate_1);
        // A tall frame leaves margins on the left and right.
        assertTrue(view.getDestRect().left > 0);
        view.setFrame(R.drawable.lovemip_1);
        // The square frame's rect is worked out anew from the view, not from the earlier frame's
        // rect.
        assertEquals(new Rect(0, 0, 100, 100), view.getDestRect());
    }
}
