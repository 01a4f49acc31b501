// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.mixpush;

import org.json.JSONObject;

import java.io.Serializable;

/** Vendor push settings; the app sets none, and the in-process client pushes nothing. */
public class MixPushConfig implements Serializable {
    /** A null object gives null. */
    public static MixPushConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Any non-null JSON gives an empty instance here with its fields ignored, unlike NIM,
        // which reads the vendor push settings from it.
        return new MixPushConfig();
    }

    public JSONObject toJson() {
        return new JSONObject();
    }
}
