// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

/**
 * The app's route delegate: pushNativeRoute() opens a native page, pushFlutterRoute() a Flutter
 * page, popRoute() handles a pop and returns whether it did (by default it does not).
 */
public interface FlutterBoostDelegate {
    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
