// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.listener;

import android.content.Context;

/** Click handler of a view added to the auth page. */
public interface CustomInterface {
    void onClick(Context context);
}
