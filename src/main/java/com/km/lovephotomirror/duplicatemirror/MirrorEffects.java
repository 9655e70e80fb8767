/*
 * Builds mirror-style collages by pasting a cut-out patch onto a background, scaled to several
 * sizes and sometimes mirrored left to right. Each compose method derives rectangles from
 * fractions of the background size and the mask's aspect ratio. It then chains poissonBlendPatch
 * calls, feeding each result in as the next background, so later copies sit on top.
 * poissonBlendPatch trims the mask with cropToOpaqueBounds, which reports the trimmed edges
 * through static fields, hands pixel arrays to Feature's blend routines and lays a diagonally
 * faded crop of the second blend over the first. Bitmaps passed in are recycled along the way, and
 * the shared static bounds mean calls must not overlap across threads.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.dexati.face.algorithm.Feature;

public class MirrorEffects {

    /**
     * Returns a new bitmap with its columns reversed by the -1 x-scale, at the same width and
     * height as the source; the source itself is left to the caller.
     */
    public static Bitmap flipHorizontal(Bitmap source){
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
        return dst;
    }

    /**
     * Copies a region and replaces each pixel's alpha with a ramp rising along the diagonal,
     * keeping red, green and blue. A region running past the right or bottom edge is shortened to
     * fit first; x and y must already be non-negative.
     */
    private static Bitmap cropWithAlphaGradient(Bitmap sourceBitmap, int x, int y, int w, int h) {
        if(x + w > sourceBitmap.getWidth())
            w -= x + w - sourceBitmap.getWidth();

        if(y + h > sourceBitmap.getHeight())
            h -= y + h - sourceBitmap.getHeight();

        Bitmap cropped = Bitmap.createBitmap(sourceBitmap, x, y, w, h);

        int[] cropPixels = new int[h*w];
        cropped.getPixels(cropPixels, 0, w, 0, 0, w, h);

        // alpha rises diagonally from the top-left corner to the bottom-right one
        double diag = 127.0;
        // Each axis adds at most 127, so alpha stays below 254 and never spills into the color
        // bits. Example: w = h = 100 gives alpha 0 at the top-left, 127 at (50, 50) and 251 at
        // (99, 99).
        double wRatio = diag/w;
        double hRatio = diag/h;
        for(int row = 0; row < h; row++){
            for(int col = 0; col < w; col++){
                int a = (int)(row*hRatio + col*wRatio);
                // The new pixel is the alpha ramp plus the old red, green and blue bytes, each
                // masked to 8 bits; the old alpha is dropped.
                int mask = a << 24;
                int p = cropPixels[row*w + col];
                p = (p >> 16)&0xff;
                mask |= (p << 16);
                p = (cropPixels[row*w + col] >> 8)&0xff;
                mask |= (p << 8);
                p = cropPixels[row*w + col]&0xff;
                mask |= p;
                cropPixels[row*w + col] = mask;
            }
        }
        return Bitmap.createBitmap(cropPixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Places five copies of the patch in a fan: a small one centred horizontally, mid-sized ones
     * at 30% and 70% of the width, and two large ones on the bottom edge at 15% and 85%. The
     * copies right of centre are mirrored. All sizes come from the background height and the
     * mask's aspect ratio, and every copy is vertically centred on the large left one.
     */
    public static Bitmap composeFiveOverlays(Bitmap background, Bitmap inPatch,
                                             Bitmap patchMask){

        Rect bgRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect patchRect = new Rect(0, 0, patchMask.getWidth(), patchMask.getHeight());

        final float aspectRatio = (float)patchRect.width()/(float)patchRect.height();

        final float heightRatio0 = 0.3f;
        final float heightRatio1 = 0.5f;
        final float heightRatio2 = 0.7f;

        // Example: a 1000×800 background and a 200×400 mask (aspect 0.5) give copies of 120×240,
        // 200×400 and 280×560.
        final float height0 = heightRatio0*bgRect.height();
        final float height1 = heightRatio1*bgRect.height();
        final float peak = heightRatio2*bgRect.height();
        final float width0 = aspectRatio*height0;
        final float width1 = aspectRatio*height1;
        final float peakWidth = aspectRatio*peak;

        Rect r;

        Rect patch_r0 = new Rect(0, 0, (int)width0, (int)height0);
        Rect patch_r1 = new Rect(0, 0, (int)width1, (int)height1);
        Rect patch_peak = new Rect(0, 0, (int)peakWidth, (int)peak);

        Rect patch_r1_flipped = new Rect(0, 0, (int)width1, (int)height1);
        Rect patch_peak_flipped = new Rect(0, 0, (int)peakWidth, (int)peak);


        //Adjust peak and flipped peak to be on the bottom of the bounds of the screen
        r = patch_peak;
        final float peakPosBot = 0.15f;
        // centerX() is read while the rect still sits at the origin, so it is half the width, and
        // subtracting it centres the copy on the target x. Example: 15% of 1000 is 150, minus 140
        // gives left 10, and top 800 - 560 = 240 puts it on the bottom edge, so its centre y is
        // 520.
        int x = (int)(bgRect.width()*peakPosBot) - r.centerX();
        int y = bgRect.height() - r.height();
        r.offsetTo(x, y);

        r = patch_peak_flipped;
        final float peakPosBot2 = 0.85f;
        x = (int)(bgRect.width()*peakPosBot2) - r.centerX();
        y = bgRect.height() - r.height();
        r.offsetTo(x, y);

        //AdjustHeight0 to peak vertical
        r = patch_r0;
        x = bgRect.centerX() - r.centerX();
        // Example continued: the 120×240 copy gets left 500 - 60 = 440 and top 520 - 120 = 400.
        // Copies may reach past the edges; the overlay rect in poissonBlendPatch is clamped to the
        // background.
        y = patch_peak.centerY() - r.centerY();
        r.offsetTo(x, y);

        //AdjustHeight1 to peak vertical
        r = patch_r1;
        x = (int)(bgRect.width() *0.3f) - r.centerX();
        y = patch_peak.centerY() - r.centerY();
        r.offsetTo(x, y);

        //AdjustHeight1 to peak vertical
        r = patch_r1_flipped;
        x = (int)(bgRect.width() *0.7f) - r.centerX();
        y = patch_peak.centerY() - r.centerY();
        r.offsetTo(x, y);

        //get the mirror and horizontally flipped versions of the patch.
        Bitmap patchMaskFlipped = MirrorEffects.flipHorizontal(patchMask);
        Bitmap patchFlipped = MirrorEffects.flipHorizontal(inPatch);

        Bitmap temp0;

        // Blends run from smallest to largest, so the two big bottom copies end up on top. Each
        // call recycles the background it is given, the caller's background on this first call, so
        // only the latest temp0 holds a usable bitmap.
        temp0 = MirrorEffects.poissonBlendPatch(background,
                Bitmap.createScaledBitmap(inPatch, patch_r0.width(), patch_r0.height(),true),
                Bitmap.createScaledBitmap(patchMask, patch_r0.width(), patch_r0.height(), true),
                patch_r0.left, patch_r0.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, patch_r1.width(), patch_r1.height(), true),
                Bitmap.createScaledBitmap(patchMask, patch_r1.width(), patch_r1.height(), true),
                patch_r1.left, patch_r1.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, patch_r1_flipped.width(), patch_r1_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, patch_r1_flipped.width(), patch_r1_flipped.height(),  true),
                patch_r1_flipped.left, patch_r1_flipped.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, patch_peak.width(), patch_peak.height(), true),
                Bitmap.createScaledBitmap(patchMask, patch_peak.width(), patch_peak.height(), true),
                patch_peak.left, patch_peak.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, patch_peak_flipped.width(), patch_peak_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, patch_peak_flipped.width(), patch_peak_flipped.height(), true),
                patch_peak_flipped.left, patch_peak_flipped.top);

        // The caller's patch and mask and both flipped copies are recycled here, so inPatch and
        // patchMask cannot be used after this returns.
        patchMask.recycle();
        patchMaskFlipped.recycle();
        inPatch.recycle();
        patchFlipped.recycle();

        return temp0;
    }

    /**
     * Blends one patch into the background at (xOffset, yOffset) and returns a new bitmap;
     * background and originalPatch are recycled and must not be used by the caller afterwards. The
     * mask is first trimmed to its non-zero area, and the offset moves by the trimmed left and top
     * edges so the trimmed area lands where it sat in the full mask.
     */
    public static Bitmap poissonBlendPatch(Bitmap background, Bitmap originalPatch,
                                           Bitmap patchMask,
                                           int xOffset, int yOffset){

        // cropToOpaqueBounds only lowers the mins and raises the maxes, so they are reset before
        // each call; otherwise bounds from an earlier patch would carry into this one.
        MirrorEffects.minX = 9999;
        MirrorEffects.minY = 9999;

        MirrorEffects.maxX = 0;
        MirrorEffects.maxY = 0;

        Log.e("lp", "offset x y "+ xOffset+" "+yOffset);
        // trim the patchmask to remove all the surrounding black (alpha = 000)
        Bitmap patchMask2 = MirrorEffects.cropToOpaqueBounds(patchMask);

        // get the new xOffset
        int ofx = xOffset + MirrorEffects.minX;

        // get the new yOffset
        int ofy = yOffset + MirrorEffects.minY;
        Log.e("lp", "offset1 x y "+ ofx+" "+ofy);

        float multiplier = 1;

        int W1 = background.getWidth();
        int H1 = background.getHeight();

        int W2 = originalPatch.getWidth();
        int H2 = originalPatch.getHeight();

        int W3 = patchMask2.getWidth();
        int H3 = patchMask2.getHeight();

        // All three pixel arrays are read before the bitmaps are recycled just below; a recycle
        // moved above its getPixels would read a recycled bitmap.
        int[] pixelsBackground = new int[W1*H1];
        background.getPixels(pixelsBackground, 0, W1, 0, 0, W1, H1);

        int[] pixelsOriginalPatch = new int[W2*H2];
        originalPatch.getPixels(pixelsOriginalPatch, 0, W2, 0, 0, W2, H2);

        int[] pixelsMaskPatch2 = new int[W3*H3];
        patchMask2.getPixels(pixelsMaskPatch2, 0, W3, 0, 0, W3, H3);

        if (background != null) {
            background.recycle();
        }
        if (patchMask2 != null) {
            patchMask2.recycle();
        }
        if (originalPatch != null) {
            originalPatch.recycle();
        }

        // Both Feature results are wrapped as W1×H1 bitmaps, so each must hold at least W1*H1
        // pixels. The first becomes the base layer, and the second is the source of the faded
        // overlay.
        Bitmap foreground = Bitmap.createBitmap(Feature.poissonBlend(pixelsBackground, W1, H1, pixelsOriginalPatch, W2, H2,
                pixelsMaskPatch2, W3, H3, ofx, ofy, MirrorEffects.minX, MirrorEffects.minY, multiplier, 0), W1, H1,
                Bitmap.Config.ARGB_8888);
        Bitmap semi_transparent = Bitmap.createBitmap(Feature.poissonBlendR(pixelsBackground, W1, H1, pixelsOriginalPatch, W2, H2,
                pixelsMaskPatch2, W3, H3, ofx, ofy, MirrorEffects.minX, MirrorEffects.minY, multiplier, 0), W1, H1,
                Bitmap.Config.ARGB_8888);

        // The overlay covers the trimmed mask's footprint in background coordinates, clamped at
        // the edges. Example: ofx = -5 and W3 = 50 give left 0 and right 45, so width 45; a right
        // edge of 1000 or more on a 1000-wide background becomes 999.
        Rect r = new Rect(ofx, ofy, ofx+W3, ofy+H3);

        Bitmap temp = semi_transparent;

        r.left = r.left < 0 ? 0: r.left;
        r.right = r.right < temp.getWidth() ? r.right : temp.getWidth() - 1;
        r.top = r.top < 0 ? 0: r.top;
        r.bottom = r.bottom < temp.getHeight() ? r.bottom : temp.getHeight() - 1;

        // crop and add alpha gradient
        Bitmap patchCropped = cropWithAlphaGradient(temp, r.left, r.top, r.width(), r.height());

        // A fresh bitmap is needed because the background parameter was recycled above. The full
        // blend is drawn first, then the faded crop on top at the clamped corner.
        background = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas g = new Canvas(background);
        g.drawBitmap(foreground, 0.0f, 0.0f, null);
        g.drawBitmap(patchCropped, r.left, r.top, null);
        foreground.recycle();
        temp.recycle();
        patchCropped.recycle();


        // Asks the runtime to collect the several full-size intermediates released during this
        // call.
        System.gc();
        return background;

    }

    /**
     * Trimmed mask bounds in mask pixels, written by cropToOpaqueBounds and read by
     * poissonBlendPatch right after it returns. minX and maxX are columns, minY and maxY rows, and
     * being static they are shared by every call.
     */
    private static int minX;
    private static int maxX;
    private static int minY;
    private static int maxY;
    private static int boundsWidth;
    private static int boundsHeight;

    /**
     * Turns the mask into a black-and-white map, where exactly-zero pixels become opaque black and
     * all others opaque white, then crops it to the box around the white pixels plus a margin. It
     * expects minX and minY high and maxX and maxY low on entry, as poissonBlendPatch sets them,
     * and leaves the box in the static fields.
     */
    private static Bitmap cropToOpaqueBounds(Bitmap sourceBitmap) {
        int offset = 3;

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        int[] pixels = new int[w*h];
        int p = 0;
        sourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Here y walks columns (up to w) and x walks rows (up to h), so pixels[x*w + y] is row x,
        // column y, and minX and maxX end up as column bounds.
        for(int y = 0; y < w; y++){
            for(int x = 0; x < h; x++){
                p = pixels[x*w + y];
                if(p == 0){
                    pixels[x*w + y] = Color.BLACK;
                } else{
                    pixels[x*w + y] = Color.WHITE;
                    if(y < minX)
                        minX = y;
                    if(y > maxX)
                        maxX = y;
                    if(x < minY)
                        minY = x;
                    if(x > maxY)
                        maxY = x;
                }
            }
        }

        // The mins are raised to at least 3 so the reads at minX-1 and minY-1 below stay inside
        // the array.
        minX = minX > offset? minX : offset;
        minY = minY > offset? minY : offset;

        maxX = maxX < sourceBitmap.getWidth() ? maxX : sourceBitmap.getWidth() - offset;
        maxY = maxY < sourceBitmap.getHeight() ? maxY : sourceBitmap.getHeight() - offset;

        // Example: a 100-wide mask with white in columns 20 to 60 gives boundsWidth 60 - 20 + 3 =
        // 43, and the copy below reads columns 19 to 61. An all-zero mask leaves the mins above
        // the maxes, so the size comes out negative and no bitmap can be made.
        boundsWidth = maxX - minX + offset;
        boundsHeight = maxY - minY + offset;

        // Shortens the box when its last column would fall past the bitmap; at a width of 62 the
        // example above still fits, since 20 + 43 - 1 = 62 is not greater.
        if(sourceBitmap.getWidth() < minX + boundsWidth - 1){
            int outsideW = minX + boundsWidth - 1 -sourceBitmap.getWidth();
            boundsWidth -= outsideW;
        }
        if(sourceBitmap.getHeight() < minY + boundsHeight - 1){
            int outsideH = minY + boundsHeight - 1 - sourceBitmap.getHeight();
            boundsHeight -= outsideH;
        }

        int[] croppedPixels = new int[boundsWidth*boundsHeight];
        for(int x = 0; x < boundsWidth; x++){
            for(int y = 0; y < boundsHeight; y++){
                croppedPixels[y*boundsWidth + x] = pixels[(minY+y-1)*w + (minX+x-1)];
            }
        }
        return Bitmap.createBitmap(croppedPixels, boundsWidth, boundsHeight,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Blends nine copies in two rows of falling size that meet in the middle. The largest plain
     * copy stands on the bottom edge at 10% of the width and the largest mirrored one at 90%, with
     * smaller copies stepping inward from each side. All are vertically centred on the largest.
     */
    public static Bitmap composeNineOverlays(Bitmap background, Bitmap inPatch,
                                             Bitmap patchMask){
        Rect bgRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect patchRect = new Rect(0, 0, patchMask.getWidth(), patchMask.getHeight());

        final float aspectRatio = (float)patchRect.width()/(float)patchRect.height();

        final float heightRatio0 = 0.8f;
        final float heightRatio1 = 0.7f;
        final float heightRatio2 = 0.6f;
        final float heightRatio3 = 0.5f;
        final float heightRatio4 = 0.4f;
        final float heightRatio5 = 0.3f;
        final float height0 = heightRatio0*bgRect.height();
        final float height1 = heightRatio1*bgRect.height();
        final float height2 = heightRatio2*bgRect.height();
        final float height3 = heightRatio3*bgRect.height();
        final float height4 = heightRatio4*bgRect.height();
        final float height5 = heightRatio5*bgRect.height();
        final float width0 = aspectRatio*height0;
        final float width1 = aspectRatio*height1;
        final float width2 = aspectRatio*height2;
        final float width3 = aspectRatio*height3;
        final float width4 = aspectRatio*height4;
        final float width5 = aspectRatio*height5;

        //one rect per height, placed below
        Rect r0 = new Rect(0, 0, (int)width0, (int)height0);
        Rect r1 = new Rect(0, 0, (int)width1, (int)height1);
        Rect r2 = new Rect(0, 0, (int)width2, (int)height2);
        Rect r3 = new Rect(0, 0, (int)width3, (int)height3);
        Rect r4 = new Rect(0, 0, (int)width4, (int)height4);
        Rect r5 = new Rect(0, 0, (int)width5, (int)height5);

        //flipped
        Rect r0_flipped = new Rect(0, 0, (int)width0, (int)height0);
        Rect r1_flipped = new Rect(0, 0, (int)width1, (int)height1);
        Rect r2_flipped = new Rect(0, 0, (int)width2, (int)height2);
        Rect r3_flipped = new Rect(0, 0, (int)width3, (int)height3);
        Rect r4_flipped = new Rect(0, 0, (int)width4, (int)height4);
        Rect r5_flipped = new Rect(0, 0, (int)width5, (int)height5);

        Rect r;

        //place the images
        final float peakPositionRatio = 0.1f;

        r = r0;
        int x = (int)(bgRect.width()*peakPositionRatio) - r.centerX();
        int y = bgRect.height() - r.height();
        r.offsetTo(x, y);

        // flipped
        r = r0_flipped;
        final float peakPositionRatioFlipped = 0.9f;
        x = (int)(bgRect.width()*peakPositionRatioFlipped) - r.centerX();
        y = bgRect.height() - r.height();
        r.offsetTo(x, y);

        //Adjup peak2 to peak vertical
        r = r1;
        x = (int)(bgRect.width()*0.2f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak3 to peak vertical
        r = r2;
        x = (int)(bgRect.width()*0.3f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak4 to peak vertical
        r = r3;
        x = (int)(bgRect.width()*0.4f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak5 to peak vertical
        r = r4;
        x = (int)(bgRect.width()*0.5f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak6 to peak vertical
        r = r5;
        x = (int)(bgRect.width()*0.55f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);

        // flipped
        //Adjup peak2 to peak vertical
        r = r1_flipped;
        x = (int)(bgRect.width()*0.8f) - r.centerX();
        y = r0_flipped.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak3 to peak vertical
        r = r2_flipped;
        x = (int)(bgRect.width()*0.7f) - r.centerX();
        y = r0_flipped.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak4 to peak vertical
        r = r3_flipped;
        x = (int)(bgRect.width()*0.6f) - r.centerX();
        y = r0_flipped.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak5 to peak vertical
        r = r4_flipped;
        x = (int)(bgRect.width()*0.5f) - r.centerX();
        y = r0_flipped.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak6 to peak vertical
        r = r5_flipped;
        x = (int)(bgRect.width()*0.45f) - r.centerX();
        y = r0_flipped.centerY() - r.centerY();
        r.offsetTo(x, y);

        //get the mirror and horizontally flipped versions of the patch.
        Bitmap patchMaskFlipped = MirrorEffects.flipHorizontal(patchMask);
        Bitmap patchFlipped = MirrorEffects.flipHorizontal(inPatch);

        Bitmap temp0;

        // Blending starts with the smallest copy used and alternates sides as sizes grow, so the
        // two largest land on top last. This first call recycles the caller's background.
        temp0 = MirrorEffects.poissonBlendPatch(background,
                Bitmap.createScaledBitmap(patchFlipped, r4_flipped.width(), r4_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, r4_flipped.width(), r4_flipped.height(), true),
                r4_flipped.left, r4_flipped.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, r3.width(), r3.height(), true),
                Bitmap.createScaledBitmap(patchMask, r3.width(), r3.height(), true),
                r3.left, r3.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, r3_flipped.width(), r3_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, r3_flipped.width(), r3_flipped.height(), true),
                r3_flipped.left, r3_flipped.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, r2.width(), r2.height(), true),
                Bitmap.createScaledBitmap(patchMask, r2.width(), r2.height(), true),
                r2.left, r2.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, r2_flipped.width(), r2_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, r2_flipped.width(), r2_flipped.height(), true),
                r2_flipped.left, r2_flipped.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, r1.width(), r1.height(), true),
                Bitmap.createScaledBitmap(patchMask, r1.width(), r1.height(), true),
                r1.left, r1.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, r1_flipped.width(), r1_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, r1_flipped.width(), r1_flipped.height(), true),
                r1_flipped.left, r1_flipped.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch, r0.width(), r0.height(), true),
                Bitmap.createScaledBitmap(patchMask, r0.width(), r0.height(), true),
                r0.left, r0.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(patchFlipped, r0_flipped.width(), r0_flipped.height(), true),
                Bitmap.createScaledBitmap(patchMaskFlipped, r0_flipped.width(), r0_flipped.height(), true),
                r0_flipped.left, r0_flipped.top);

        // The inputs and the flipped copies are recycled, so the caller can no longer use inPatch
        // or patchMask.
        patchMask.recycle();
        patchMaskFlipped.recycle();
        inPatch.recycle();
        patchFlipped.recycle();
        return temp0;
    }

    /**
     * Works like the other compose methods but without mirroring. It places six copies from 80%
     * down to 30% of the background height, with the largest on the bottom edge at 10% of the
     * width and the rest stepping right to 65%. All are vertically centred on the largest.
     */
    public static Bitmap composeSixOverlays(Bitmap background, Bitmap inPatch, Bitmap patchMask){
        Rect bgRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect patchRect = new Rect(0, 0, patchMask.getWidth(), patchMask.getHeight());

        final float aspectRatio = (float)patchRect.width()/(float)patchRect.height();

        final float heightRatio0 = 0.8f;
        final float heightRatio1 = .7f;
        final float heightRatio2 = 0.6f;
        final float heightRatio3 = 0.5f;
        final float heightRatio4 = 0.4f;
        final float heightRatio5 = 0.3f;

        final float height0 = heightRatio0*bgRect.height();
        final float height1 = heightRatio1*bgRect.height();
        final float height2 = heightRatio2*bgRect.height();
        final float height3 = heightRatio3*bgRect.height();
        final float height4 = heightRatio4*bgRect.height();
        final float height5 = heightRatio5*bgRect.height();

        final float width0 = aspectRatio*height0;
        final float width1 = aspectRatio*height1;
        final float width2 = aspectRatio*height2;
        final float width3 = aspectRatio*height3;
        final float width4 = aspectRatio*height4;
        final float width5 = aspectRatio*height5;

        //one rect per height, placed below
        Rect r0 = new Rect(0, 0, (int)width0, (int)height0);
        Rect r1 = new Rect(0, 0, (int)width1, (int)height1);
        Rect r2 = new Rect(0, 0, (int)width2, (int)height2);
        Rect r3 = new Rect(0, 0, (int)width3, (int)height3);
        Rect r4 = new Rect(0, 0, (int)width4, (int)height4);
        Rect r5 = new Rect(0, 0, (int)width5, (int)height5);
        Rect r;

        //place these new images
        final float peakPositionRatio = 0.1f;
        r = r0;
        int x = (int)(bgRect.width()*peakPositionRatio) - r.centerX();
        int y = bgRect.height() - r.height();
        r.offsetTo(x, y);
        //Adjup peak2 to peak vertical
        r = r1;
        x = (int)(bgRect.width()*0.25f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak3 to peak vertical
        r = r2;
        x = (int)(bgRect.width()*0.35f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak4 to peak vertical
        r = r3;
        x = (int)(bgRect.width()*0.45f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak5 to peak vertical
        r = r4;
        x = (int)(bgRect.width()*0.55f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);
        //Adjup peak6 to peak vertical
        r = r5;
        x = (int)(bgRect.width()*0.65f) - r.centerX();
        y = r0.centerY() - r.centerY();
        r.offsetTo(x, y);

        Bitmap temp0;
        // Blends run from the smallest (r5) to the largest (r0), so each larger copy covers
        // smaller ones where they overlap; the first call recycles the caller's background.
        temp0 = MirrorEffects.poissonBlendPatch(background,
                Bitmap.createScaledBitmap(inPatch,
                r5.width(), r5.height(), true),
                Bitmap.createScaledBitmap(patchMask,
                r5.width(), r5.height(), true),
                r5.left, r5.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch,
                r4.width(), r4.height(), true),
                Bitmap.createScaledBitmap(patchMask,
                r4.width(), r4.height(), true),
                r4.left, r4.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch,
                r3.width(), r3.height(), true),
                Bitmap.createScaledBitmap(patchMask,
                r3.width(), r3.height(), true),
                r3.left, r3.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch,
                r2.width(), r2.height(), true),
                Bitmap.createScaledBitmap(patchMask,
                r2.width(), r2.height(), true),
                r2.left, r2.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch,
                r1.width(), r1.height(), true),
                Bitmap.createScaledBitmap(patchMask,
                r1.width(), r1.height(), true),
                r1.left, r1.top);
        temp0 = MirrorEffects.poissonBlendPatch(temp0,
                Bitmap.createScaledBitmap(inPatch,
                r0.width(), r0.height(), true),
                Bitmap.createScaledBitmap(patchMask,  r0.width(), r0.height(), true),
                r0.left, r0.top);
        // Only the patch and mask are recycled here, since this variant makes no flipped copies.
        patchMask.recycle();
        inPatch.recycle();
        return temp0;
    }
}
