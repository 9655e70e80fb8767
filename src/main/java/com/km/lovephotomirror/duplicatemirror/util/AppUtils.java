/*
 * Reads and writes two on/off settings for the cut screen in the private preferences file
 * "duplicate_mirror". Each reads true until false is stored; only "show_help" has a setter here,
 * and it stores with apply(), which writes to disk in the background.
 */
package com.km.lovephotomirror.duplicatemirror.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cut screen's settings, kept in shared preferences. Help and instructions are on until turned
 * off.
 */
public class AppUtils {

    private static final String PREFERENCES = "duplicate_mirror";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isShowHelp(Context context) {
        return preferences(context).getBoolean("show_help", true);
    }

    public static void setShowHelp(Context context, boolean showHelp) {
        preferences(context).edit().putBoolean("show_help", showHelp).apply();
    }

    public static boolean isInstructionEnabled(Context context) {
        return preferences(context).getBoolean("show_instruction", true);
    }
}
