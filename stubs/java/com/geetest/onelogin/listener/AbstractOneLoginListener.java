// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

/** Hears the token result and the auth page's events; only onResult must be written. */
public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject result);

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthWebActivityCreate(Activity activity) {
    }

    public void onLoginButtonClick() {
    }

    public void onPrivacyClick(String name, String url) {
    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }
}
