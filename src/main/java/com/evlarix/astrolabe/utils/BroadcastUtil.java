package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own broadcasts; the receivers register these actions themselves.
 */
public class BroadcastUtil {

    public static void sendKillLogBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.evlarix.kill_log"));
    }

    public static void sendKillGuideBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.evlarix.kill_guide"));
    }

    public static void sendLoginBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.evlarix.login"));
    }

    public static void sendTarotBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.evlarix.updatetarotgame"));
    }

    public static void sendUpdateForumBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.evlarix.updateforuminfo"));
    }
}
