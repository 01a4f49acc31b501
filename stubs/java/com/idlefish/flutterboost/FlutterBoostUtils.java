// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import java.util.UUID;

public final class FlutterBoostUtils {
    private FlutterBoostUtils() {
    }

    /** A unique id for one container of the given page. */
    public static String createUniqueId(String url) {
        return UUID.randomUUID().toString() + "_" + url;
    }
}
