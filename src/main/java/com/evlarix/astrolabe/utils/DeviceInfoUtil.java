/*
 * Reads the phone's device identifier from TelephonyManager and never returns null.
 */
package com.evlarix.astrolabe.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {

    /**
     * The telephony device id (IMEI/MEID), or "" when it cannot be read: no phone, no
     * READ_PHONE_STATE permission, or a system that no longer hands it to apps.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException from getDeviceId falls into the catch below, so callers only
            // ever get an id or an empty string.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
