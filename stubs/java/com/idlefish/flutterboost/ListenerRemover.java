// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

/** Returned for an event subscription; remove() ends it. */
public interface ListenerRemover {
    void remove();
}
