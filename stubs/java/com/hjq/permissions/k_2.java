// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of a permission request, under the names part of the app uses: b as
 * {@link OnPermissionCallback#onGranted}, a as {@link OnPermissionCallback#onDenied}.
 */
public interface k_2 {
    default void a(List<String> permissions, boolean doNotAskAgain) {
    }

    void b(List<String> permissions, boolean allGranted);
}
