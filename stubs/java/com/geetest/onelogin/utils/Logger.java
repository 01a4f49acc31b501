// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.utils;

public final class Logger {
    private Logger() {
    }

    public static void debug(String message) {
        DebugLog.debug(message);
    }
}
