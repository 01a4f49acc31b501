/*
 * Wraps the system Vibrator for a single pattern buzz.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.os.Vibrator;

public class AlertUtil {

    /**
     * Vibrates once with the given off/on pattern in milliseconds; nothing happens on a device
     * without a vibrator.
     */
    public static void alert(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Repeat index -1 plays the pattern once. pattern[0] is the delay before the first
            // buzz, so {0, 200} vibrates for 200 ms straight away.
            vibrator.vibrate(pattern, -1);
        }
    }
}
