/*
 * Each getter and setter reopens the "UserPrefs" file through SettingsStore.getAppContext();
 * Android caches one instance per file name, so repeated calls are cheap. Setters use apply(),
 * which updates memory at once and writes to disk in the background, so a read right after a set
 * already sees the new value.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-install user choices kept in the "UserPrefs" file: the adolescent-mode password and switch,
 * the saved voice background rating and the chosen voice background.
 */
public class UserPrefs {

    private static SharedPreferences prefs() {
        return SettingsStore.getAppContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * "" while no password has been set.
     */
    public static String getPassword() {
        return prefs().getString("password", "");
    }

    public static void setPassword(String password) {
        // Stored as given; a null password removes the key, so getPassword returns "" again.
        prefs().edit().putString("password", password).apply();
    }

    public static boolean isAdolescentMode() {
        return prefs().getBoolean("adolescentMode", false);
    }

    public static void setAdolescentMode(boolean enabled) {
        prefs().edit().putBoolean("adolescentMode", enabled).apply();
    }

    /**
     * 0 while no rating has been saved.
     */
    public static float getMarkRating() {
        return prefs().getFloat("markRating", 0f);
    }

    public static void setMarkRating(float rating) {
        prefs().edit().putFloat("markRating", rating).apply();
    }

    public static void setVoiceBgUrl(String url) {
        prefs().edit().putString("voiceBgUrl", url).apply();
    }
}
