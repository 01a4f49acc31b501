// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

public final class Permission {
    private Permission() {
    }

    public static final class Group {
        private Group() {
        }

        public static final String[] CALENDAR = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    }
}
