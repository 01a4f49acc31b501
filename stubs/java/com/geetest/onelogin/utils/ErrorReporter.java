// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.utils;

/** Error reporting of the SDK: the error is logged and sent nowhere. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        DebugLog.debug(String.valueOf(error));
    }
}
