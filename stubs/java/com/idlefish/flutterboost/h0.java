// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import java.util.UUID;

public final class h0 {
    private h0() {
    }

    /** A unique id for one container of the given page. */
    public static String b(String url) {
        return UUID.randomUUID().toString() + "_" + url;
    }
}
