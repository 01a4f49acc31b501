// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.msg.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** Which device details the SDK may collect; the in-process client collects none. */
public class CaptureDeviceInfoConfig implements Serializable {
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_NETWORK = "KEY_NETWORK";
    private static final String KEY_APP_LIST = "KEY_APP_LIST";

    private final boolean deviceId;
    private final boolean network;
    private final boolean appList;

    public CaptureDeviceInfoConfig(boolean deviceId, boolean network, boolean appList) {
        this.deviceId = deviceId;
        this.network = network;
        this.appList = appList;
    }

    /** A null object gives null; missing keys read as true. */
    public static CaptureDeviceInfoConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return new CaptureDeviceInfoConfig(jsonObject.optBoolean(KEY_DEVICE_ID, true),
                jsonObject.optBoolean(KEY_NETWORK, true), jsonObject.optBoolean(KEY_APP_LIST, true));
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DEVICE_ID, deviceId);
            jsonObject.put(KEY_NETWORK, network);
            jsonObject.put(KEY_APP_LIST, appList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
