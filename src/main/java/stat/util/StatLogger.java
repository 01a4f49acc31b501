/*
 * Logging entry points for the statistics code: each reads StatManager's debug flag, except that
 * the tagged ones return at once on a null tag.
 */
package stat.util;

import android.util.Log;

import app.stat.StatManager;

// Only logInfo writes to the log; the other methods only query the debug flag.
public class StatLogger {
    public static void logDebug(String message) {
        StatManager.getInstance().isDebugMode();
    }

    public static void logDebugWithTag(String tag, String message) {
        // A null tag returns before the debug flag is read.
        if (tag == null) {
            return;
        }
        StatManager.getInstance().isDebugMode();
    }

    public static void logWarn(String message) {
        StatManager.getInstance().isDebugMode();
    }

    public static void logWarnWithTag(String tag, String message) {
        if (tag == null) {
            return;
        }
        StatManager.getInstance().isDebugMode();
    }

    public static void logInfo(String tag, String message) {
        if (tag == null) {
            return;
        }
        if (StatManager.getInstance().isDebugMode()) {
            Log.i(tag, message);
        }
    }
}
