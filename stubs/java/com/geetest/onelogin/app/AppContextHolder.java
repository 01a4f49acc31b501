// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.app;

import android.content.Context;

/** The application context OneLoginHelper.init was given. */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
