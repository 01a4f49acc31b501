/*
 * Builds and posts notifications on one channel whose id and name are both the translated app
 * name. createChannel registers that high-importance channel on Android O and later; build returns
 * an ongoing notification for a foreground service; showNotification posts an auto-cancelling
 * alert with a chosen sound, a tap target taken from a URI or the main screen, and a vibration
 * pattern, always under one fixed notification id.
 */
package com.evlarix.astrolabe.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import com.evlarix.astrolabe.R;

public class NotificationHelper {
    public static void createChannel(Context context, NotificationManager notificationManager) {
        // NotificationChannel exists only from API 26, so both callers guard this with an SDK
        // check; registering an id that already exists does not create a second channel.
        NotificationChannel mChannel = new NotificationChannel(LocaleUtils.translate(context.getResources().getString(R.string.app_name)), LocaleUtils.translate(context.getResources().getString(R.string.app_name)), NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(true);
        mChannel.setLightColor(ContextCompat.getColor(context, 2131100416));
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setBypassDnd(true);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * An ongoing notification with the given text on the app's channel, for a foreground service.
     */
    public static Notification build(Context context, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        // The builder's channel id must equal the id used in createChannel, so both are derived
        // from the same translated app name.
        return new NotificationCompat.Builder(context, LocaleUtils.translate(context.getResources().getString(R.string.app_name)))
                .setSmallIcon(2131623936)
                .setContentTitle(LocaleUtils.translate(context.getResources().getString(R.string.app_name)))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    public static void showNotification(Context context, String title, String text, String uri) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            SoundUtils.SoundInfo alarm = PreferenceHelper.getAlarmSound(context);
            Uri alarmSound;
            // The stored sound is used only when its URI is non-empty and it is a ringtone, a
            // local file or otherwise valid; anything else falls back to the default notification
            // sound.
            if (alarm.getUri().equals("") || (!SoundUtils.isRingtone(alarm) && !SoundUtils.isLocalFile(alarm) && !alarm.isValid())) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                alarmSound = Uri.parse(alarm.getUri());
            }
            Intent i = new Intent();
            // With a non-blank URI the intent is implicit, resolved by its data after a fixed
            // substring is replaced with a string resource; otherwise it opens the main activity
            // with index 1.
            if (StringUtil.isNotBlank(uri))
                i.setData(Uri.parse(uri.replace("birthdayplus", context.getResources().getString(2131821131))));
            else {
                i.setClass(context, NewMainActivity.class);
                i.putExtra("index", 1);
            }
            // NEW_TASK is needed because the context passed in need not be an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent resultPendingIntent = null;
            // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
            resultPendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
            long[] pattern = new long[]{1000, 1000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, notificationManager);
            }
            NotificationCompat.Builder b = new NotificationCompat.Builder
                    (context, LocaleUtils.translate(context.getResources().getString(R.string.app_name)))
                    .setSmallIcon(2131623936)

                            .setContentTitle(LocaleUtils.translate(title))

                            .setContentText(LocaleUtils.translate(text))
                    .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent);
            // On Android O and later the channel's own settings govern sound and vibration;
            // setSound and the vibrate field take effect on older versions.
            b.setSound(alarmSound);
            Notification notification = b.build();
            notification.vibrate = pattern;
            // Because the id is fixed, each call replaces the previous notification instead of
            // adding another.
            notificationManager.notify(23842634, notification);

        } catch (Exception e) {
            e.getMessage();
        }
    }
}
