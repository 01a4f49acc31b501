// Stand-in for XXPermissions (com.hjq.permissions; not served here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** Name part of the app uses: a as the default denial handling of {@link k_2}. */
public final class j_2 {
    private j_2() {
    }

    /** The default denial handling: nothing. */
    public static void a(k_2 callback, List<String> permissions, boolean doNotAskAgain) {
    }
}
