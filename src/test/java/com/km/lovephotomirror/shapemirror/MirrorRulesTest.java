/*
 * A Robolectric test of MirrorModes with LEFT_MIRROR and a single circular path on a 200x200 area.
 * A 100x100 photo graded from black to white is drawn through it. Pixels are then sampled in
 * mirrored pairs and outside the circle.
 */
package com.km.lovephotomirror.shapemirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MirrorRulesTest {

    @Test
    public void theRightHalfShowsTheLeftHalfsMirrorImageInsideThePathsOnly() {
        // a photo graded from black at the left to white at the right
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // The grey level is x*2, from 0 at the left to 198 at the right.
                photo.setPixel(x, y, Color.rgb(x * 2, x * 2, x * 2));
            }
        }
        Path circle = new Path();
        // A circle of radius 60 about the centre of the 200x200 area.
        circle.addCircle(100, 100, 60, Path.Direction.CW);
        MirrorModes mirror = new MirrorModes(RuntimeEnvironment.getApplication(), photo, 200, 200,
                MirrorModes.MirrorSide.LEFT_MIRROR, -1, null, Collections.singletonList(circle), new RectF(0, 0, 200, 200));
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        mirror.draw(new Canvas(picture));

        for (int d = 5; d < 55; d += 10) {
            // For d = 5, 15, …, 45, columns 100-d and 99+d mirror each other about the line
            // between columns 99 and 100.
            int left = picture.getPixel(100 - d, 100), right = picture.getPixel(99 + d, 100);
            assertEquals(255, Color.alpha(left));
            // Matching red within 8 allows for resampling of the photo.
            assertEquals(Color.red(left), Color.red(right), 8);
        }
        // the photo's left side is further out, so it darkens away from the centre line
        assertTrue(Color.red(picture.getPixel(50, 100)) < Color.red(picture.getPixel(95, 100)));
        // Corners such as (10,10) are about 127 from the circle's centre, outside it, and stay
        // transparent.
        assertEquals(0, Color.alpha(picture.getPixel(10, 10)));
        assertEquals(0, Color.alpha(picture.getPixel(190, 10)));
    }

}
