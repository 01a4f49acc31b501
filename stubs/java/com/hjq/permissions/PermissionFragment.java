// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** A view-less fragment that asks the system for permissions and hands the answer to the callback. */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5850;
    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Re-created by the system without its request: nothing to answer.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String p : permissions) {
            names.add(XXPermissions.systemName(p));
        }
        requestPermissions(names.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            String name = XXPermissions.systemName(p);
            boolean ok = false;
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    ok = results[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (ok) {
                granted.add(p);
            } else {
                denied.add(p);
                if (activity != null && !activity.shouldShowRequestPermissionRationale(name)) {
                    never = true;
                }
            }
        }
        OnPermissionCallback cb = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            cb.onGranted(granted, true);
            return;
        }
        cb.onDenied(denied, never);
        if (!granted.isEmpty()) {
            cb.onGranted(granted, false);
        }
    }
}
