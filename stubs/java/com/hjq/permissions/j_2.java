// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** Names part of the app uses: a as the default denial handling of {@link k_2}, a_2 as {@link Permission.Group}. */
public final class j_2 {
    private j_2() {
    }

    /** The default denial handling: nothing. */
    public static void a(k_2 callback, List<String> permissions, boolean doNotAskAgain) {
    }

    public static final class a_2 {
        private a_2() {
        }

        /** Same as {@link Permission.Group#CALENDAR}. */
        public static final String[] b = Permission.Group.CALENDAR;
    }
}
