// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

/** The default behaviour of d0. */
public final class c0 {
    private c0() {
    }

    /** The default pop: not handled by the delegate. */
    public static boolean a(d0 delegate, f0 options) {
        return false;
    }
}
