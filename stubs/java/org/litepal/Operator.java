// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds the application context and the main-thread handler. */
public class Operator {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Context context;

    public static Handler getHandler() {
        return HANDLER;
    }

    static void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /** The context given to {@link LitePal#initialize}. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return context;
    }
}
