// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.util;

/** The values the SDK loader found; ready once they are set. */
public final class SdkStore {
    private static volatile String[] values;

    private SdkStore() {
    }

    public static boolean isReady() {
        return values != null;
    }

    /** Boolean.TRUE once the values are set. */
    public static Object getValue() {
        return values != null;
    }

    public static void setValues(String[] loaded) {
        values = loaded;
    }
}
