package com.brileno.ubisyssafety;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock, except that SystemClock.sleep off the main thread really sleeps (Robolectric's
 * only moves its clock on, so the home banner's 4 s loop would spin). Named in robolectric.properties.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        // On the main thread the paused clock is only moved on, so timing driven by the looper
        // stays instant.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the interrupted thread's loop can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
