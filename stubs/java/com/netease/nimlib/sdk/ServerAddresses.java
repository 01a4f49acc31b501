// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk;

import org.json.JSONObject;

import java.io.Serializable;

/** Private server addresses; the app sets none, so the in-process client holds nothing here. */
public class ServerAddresses implements Serializable {
    /** A null object gives null. */
    public static ServerAddresses fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Any non-null JSON gives an empty instance here with its fields ignored, unlike NIM,
        // which reads the addresses from it.
        return new ServerAddresses();
    }

    public JSONObject toJson() {
        return new JSONObject();
    }
}
