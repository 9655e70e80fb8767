package com.km.lovephotomirror;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Lets background tasks and the main looper run until the screen settles. */
public class Tasks {

    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
