// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.utils;

import android.util.Log;

/** Debug log of the SDK, written while logging is enabled (OneLoginHelper.setLogEnable). */
public final class DebugLog {
    private static final String TAG = "OneLogin";
    private static volatile boolean enabled;

    private DebugLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
