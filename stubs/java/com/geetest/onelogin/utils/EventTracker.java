// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.utils;

/** Event tracking of the SDK: tracks nothing. */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String event) {
    }
}
