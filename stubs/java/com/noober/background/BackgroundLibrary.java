// Stand-in for BackgroundLibrary (com.noober.background; not served here): only the members this app calls.
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

/** The layouts here carry no bl_ background attributes, so nothing is hooked into the inflater. */
public class BackgroundLibrary {
    public static LayoutInflater inject(Context context) {
        return LayoutInflater.from(context);
    }
}
