// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import java.util.Map;

/** Hears the events sent under one key. */
public interface EventListener {
    void onEvent(String key, Map<String, Object> args);
}
