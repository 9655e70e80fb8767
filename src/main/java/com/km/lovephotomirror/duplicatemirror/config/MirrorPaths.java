/*
 * Static storage settings: the external-storage folder for saved cut images and the suffixes that
 * pair each cropped file with its original.
 */
package com.km.lovephotomirror.duplicatemirror.config;

import android.os.Environment;

import java.io.File;

public class MirrorPaths {

    public static int maxCount = 30;

    public static final String saveDir = Environment.getExternalStorageDirectory() + File.separator
            + "photoapps" + File.separator
            + "LovePhotoMirror" + File.separator
            + "AdvanceCut";

    public static String croppedSuffix = "_cropped";

    public static String originalSuffix = "_original";

}
