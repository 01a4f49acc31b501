// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

/**
 * The app's route delegate: b() opens a native page, c() a Flutter page, a() handles a pop and
 * returns whether it did (c0.a is the default).
 */
public interface d0 {
    boolean a(f0 options);

    void b(f0 options);

    void c(f0 options);
}
