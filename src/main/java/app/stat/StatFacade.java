/*
 * Gives the app static entry points into analytics by forwarding each call to the StatManager
 * singleton, so callers never hold the instance. Lifecycle hooks (launch, resume, pause, exit)
 * drive session tracking and uploads. Event methods queue records in the file cache. Profile
 * setters update the cached device info and persist each value through StatPrefs.
 */
package app.stat;

import android.content.Context;

import stat.event.DeviceInfo;

import com.evlarix.astrolabe.MyApplication;

public class StatFacade {
    public static void onResume(Context context) {
        StatManager.getInstance().onResume(context);
    }

    public static void onPause(Context context) {
        StatManager.getInstance().onPause(context);
    }

    public static void onExited(Context context) {
        StatManager.getInstance().onExited(context);
    }

    public static void onLaunch(Context context) {
        StatManager.getInstance().onLaunch(context);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        StatManager.getInstance().onEventWithLabel(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId) {
        // Forwards to onEventById, which logs the event with no label and a count of 1.
        StatManager.getInstance().onEventById(context, eventId);
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        StatManager.getInstance().setDeviceToken(context, deviceToken);
    }

    public static void setHashedImei(Context context, String id) {
        StatManager.getInstance().setHashedImei(context, id);
    }

    public static void setBirthCount(Context context, int birthCount) {
        StatManager.getInstance().setBirthCount(context, birthCount);
    }

    public static void setUserId(Context context, int userId) {
        StatManager.getInstance().setUserId(context, userId);
    }

    /**
     * A null context is replaced by the application context before the five setters run. Each
     * setter applies its value to the already built DeviceInfo, if there is one, and persists it
     * so a later rebuild picks it up.
     */
    public static void setBirthData(Context context, int year, int month, int day, int isLunar, int gender) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        StatManager.getInstance().setBirthYear(context, year);
        StatManager.getInstance().setBirthMonth(context, month);
        StatManager.getInstance().setBirthDay(context, day);
        StatManager.getInstance().setBirthIsLunar(context, isLunar);
        StatManager.getInstance().setGender(context, gender);
    }

    /**
     * Returns the cached DeviceInfo, or rebuilds it when its product key or udid is empty.
     */
    public static DeviceInfo getStatInfo(Context context) {
        return StatManager.getInstance().getStatInfo(context);
    }
}
