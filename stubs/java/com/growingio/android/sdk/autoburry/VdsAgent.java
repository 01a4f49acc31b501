// Stand-in for GrowingIO (not served here): only the members this app calls.
package com.growingio.android.sdk.autoburry;

import android.view.View;

/** Click tracking hook; tracks nothing here. */
public final class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }
}
