/*
 * Turns a push broadcast into either a direct activity launch or a notification that opens an
 * activity or service of this app. The receiver checks the intent action and the "action" and
 * "compontentName" extras, then resolves the target class by name under the app's package. It
 * retargets the same incoming intent, with all its extras, at that class. With "fromNotify" set it
 * starts the activity at once; otherwise it wraps the intent in a PendingIntent and posts a
 * notification keyed by the hash of the "action" extra.
 */
package com.evlarix.astrolabe.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evlarix.astrolabe.utils.AppUtils;

public class ProxyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this one broadcast action is handled; any other intent, or one without an action,
        // is dropped silently.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals("com.evlarix.astrolabe.action.PUSH")) {
            return;
        }
        // This "action" extra is separate from the intent action; its hash later serves as both
        // the PendingIntent request code and the notification id.
        String action = intent.getStringExtra("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isActivity = true;
        Class<?> clazz = null;
        String compontentName = intent.getStringExtra("compontentName");
        boolean fromNotify = intent.getBooleanExtra("fromNotify", false);
        if (TextUtils.isEmpty(compontentName)) {
            return;
        }
        // The match is a plain substring test, so "MainActivity" resolves to the app package plus
        // ".MainActivity", and a name containing "ervice" resolves under the ".service."
        // subpackage; a name matching neither leaves clazz null and the method returns below.
        if (compontentName.contains("ctivity")) {
            try {
                clazz = Class.forName(context.getPackageName() + "." + compontentName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            isActivity = true;
        } else if (compontentName.contains("ervice")) {
            isActivity = false;
            try {
                clazz = Class.forName(context.getPackageName() + ".service." + compontentName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (clazz == null) {
            return;
        }
        // The received intent is reused, so the target gets every extra sent with the push;
        // NEW_TASK is needed because a receiver context has no activity task to launch into.
        intent.setClass(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // This path calls startActivity whatever the resolved class is, and no notification is
        // posted.
        if (fromNotify) {
            context.startActivity(intent);
            return;
        }
        // FLAG_UPDATE_CURRENT with an action-derived request code means a later push with the same
        // "action" replaces the extras of the pending intent rather than adding a new one.
        int requestCode = action.hashCode();
        PendingIntent pendingIntent;
        if (isActivity) {
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String msg = intent.getStringExtra("msg");
        int alert = intent.getIntExtra("alert", 0);
        Notification.Builder builder = AppUtils.buildNotification(context, "\u661f\u76d8\u8bf4\u63d0\u9192", msg, true, pendingIntent);

        // An alert of 1 adds the default sound and 2 the default lights; any other value keeps
        // whatever the builder already has.
        if (alert == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (alert == 2) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        // Reusing the action hash as the id means a new push with the same "action" replaces the
        // notification already shown.
        manager.notify(action.hashCode(), builder.getNotification());
    }
}
