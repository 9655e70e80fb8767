package com.km.lovephotomirror.lovephotomirror.imageutil;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps a value in the app's shared preferences.
 */
public class PreferenceHelper {

    public static void saveValue(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("value", value).apply();
    }
}
