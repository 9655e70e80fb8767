/*
 * Exercises the picture-in-picture mirror screen under Robolectric with generated red-and-blue
 * photos. open writes a photo of a chosen size, starts the screen with it, settles, and stores the
 * screen and its PIPMirrorView in fields that every helper uses. touch and pinch feed synthetic
 * multi-pointer events to that view, handBack simulates a picked picture coming back, and pixelAt
 * reads one pixel of the view as drawn. The tests cover the blurred background, frame choice,
 * drag, zoom and reset, adding and removing items, saving a framed square, a missing photo and
 * StackBlur.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.Tasks;
import com.km.lovephotomirror.lovephotomirror.constants.AppConstants;
import com.km.lovephotomirror.lovephotomirror.imageutil.StackBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIPMirrorTest {

    /**
     * Set by open; every helper below needs open to have run first.
     */
    private PIPMirrorEffectScreen activity;
    private PIPMirrorView view;

    private void open() throws Exception {
        open(120, 160);
    }

    private void open(int width, int height) throws Exception {
        // The name ends in .png, so the photo is stored lossless and its red and blue stay exact.
        File photo = Tasks.photo(new File(Environment.getExternalStorageDirectory(), "photo.png"), width, height);
        activity = Robolectric.buildActivity(PIPMirrorEffectScreen.class,
                new Intent().putExtra("image-path", photo.getPath())).setup().get();
        Tasks.settle();
        view = (PIPMirrorView) activity.findViewById(R.id.pipmirrorView);
    }

    private void touch(int action, float... xy) {
        view.dispatchTouchEvent(Tasks.event(action, xy));
    }

    /** Two fingers on either side of the middle, from a distance of 2 * from to one of 2 * to. */
    private Bitmap pinch(float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, cx - from, cy);
        // Pointer 1 going down and up is encoded into the action with ACTION_POINTER_INDEX_SHIFT.
        // pinch(10, 60) spreads the fingers from 20 to 120 pixels apart, six times the starting
        // distance.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - from, cy, cx + from, cy);
        touch(MotionEvent.ACTION_MOVE, cx - to, cy, cx + to, cy);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - to, cy, cx + to, cy);
        touch(MotionEvent.ACTION_UP, cx - to, cy);
        // Returns the view's own composed picture, without the rest of the window.
        return view.getFinalBitmap();
    }

    @Test
    public void thePhotoOpensBlurredBehindAndMirroredInsideTheFirstFrame() throws Exception {
        open();
        Bitmap square = view.getFinalBitmap();
        // The middle row must be symmetric around the centre line.
        Tasks.assertMirrored(square, square.getHeight() / 2);
        // outside the love shapes the blurred photo shows: a red-blue mix, not white
        int corner = square.getPixel(square.getWidth() / 2, 30);
        assertTrue(Color.red(corner) > 40 && Color.blue(corner) > 40 && Color.green(corner) < 100);
    }

    @Test
    public void theLoveButtonShowsAndHidesTheFramesAndAThumbnailAppliesItsFrame() throws Exception {
        open();
        View menu = activity.findViewById(R.id.mirrorEffectMenuLayout);
        View love = activity.findViewById(R.id.textview_love);
        love.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.textureLayout);
        // Nine frame thumbnails are expected in the strip.
        assertEquals(9, strip.getChildCount());

        Bitmap first = view.getFinalBitmap();
        // the third frame holds two smaller shapes, one above the other
        strip.getChildAt(2).performClick();
        Tasks.settle();
        Bitmap third = view.getFinalBitmap();
        assertFalse(third.sameAs(first));

        love.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void fingersDragAndZoomTheMirrorAndDefaultResetsIt() throws Exception {
        open();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        Bitmap start = view.getFinalBitmap();
        // Taken on the freshly opened frame, to compare later with the same pinch made after
        // Default.
        Bitmap smallPinchOnAFreshFrame = pinch(10, 12);
        activity.applyDefaultReflection(null);
        // A one-finger drag 40 to the right and 10 down; the picture must change yet stay
        // symmetric, since both halves follow.
        touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 10);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 10);
        Bitmap dragged = view.getFinalBitmap();
        assertFalse(dragged.sameAs(start));
        Tasks.assertMirrored(dragged, dragged.getHeight() / 2);

        Bitmap zoomed = pinch(10, 60);
        assertFalse(zoomed.sameAs(dragged));
        Tasks.assertMirrored(zoomed, zoomed.getHeight() / 2);

        activity.applyDefaultReflection(null);
        // After Default the picture matches the start exactly, so both the offset and the zoom are
        // back to their first values.
        assertTrue(view.getFinalBitmap().sameAs(start));
        // the next pinch starts from the zoom that shows, not from the one before Default
        assertTrue(pinch(10, 12).sameAs(smallPinchOnAFreshFrame));

        // the first finger lifts and comes back (with the freed id 0): the pinch goes on as a new one
        activity.applyDefaultReflection(null);
        Bitmap freshPinch = pinch(10, 60);
        activity.applyDefaultReflection(null);
        touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
        // POINTER_UP without an index shift means index 0, the first finger, lifts. The next
        // POINTER_DOWN without a shift brings a pointer back at index 0, and Tasks.event gives it
        // id 0 again.
        touch(MotionEvent.ACTION_POINTER_UP, cx - 10, cy, cx + 10, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN, cx - 10, cy, cx + 10, cy);
        touch(MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
        touch(MotionEvent.ACTION_POINTER_UP, cx - 60, cy, cx + 60, cy);
        touch(MotionEvent.ACTION_UP, cx + 60, cy);
        // The result must equal a plain 10-to-60 pinch, so the zoom restarts from the new finger
        // distance rather than jumping.
        assertTrue(view.getFinalBitmap().sameAs(freshPinch));
    }

    /** Hands the screen back a 60x60 picture of one colour, as a photo picked for an item. */
    private void handBack(String name, int color) throws Exception {
        File sticker = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        FileOutputStream out = new FileOutputStream(sticker);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Request code 0 and the "textimgurl" extra are how the picked picture is handed back to
        // the screen.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("textimgurl", sticker.getPath()));
    }

    private int pixelAt(float x, float y) {
        // Draws the whole view on each call, so it also sees items drawn over the mirror.
        Bitmap whole = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(whole));
        return whole.getPixel((int) x, (int) y);
    }

    @Test
    public void aPhotoHandedBackBecomesAnItemThatATapRemoves() throws Exception {
        open();
        handBack("sticker.png", Color.GREEN);
        // centred across, its centre on the top third of the view
        float x = view.getWidth() / 2f, y = view.getHeight() / 3f + 10;
        assertEquals(Color.GREEN, pixelAt(x, y));

        // A tap without movement on the item opens a choice dialog, whose first entry must remove
        // the item.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNotEquals(Color.GREEN, pixelAt(x, y));
    }

    @Test
    public void placingMovesTheLastImageAndPassesOverAShapeToTheImageBeforeIt() throws Exception {
        open();
        handBack("green.png", Color.GREEN);
        handBack("red.png", Color.RED);
        // With {0, 0}, the last image added, the red one, must then show at (30, 30).
        view.applyToSelected(activity, false, new int[]{0, 0});
        assertEquals(Color.RED, pixelAt(30, 30));

        view.addItem(new MirrorShape());
        // With a shape now added last, placing at {60, 0} must still move the red image, which
        // then shows at (90, 30).
        view.applyToSelected(activity, false, new int[]{60, 0});
        assertEquals(Color.RED, pixelAt(90, 30));
    }

    @Test
    public void afterBackTheViewStillDrawsWhileTheScreenLeaves() throws Exception {
        open();
        // Back must finish the screen, and the draw that follows must not throw while the screen
        // leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the exit animation draws the blurred background once more
        pixelAt(0, 0);
    }

    @Test
    public void saveWithTheStripOpenWritesTheSquareFramedOnAllFourSidesAndTheScreenStays() throws Exception {
        // a portrait photo is fitted to the drawing area's height, a landscape one to its width
        for (int[] size : new int[][]{{120, 160}, {180, 120}}) {
            open(size[0], size[1]);
            activity.findViewById(R.id.textview_love).performClick();
            Tasks.settle();
            shadowOf(activity).clickMenuItem(R.id.action_save);
            Tasks.settle();
            File[] saved = new File(Environment.getExternalStorageDirectory(), "photoapps/LovePhotoMirror").listFiles();
            assertEquals(1, saved.length);
            Bitmap square = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
            // Deleting the file keeps the count at one for the second size.
            saved[0].delete();
            assertEquals(square.getWidth(), square.getHeight());
            assertFalse(activity.isFinishing());

            // The expected colour is read from the first frame resource at pixel (0, 24). It is
            // then compared with a point near the middle of each of the square's four sides,
            // within 30 per channel.
            int frame = android.graphics.BitmapFactory.decodeResource(activity.getResources(), AppConstants.frameIds[0]).getPixel(0, 24);
            // For a 640-pixel square, edge is 20, middle is 320 and far is 640 - 1 - 20 = 619.
            int edge = square.getWidth() / 32, middle = square.getWidth() / 2, far = square.getWidth() - 1 - edge;
            for (int[] xy : new int[][]{{edge, middle}, {far, middle}, {middle, edge}, {middle, far}}) {
                int pixel = square.getPixel(xy[0], xy[1]);
                String at = size[0] + "x" + size[1] + " at " + xy[0] + "," + xy[1] + ": " + Integer.toHexString(pixel);
                assertEquals(at, Color.red(frame), Color.red(pixel), 30);
                assertEquals(at, Color.green(frame), Color.green(pixel), 30);
                assertEquals(at, Color.blue(frame), Color.blue(pixel), 30);
            }
        }
    }

    @Test
    public void withoutAPhotoTheScreenSaysSoAndCloses() {
        // With no image-path extra, the screen must show unable_to_load_bitmap and finish during
        // setup.
        PIPMirrorEffectScreen screen = Robolectric.buildActivity(PIPMirrorEffectScreen.class).setup().get();
        assertEquals(screen.getString(R.string.unable_to_load_bitmap), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stackBlurSoftensASharpEdgeAndRefusesARadiusBelowOne() {
        Bitmap edge = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 4; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }
        // Radius 3 mixes each pixel with its neighbours, so column 10, right at the black-white
        // border, turns grey. Columns 0 and 19 lie nine or more pixels from the border and must
        // stay pure black and pure white.
        Bitmap blurred = StackBlur.blur(edge, 3);
        int nearEdge = Color.red(blurred.getPixel(10, 2));
        assertTrue(nearEdge > 0 && nearEdge < 255);
        assertEquals(0, Color.red(blurred.getPixel(0, 2)));
        assertEquals(255, Color.red(blurred.getPixel(19, 2)));
        // A radius of 0 must give null instead of a bitmap.
        assertNull(StackBlur.blur(edge, 0));
    }
}
