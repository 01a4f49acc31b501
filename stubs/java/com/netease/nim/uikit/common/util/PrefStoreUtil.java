// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.common.util;

import android.content.Context;

public class PrefStoreUtil {
    private static final String PREFS = "nim_uikit";

    /** The chat's remaining message quota. */
    public static void saveChatNumber(int chatNumber, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("chat_number", chatNumber).apply();
    }
}
