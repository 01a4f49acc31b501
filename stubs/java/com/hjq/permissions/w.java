// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** Name under which part of the app calls {@link XXPermissions}: e = isGranted, n = with, l/m = startPermissionActivity. */
public final class w {
    private w() {
    }

    public static boolean e(Context context, String[]... groups) {
        return XXPermissions.isGranted(context, groups);
    }

    public static XXPermissions n(Context context) {
        return XXPermissions.with(context);
    }

    public static void l(Activity activity, List<String> permissions, int requestCode) {
        XXPermissions.startPermissionActivity(activity, permissions, requestCode);
    }

    public static void m(Activity activity, String[]... groups) {
        XXPermissions.startPermissionActivity(activity, groups);
    }
}
