/*
 * Checks composeFiveOverlays on a grey 100x60 background and a 40x40 cut-out that is opaque only
 * in its middle columns. The result must keep the background's size. Row 10, near the top, must
 * stay grey across its whole width. Row 45, near the bottom, must change in more than 20 columns.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlendRulesTest {

    /**
     * Opaque mid-grey, so any pasted black, white or blend of the two shows up as a change.
     */
    private static final int GREY = 0xff808080;

    /** Columns alternating black and white, inside an opaque square of the given size. */
    private static int[] stripes(int size) {
        // Pixel i sits in column i % size, so even columns are black and odd ones white, the same
        // on every row.
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (i % size) % 2 == 0 ? Color.BLACK : Color.WHITE;
        }
        return pixels;
    }

    @Test
    public void fiveCopiesArePastedLowOnTheBackgroundAndLeaveTheTopAlone() {
        Bitmap background = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        background.eraseColor(GREY);
        Bitmap person = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        person.setPixels(stripes(40), 0, 40, 0, 0, 40, 40);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // Clearing columns 0..9 and 30..39 leaves a 20-column opaque strip, so only the
                // middle of each copy can alter the background.
                if (x < 10 || x >= 30) {
                    person.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }

        Bitmap result = MirrorEffects.composeFiveOverlays(background, person, person.copy(Bitmap.Config.ARGB_8888, false));

        assertEquals(100, result.getWidth());
        assertEquals(60, result.getHeight());
        // the largest copies are 70% of the height, standing on the bottom edge
        for (int x = 0; x < 100; x++) {
            // Copies at 70% of a 60-pixel height are 42 pixels tall and start at row 18, so row 10
            // lies above all of them.
            assertEquals(GREY, result.getPixel(x, 10));
        }
        int changed = 0;
        for (int x = 0; x < 100; x++) {
            changed += result.getPixel(x, 45) != GREY ? 1 : 0;
        }
        assertTrue("changed " + changed, changed > 20);
    }
}
