// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checks permissions through the framework and requests the missing ones from the activity. */
public class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    /** Requests the permissions not yet granted; answers at once when all are. */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("permissions can only be requested from an activity");
        }
        PermissionFragment.request(activity, new ArrayList<>(permissions), callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, systemName(p)) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isGranted(context, group)) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where permissions can be granted by hand. */
    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(settingsIntent(activity));
    }

    /**
     * The permissions are ignored and the app's details page always opens, whereas XXPermissions
     * picks a settings page suited to the permissions given.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        startPermissionActivity(activity);
    }

    /**
     * Likewise the groups are ignored here, where XXPermissions would choose the settings page
     * from them.
     */
    public static void startPermissionActivity(Activity activity, String[]... groups) {
        startPermissionActivity(activity);
    }

    /**
     * The same app details page opens whatever the permissions; only the request code is used, for
     * startActivityForResult.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions, int requestCode) {
        activity.startActivityForResult(settingsIntent(activity), requestCode);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /** Below Android 13 the media permissions are covered by READ_EXTERNAL_STORAGE. */
    static String systemName(String permission) {
        if (Build.VERSION.SDK_INT < 33 && permission.startsWith("android.permission.READ_MEDIA_")) {
            return "android.permission.READ_EXTERNAL_STORAGE";
        }
        return permission;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
