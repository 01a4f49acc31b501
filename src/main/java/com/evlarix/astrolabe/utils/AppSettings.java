/*
 * Every accessor goes through prefs, which opens the one private preferences file and uses the
 * application context when handed null. Getters fall back to false, 0 or "" for a key that was
 * never written. Writes use apply, so a read right after sees the new value at once while the disk
 * write happens in the background.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlarix.astrolabe.MyApplication;

/**
 * Small per-install flags of the chat and message screens, kept in the "appSettings"
 * SharedPreferences file: which one-time tips were shown, the closed recommend list, the stored
 * system message list with its unread count and sender, and the free voice minutes.
 */
public class AppSettings {

    private static final String FILE = "appSettings";
    /**
     * getSystemSenderKey returns this name unchanged; nothing in this class reads or writes a
     * preference under it.
     */
    private static final String SYSTEM_SENDER_KEY = "system_sender";

    private static SharedPreferences prefs(Context context) {
        // Falling back to the context from MyApplication.getInstance() lets the no-context
        // accessors run from code that holds no Context.
        Context act = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        return act.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isRecommendClosed() {
        return prefs(null).getBoolean("recommend_closed", false);
    }

    public static void setRecommendClosed(boolean closed) {
        prefs(null).edit().putBoolean("recommend_closed", closed).apply();
    }

    public static boolean isProfileChecked() {
        return prefs(null).getBoolean("profile_checked", false);
    }

    public static void setProfileChecked(boolean checked) {
        prefs(null).edit().putBoolean("profile_checked", checked).apply();
    }

    public static boolean hasConsultMessages(Context context) {
        return prefs(context).getBoolean("consult_messages", false);
    }

    public static int getSystemUnreadCount(Context context) {
        return prefs(context).getInt("system_unread", 0);
    }

    public static void setSystemUnreadCount(Context context, int count) {
        prefs(context).edit().putInt("system_unread", count).apply();
    }

    public static String getSystemSenderKey() {
        return SYSTEM_SENDER_KEY;
    }

    /**
     * A missing key gives "".
     */
    public static String getCachedJson(String key) {
        // The key is used as given within the same file. A key that names a boolean entry, such as
        // "recommend_closed", makes getString throw ClassCastException.
        return prefs(null).getString(key, "");
    }

    public static String getSystemMessagesJson() {
        return prefs(null).getString("system_messages", "");
    }

    public static boolean isQuitTipShown(Context context) {
        return prefs(context).getBoolean("quit_tip_shown", false);
    }

    public static void setQuitTipShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("quit_tip_shown", shown).apply();
    }

    /**
     * Kept per chat account, so each conversation gets the waiting tip once.
     */
    public static boolean hasSentWaitTip(Context context, String account) {
        // A null account builds the key "wait_tip_null", because string concatenation writes null
        // as text.
        return prefs(context).getBoolean("wait_tip_" + account, false);
    }

    public static void setWaitTipSent(Context context, String account) {
        // The flag is only ever set to true here, so once an account is marked it stays marked.
        prefs(context).edit().putBoolean("wait_tip_" + account, true).apply();
    }

    public static boolean isArchivesEnabled() {
        return prefs(null).getBoolean("archives_enabled", false);
    }

    public static boolean isFreeVoiceGuideShown(Context context) {
        return prefs(context).getBoolean("free_voice_guide_shown", false);
    }

    public static void setFreeVoiceGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("free_voice_guide_shown", shown).apply();
    }

    public static void setFreeVoiceMinutes(Context context, int minutes) {
        // Stored as given with no range check, so 0 or a negative count is kept unchanged.
        prefs(context).edit().putInt("free_voice_minutes", minutes).apply();
    }
}
