/*
 * Robolectric tests of the love-replication screen, which copies one photo into every heart of a
 * frame. open writes a 120x160 photo to external storage, starts the activity with its path as the
 * "image-path" extra, settles pending work and finds the view. Design points on the frame's
 * 480x800 layout are mapped to view pixels with at. Each test renders the view with picture and
 * samples pixels for colour and alpha. The tests cover frame switching, shared dragging,
 * tap-to-remove, saving, leaving the screen and a missing photo.
 */
package com.km.lovephotomirror.lovereplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveReplicationTest {

    private LoveReplicationActivity activity;
    private ReplicateStickerView view;

    private void open() throws Exception {
        File photo = Tasks.photo(new File(Environment.getExternalStorageDirectory(), "photo.png"), 120, 160);
        activity = Robolectric.buildActivity(LoveReplicationActivity.class,
                new Intent().putExtra("image-path", photo.getPath())).setup().get();
        // Lets the photo load and the first layout finish before the view is queried.
        Tasks.settle();
        view = (ReplicateStickerView) activity.findViewById(R.id.replicateView);
    }

    /** The view point of a point of the frame's 480x800 design. */
    private float[] at(float x, float y) {
        // The frame's scale comes from the width alone, so a design point keeps the frame's aspect
        // ratio. With a dest 240 wide, k = 0.5, and design (240,400) maps to (left + 120, top +
        // 200).
        Rect dest = view.getDestRect();
        float k = dest.width() / 480f;
        return new float[]{dest.left + x * k, dest.top + y * k};
    }

    private Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an offscreen bitmap the view's size, so tests read what the user
        // would see.
        view.draw(new Canvas(picture));
        return picture;
    }

    private static boolean red(int pixel) {
        // Loose thresholds make the checks insensitive to filtering at colour edges.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    private void touch(int action, float[] point) {
        view.dispatchTouchEvent(Tasks.event(action, point));
    }

    @Test
    public void thePhotoFillsEveryHeartOfTheFirstFrame() throws Exception {
        open();
        Bitmap picture = picture();
        // the first frame holds two hearts, one over the other; the photo's red half on the left
        for (float y : new float[]{200, 600}) {
            // Points 15 design units either side of the frame's centre line fall in the photo's
            // red and blue halves.
            float[] left = at(225, y), right = at(255, y);
            assertTrue(red(picture.getPixel((int) left[0], (int) left[1])));
            assertTrue(blue(picture.getPixel((int) right[0], (int) right[1])));
        }
        float[] between = at(240, 400);
        // The gap between the two hearts stays fully transparent.
        assertEquals(0, Color.alpha(picture.getPixel((int) between[0], (int) between[1])));
    }

    @Test
    public void aThumbnailSwitchesTheFrame() throws Exception {
        open();
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.textureLayout);
        // Eight frame thumbnails sit in the strip.
        assertEquals(8, strip.getChildCount());
        // the third frame holds four hearts, two in a row
        strip.getChildAt(2).performClick();
        Bitmap picture = picture();
        for (float[] heart : new float[][]{at(120, 200), at(360, 200), at(120, 600), at(360, 600)}) {
            // Each heart's centre is opaque after the switch.
            assertEquals(255, Color.alpha(picture.getPixel((int) heart[0], (int) heart[1])));
        }
        float[] middle = at(240, 200);
        // Midway between the two upper hearts nothing is drawn.
        assertEquals(0, Color.alpha(picture.getPixel((int) middle[0], (int) middle[1])));
    }

    @Test
    public void draggingOneCopyMovesThemAll() throws Exception {
        open();
        // The bottom point sits 8 design units left of centre, so it shows red before the drag.
        float[] top = at(240, 200), bottom = at(232, 600);
        Bitmap before = picture();
        assertTrue(red(before.getPixel((int) bottom[0], (int) bottom[1])));

        touch(MotionEvent.ACTION_DOWN, top);
        // The top copy is dragged 30 view pixels left.
        touch(MotionEvent.ACTION_MOVE, new float[]{top[0] - 30, top[1]});
        touch(MotionEvent.ACTION_UP, new float[]{top[0] - 30, top[1]});

        // the photo moved left in the lower heart too: blue now where red was
        assertTrue(blue(picture().getPixel((int) bottom[0], (int) bottom[1])));
    }

    @Test
    public void aTapOnACopyOffersItsRemoval() throws Exception {
        open();
        // The tap lands on the left half of the upper heart.
        float[] top = at(225, 200), bottom = at(225, 600);
        touch(MotionEvent.ACTION_DOWN, top);
        touch(MotionEvent.ACTION_UP, top);
        // The first item of the dialog shown for the tap removes the copy.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Bitmap picture = picture();
        // The removed heart becomes transparent while the other copy keeps its photo.
        assertEquals(0, Color.alpha(picture.getPixel((int) top[0], (int) top[1])));
        assertTrue(red(picture.getPixel((int) bottom[0], (int) bottom[1])));
    }

    @Test
    public void saveWritesTheFramesAreaAndClosesTheScreen() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Lets the save work finish before the folder is read.
        Tasks.settle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "photoapps/LovePhotoMirror").listFiles();
        assertEquals(1, saved.length);
        // The saved file is as wide as the frame's dest rect, not the whole view.
        assertEquals(view.getDestRect().width(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterBackTheCopiesStillDrawWhileTheScreenLeaves() throws Exception {
        open();
        activity.onBackPressed();
        // picture() afterwards passes only if drawing does not throw once the activity is
        // finishing.
        assertTrue(activity.isFinishing());
        // the exit animation draws the copies of the photo once more
        picture();
    }

    @Test
    public void withoutAPhotoTheScreenSaysSoAndCloses() {
        // No intent extra is given, so there is no photo path to load.
        LoveReplicationActivity screen = Robolectric.buildActivity(LoveReplicationActivity.class).setup().get();
        Tasks.settle();
        assertEquals(screen.getString(R.string.unable_to_load_bitmap), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOverlayShowsThePhotoInsideItsHeartOnly() {
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A 10x10 solid red photo is turned into an overlay.
        Overlay overlay = new Overlay(photo, RuntimeEnvironment.getApplication().getResources());
        Path heart = new Path();
        heart.moveTo(50, 30);
        // The heart path runs from a dip at (50,30) over two lobes, down to a point at (50,80),
        // with bounds about 10..90 across.
        heart.cubicTo(50, 10, 10, 10, 10, 40);
        heart.lineTo(50, 80);
        heart.lineTo(90, 40);
        heart.cubicTo(90, 10, 50, 10, 50, 30);
        heart.close();
        RectF bounds = new RectF();
        heart.computeBounds(bounds, true);
        // Scale is set on both axes before load, and load receives the heart's bounds and the path
        // itself.
        overlay.setScaleX(10);
        overlay.setScaleY(10);
        overlay.load(RuntimeEnvironment.getApplication().getResources(), bounds, heart);

        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(picture));
        // (50,50) lies inside the heart and shows the photo.
        assertEquals(Color.RED, picture.getPixel(50, 50));
        // (50,20) is above the dip between the lobes, and (15,75) is beside the lower point; both
        // are outside the heart and stay transparent.
        assertEquals(0, Color.alpha(picture.getPixel(50, 20)));
        assertEquals(0, Color.alpha(picture.getPixel(15, 75)));
        // Hit-testing follows the same heart outline as drawing.
        assertTrue(overlay.contains(50, 50));
        assertFalse(overlay.contains(15, 75));
    }
}
