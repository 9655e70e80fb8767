/*
 * Robolectric tests of the heart-mirror screen. It shows the left half of a photo inside a heart
 * and its mirror image on the right. open writes a 120x160 photo, starts the activity with the
 * "image-path" extra and settles. Tests read the composed result through
 * ShapeMirrorView.getFinalBitmap and check rows with Tasks.assertMirrored. The tests cover the
 * first frame's colours, frame switching through the thumbnail strip, dragging and two-finger
 * zoom, saving, and a missing photo.
 */
package com.km.lovephotomirror.shapemirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartMirrorTest {

    private HeartMirrorActivity open() throws Exception {
        File photo = Tasks.photo(new File(Environment.getExternalStorageDirectory(), "photo.png"), 120, 160);
        HeartMirrorActivity activity = Robolectric.buildActivity(HeartMirrorActivity.class,
                new Intent().putExtra("image-path", photo.getPath())).setup().get();
        // Waits for the photo to load before the view's bitmap is read.
        Tasks.settle();
        return activity;
    }

    @Test
    public void thePhotoOpensMirroredInsideTheFirstHeart() throws Exception {
        HeartMirrorActivity activity = open();
        ShapeMirrorView view = (ShapeMirrorView) activity.findViewById(R.id.mirrorView);
        Bitmap picture = view.getFinalBitmap();
        int middle = picture.getHeight() / 2;
        // the photo covers the left half, its middle (blue) at the centre line and its left
        // side (red) further out, and the right half mirrors it
        assertTrue(Color.blue(picture.getPixel(picture.getWidth() / 2 - 20, middle)) > 200);
        assertTrue(Color.red(picture.getPixel(picture.getWidth() / 10, middle)) > 200);
        Tasks.assertMirrored(picture, middle);
    }

    @Test
    public void aThumbnailSwitchesTheFrame() throws Exception {
        HeartMirrorActivity activity = open();
        ShapeMirrorView view = (ShapeMirrorView) activity.findViewById(R.id.mirrorView);
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.textureLayout);
        // The strip holds four frame thumbnails.
        assertEquals(4, strip.getChildCount());
        Bitmap first = view.getFinalBitmap();
        int middle = first.getHeight() / 2;

        // the fourth frame holds two hearts, one above and one below the middle
        strip.getChildAt(3).performClick();
        // The frame switch finishes asynchronously, so settle before reading the bitmap.
        Tasks.settle();
        Bitmap fourth = view.getFinalBitmap();
        // The middle row now falls between the two hearts, so the pixel differs from the first
        // frame's.
        assertNotEquals(first.getPixel(first.getWidth() / 2 - 20, middle), fourth.getPixel(first.getWidth() / 2 - 20, middle));
        // A quarter of the height from the top crosses the upper heart.
        Tasks.assertMirrored(fourth, middle / 2);
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoZoomIt() throws Exception {
        HeartMirrorActivity activity = open();
        ShapeMirrorView view = (ShapeMirrorView) activity.findViewById(R.id.mirrorView);
        // Both gestures centre on the middle of the view.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        Bitmap before = view.getFinalBitmap();

        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_DOWN, cx - 20, cy));
        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_MOVE, cx + 20, cy));
        // A one-finger drag of 40 pixels to the right.
        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_UP, cx + 20, cy));
        Bitmap dragged = view.getFinalBitmap();
        // The drag changes the picture, and the row must still be mirrored.
        assertFalse(dragged.sameAs(before));
        Tasks.assertMirrored(dragged, dragged.getHeight() / 2);

        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_DOWN, cx - 10, cy));
        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy));
        // The fingers go from 20 apart to 120 apart, a sixfold spread.
        view.dispatchTouchEvent(Tasks.event(MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy));
        Bitmap zoomed = view.getFinalBitmap();
        assertFalse(zoomed.sameAs(dragged));
        Tasks.assertMirrored(zoomed, zoomed.getHeight() / 2);
    }

    @Test
    public void saveWritesThePictureAndClosesTheScreen() throws Exception {
        HeartMirrorActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Tasks.settle();
        // Exactly one file is written to the app's picture folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "photoapps/LovePhotoMirror").list().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPhotoTheScreenSaysSoAndCloses() {
        HeartMirrorActivity activity = Robolectric.buildActivity(HeartMirrorActivity.class).setup().get();
        // The toast and finish are checked without settling first.
        assertEquals(activity.getString(R.string.unable_to_load_bitmap), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
