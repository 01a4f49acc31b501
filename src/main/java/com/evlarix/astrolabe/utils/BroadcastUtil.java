/*
 * Fires the app's notification broadcasts, each a bare action Intent with no extras and no target
 * package, and registers the receivers that hear them. Sender and receiver share only the action
 * string, so a receiver learns that something happened but must load any data itself.
 */
package com.evlarix.astrolabe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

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

    /**
     * Registers a receiver that hears only this app: not exported from Android 13, and below it
     * guarded by the manifest's signature permission, which only this app holds.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from Android 13 (TIRAMISU), so earlier systems use the
        // overload that takes a broadcast permission; its final null scheduler makes onReceive run
        // on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
