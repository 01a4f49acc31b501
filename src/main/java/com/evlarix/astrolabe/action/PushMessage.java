/*
 * Base push action: a serializable bag of settings (type, alert level, activity name, url, extra
 * payload, compare rule) whose dispatch turns it into a UI action and then calls finish.
 * Subclasses override dispatch but share buildIntent, notifyWithIntent and finish, and those
 * helpers read the stored context, so setContext must run first. matches tests a level against
 * compareMode and compareValue.
 */
package com.evlarix.astrolabe.action;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.utils.AstroUtils;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private static final long serialVersionUID = 4330282650811687725L;
    /**
     * Selects the base dispatch branch: 0 opens an activity by name, 2 opens WebBrowserActivity
     * with the UrlData url, 8 opens url through AstroUtils.openUri; other values only call finish.
     */
    private int type = 0;
    /**
     * 0 means no notification; 1 uses the default sound; any other value uses the default lights.
     */
    private int alert = 0;
    private int notifyMode;
    private int compareMode = 0;
    private int compareValue;
    private Object extra;
    private Context context;
    private String activityName;
    private OnFinishListener listener;
    private String url;
    private boolean fromNotify;
    private String msg;

    public interface OnFinishListener {
        void onFinish();
    }



    private void showNotification(PendingIntent pendingIntent, int alert, String msg) {
        if (alert == 0) {
            return;
        }
        Notification.Builder notification = AstroUtils.buildNotification(context, "星盘说", msg, true, pendingIntent);
        if (alert == 1) {
            notification.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            notification.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        notification.setTicker(msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 1, so a new notification replaces one still showing under
        // that id.
        nm.notify(1, notification.getNotification());
    }

    public PushMessage(int type) {
        this.type = type;

    }

    public int getAlert() {
        return alert;
    }

    public Context getContext() {
        return context;
    }

    public Object getExtra() {
        return extra;
    }

    public int getNotifyMode() {
        return notifyMode;
    }

    /**
     * With an activity name, the class is loaded as package name plus "." plus the name, so
     * "activity.Foo" in package "x.y" loads "x.y.activity.Foo"; a missing class falls back to
     * GuideLoginActivity, and a String extra is added as "pushExtra". With no name, an empty
     * Intent with no target is returned.
     */
    public Intent buildIntent() {
        Intent intent;
        if (!TextUtils.isEmpty(activityName)) {
            Class<?> cls = GuideLoginActivity.class;
            try {
                cls = Class.forName(context.getPackageName() + "." + activityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            intent = new Intent(context, cls);
            if (extra instanceof String) {
                intent.putExtra("pushExtra", (String) extra);
            }

        } else {
            intent = new Intent();
        }
        return intent;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public void dispatch(Context context) {

        // For MessageCenterActivity the push is dropped but still finished while either
        // application flag isVoiceActivityOpen or liveRoomOpen is set; this check runs before the
        // null-context test.
        if (!TextUtils.isEmpty(activityName) && activityName.equals("MessageCenterActivity")) {
            if (MyApplication.getInstance().isVoiceActivityOpen || MyApplication.liveRoomOpen) {
                finish();
                return;
            }
        }
        // A null context returns without calling finish, so the listener is not notified.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (type == 0) {
            // Unlike buildIntent, the name is prefixed with ".activity." here, so "Foo" becomes
            // the package name plus ".activity.Foo".
            intent.setClassName(context, context.getPackageName() + ".activity." + activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (type == 2) {
            UrlData urlData = (UrlData) extra;

            if (urlData != null) {
                intent.setClass(context, WebBrowserActivity.class);
                intent.putExtra("url", urlData.getUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } else if (type == 8) {
            AstroUtils.openUri((Activity) context, url);
        }
        finish();
    }

    /**
     * compareMode 0 accepts any level; 1 needs compareValue == level, 2 needs compareValue >
     * level, 3 needs compareValue < level; any other mode rejects. Example: compareValue 5, mode
     * 2, level 3 gives true.
     */
    public boolean matches(int level) {
        if (compareMode == 0) {
            return true;
        }
        switch (compareMode) {
            case 1:
                return compareValue == level;
            case 2:
                return compareValue > level;
            case 3:
                return compareValue < level;
        }
        return false;
    }

    public boolean isFromNotify() {
        return fromNotify;
    }

    /**
     * Notifies the listener when one is present; each dispatch path except the null-context return
     * ends here.
     */
    protected void finish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void notifyWithIntent(Intent intent, int alert, String msg) {
        if (alert == 0) {
            return;
        }
        // Request code is always 1. An existing PendingIntent for an equal Intent has its
        // extras replaced with the new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(pendingIntent, alert, msg);
    }

    /**
     * null is stored as an empty string, so later isEmpty checks treat both alike.
     */
    public void setActivityName(String activityName) {
        if (activityName == null) {
            this.activityName = "";
        } else {
            this.activityName = activityName;
        }
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setNotifyMode(int notifyMode) {
        this.notifyMode = notifyMode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCompareValue(int compareValue) {
        this.compareValue = compareValue;
    }
}
