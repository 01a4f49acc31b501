/*
 * Reads and writes the statistics SharedPreferences: device and profile values one key at a time,
 * the current SessionEvent as a group of six keys, and the city code from a separate "UserMsg"
 * store. Getters fall back to fixed defaults when a key is absent, so they return defaults rather
 * than null, while loadSession returns null when no session id is saved.
 */
package stat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import stat.event.SessionEvent;

/**
 * Device fields live in "octinn_stat_conf" and the current session in "octinn_stat_session", both
 * opened with MODE_PRIVATE. Each write uses commit(), which blocks until saved, and its
 * result is ignored.
 */
public class StatPrefs {
    public static void clearSession(Context context) {
        // Removes every session key, after which loadSession returns null.
        context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static int getBirthCount(Context context) {
        // 0 when no count was saved, unlike the -1 default of the profile getters below.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birthcnt", 0);
    }

    public static String getDeviceToken(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("devicetok", "");
    }

    public static boolean isFirstBoot(Context context) {
        // true until saveFirstBoot stores false, so a fresh install reads as a first boot.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getBoolean("first_boot", true);
    }

    public static String getLatitude(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("lat", "");
    }

    public static String getLongitude(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("lng", "");
    }

    public static int getCityCode(Context context) {
        // Reads a different store, "UserMsg", with mode 0, which equals MODE_PRIVATE.
        return context.getSharedPreferences("UserMsg", 0).getInt("cityCode", 0);
    }

    public static int getBirthDay(Context context) {
        // -1 marks an unknown value here and in the month, year, lunar flag, gender and user id
        // getters.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_day", -1);
    }

    public static int getBirthIsLunar(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_islunar", -1);
    }

    public static int getBirthMonth(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_month", -1);
    }

    public static int getBirthYear(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_year", -1);
    }

    public static int getGender(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("gender", -1);
    }

    public static int getUserId(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("userid", -1);
    }

    public static SessionEvent loadSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        String sid = prefs.getString("session_id", "");
        SessionEvent se = null;
        // The session id alone decides whether a session exists: with an empty id the other keys
        // are ignored and null is returned, even if they hold values.
        if (!TextUtils.isEmpty(sid)) {
            se = new SessionEvent();
            se.sessionId = sid;
            se.startTime = prefs.getString("start_time", "");
            // Missing millisecond keys read as 0, so SessionEvent.toJson reports a duration of 0
            // when end_millis is absent.
            se.startMillis = prefs.getLong("start_millis", 0);
            se.endTime = prefs.getString("end_time", "");
            se.endMillis = prefs.getLong("end_millis", 0);
            se.activities = prefs.getString("activities", "");
        }
        return se;
    }

    public static void saveSession(Context context, SessionEvent se) {
        SharedPreferences.Editor editor = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit();
        // All six fields go into one editor and one commit, so they are saved together; a null
        // string removes its key, which loadSession then reads as "".
        editor.putString("session_id", se.sessionId);
        editor.putString("start_time", se.startTime);
        editor.putLong("start_millis", se.startMillis);
        editor.putString("end_time", se.endTime);
        editor.putLong("end_millis", se.endMillis);
        editor.putString("activities", se.activities);
        editor.commit();
    }

    public static void saveBirthCount(Context context, int count) {
        // Overwrites the stored count; nothing here increments it.
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birthcnt", count).commit();
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putString("devicetok", deviceToken).commit();
    }

    public static void saveFirstBoot(Context context, boolean isFirstBoot) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putBoolean("first_boot", isFirstBoot).commit();
    }

    public static void saveBirthDay(Context context, int day) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_day", day).commit();
    }

    public static void saveBirthIsLunar(Context context, int isLunar) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_islunar", isLunar).commit();
    }

    public static void saveBirthMonth(Context context, int month) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_month", month).commit();
    }

    public static void saveBirthYear(Context context, int year) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_year", year).commit();
    }

    public static void saveGender(Context context, int gender) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("gender", gender).commit();
    }

    public static void saveUserId(Context context, int userid) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("userid", userid).commit();
    }

    public static void saveSessionEnd(Context context, String endTime, long endMillis) {
        SharedPreferences.Editor editor = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit();
        // Only the end pair is updated and the rest of the saved session is kept; if no session_id
        // was saved, loadSession still returns null after this.
        editor.putString("end_time", endTime);
        editor.putLong("end_millis", endMillis);
        editor.commit();
    }
}
