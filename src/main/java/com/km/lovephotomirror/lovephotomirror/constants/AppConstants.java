/*
 * Two parallel arrays of nine drawable ids, a frame and its thumbnail at the same index, and a
 * static bitmap that one screen can leave for another. The bitmap stays referenced until some code
 * sets the field to null.
 */
package com.km.lovephotomirror.lovephotomirror.constants;

import android.graphics.Bitmap;

import com.km.lovephotomirror.R;

/**
 * The love mirror's frames and their thumbnails, entry for entry, and a bitmap kept between
 * screens.
 */
public class AppConstants {

    public static final int[] frameIds = {R.drawable.lovemip_1, R.drawable.lovemip_2, R.drawable.lovemip_3,
            R.drawable.lovemip_4, R.drawable.lovemip_5, R.drawable.lovemip_6, R.drawable.lovemip_7,
            R.drawable.lovemip_8, R.drawable.lovemip_9};

    /**
     * thumbIds[i] is the thumbnail of frameIds[i], so both arrays must keep the same length and
     * order.
     */
    public static final int[] thumbIds = {R.drawable.thumb_love_m1_normal, R.drawable.thumb_love_m2_normal,
            R.drawable.thumb_love_m3_normal, R.drawable.thumb_love_m4_normal, R.drawable.thumb_love_m5_normal,
            R.drawable.thumb_love_m6_normal, R.drawable.thumb_love_m7_normal, R.drawable.thumb_love_m8_normal,
            R.drawable.thumb_love_m9_normal};

    public static Bitmap cachedBitmap;
}
