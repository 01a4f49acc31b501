// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

/** Name under which part of the app implements {@link OnPermissionCallback}. */
public interface h_2 extends OnPermissionCallback {
}
