// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** Name under which part of the app calls {@link XXPermissions}: d = isGranted, o = with, k/l = startPermissionActivity. */
public final class h0 {
    private h0() {
    }

    public static boolean d(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public static XXPermissions o(Context context) {
        return XXPermissions.with(context);
    }

    public static void k(Activity activity) {
        XXPermissions.startPermissionActivity(activity);
    }

    public static void l(Activity activity, List<String> permissions) {
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
