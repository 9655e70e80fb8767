package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the ad network client, which can't be had here: no ad is ever ready, and showing
 * one does nothing.
 */
public class AdManager {

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
