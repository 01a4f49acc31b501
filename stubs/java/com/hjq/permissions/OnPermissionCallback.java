// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** Result of a permission request. */
public interface OnPermissionCallback {
    /** {@code permissions} were granted; {@code allGranted} when that is every requested one. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** {@code permissions} were denied; {@code doNotAskAgain} when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
