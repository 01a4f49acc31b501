/*
 * Sends an ordinary, unordered broadcast with that action string. Every receiver registered for it
 * gets the boolean and int extras, and the sender waits for no reply.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Tells the open web screens how a share ended: "result" is the outcome and "platform" the
     * share target code.
     */
    public static void onShareResult(Context context, boolean result, int platform) {
        Intent intent = new Intent("com.evlarix.shareresult");
        intent.putExtra("result", result);
        intent.putExtra("platform", platform);
        context.sendBroadcast(intent);
    }
}
