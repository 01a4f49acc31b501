/*
 * Writes app settings, device identity, theme colors, auth token and user profile into one
 * SharedPreferences file for Flutter code to read. Each save method opens the same
 * FlutterSharePrefs file with the mode from getPrefsMode, puts its keys and commits synchronously.
 * Most of them fall back to the application context from MyApplication, cached in appContext, when
 * none is stored yet. saveAll writes config, then colors, then an empty str value.
 */
package com.evlarix.astrolabe.flutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.SettingsStore;
import stat.event.DeviceInfo;
import stat.util.DeviceUtils;
import app.stat.StatFacade;

public class FlutterPrefsHelper {
    /**
     * Set lazily from MyApplication on first use and reused by later saves; saveColors does not
     * set it.
     */
    static Context appContext;


    public static void saveAll(Context context) {
        DeviceInfo statInfo = StatFacade.getStatInfo(null);
        String channel = statInfo.getChannelId();
        int iChannel;
        // A non-empty channel id must be numeric or parseInt throws NumberFormatException; a
        // missing id defaults to 1000.
        if (!TextUtils.isEmpty(channel)) {
            iChannel = Integer.parseInt(channel);
        } else {
            iChannel = 1000;
        }
        // 57 is stored under OI-APIVER, and zh-CN is stored under locale.
        saveConfig(statInfo.getProductKey(), statInfo.getUdid(), 57, iChannel, "zh-CN");
        saveColors(context);
        saveStrValue("");
    }

    private static int getPrefsMode() {
        // MODE_MULTI_PROCESS exists only from SDK 11, so older versions fall back to private mode.
        int prefsMode = Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        return prefsMode;
    }

    public static void saveConfig(String appKey, String udid, int apiVersion, int channel, String local) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // An empty appKey or udid leaves any earlier stored value in place instead of overwriting
        // it.
        if (!TextUtils.isEmpty(appKey)) {
            editor.putString("OI-APPKEY", appKey);
        }
        if (!TextUtils.isEmpty(udid)) {
            editor.putString("OI-UDID", udid);
        }
        String alias = "octapp_astrology_an";
        // Target-channel builds report the gg alias instead of the an alias.
        if (AppUtils.isTargetChannel()) {
            alias = "octapp_astrology_gg";
        }
        editor.putInt("OI-APIVER", apiVersion);
        editor.putInt("OI-CHN", channel);
        editor.putString("APP-SCHEMA", "astrolabe");
        editor.putString("APP-ALIAS", "星盘说");
        editor.putString("APP-NAME", "星盘说");
        editor.putString("UA-ALIAS", alias);
        editor.putString("locale", local);
        editor.putString("APP-MODEL", DeviceUtils.getModel());
        // The key includes a trailing space, so readers must use exactly the same string.
        editor.putInt("SYS-VER ", DeviceUtils.getSdkInt(MyApplication.getInstance().getApplicationContext()));
        editor.putInt("APP-VER", DeviceUtils.getVersionCodeInt(MyApplication.getInstance().getApplicationContext()));


        // Test mode selects the staging base URL.
        if (SettingsStore.isTestMode()) {
            editor.putString("APP-URL", "https://api.staging.example/");
        } else {
            editor.putString("APP-URL", "https://api.example/");
        }
        // When the agent setting is on, APP-PROXY gets host:port from the JVM proxy properties,
        // for example host h and port 8080 give h:8080. If either property is missing, it is
        // cleared to empty. When the setting is off, the key is left unchanged.
        if (SettingsStore.isSetAgentes()) {
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                editor.putString("APP-PROXY", host + ":" + port);
            } else {
                editor.putString("APP-PROXY", "");
            }
        }


        // commit writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
    }

    public static void saveStrValue(String strValue) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // Null and empty input both store an empty string, so the key exists after every call.
        if (TextUtils.isEmpty(strValue)) {
            editor.putString("str", "");
        } else {
            editor.putString("str", strValue);
        }
        editor.commit();
    }

    @SuppressLint("ResourceType")
    public static void saveColors(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("FlutterSharePrefs", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // getString on a color id returns the color's string form, and SuppressLint hides the lint
        // warning about this mismatch. Every key except colorTextGray uses the white color.
        editor.putString("colorPrimary", context.getResources().getString(R.color.white));
        editor.putString("colorPrimaryVariant", context.getResources().getString(R.color.white));
        editor.putString("colorSecondary", context.getResources().getString(R.color.white));
        editor.putString("colorSecondaryVariant", context.getResources().getString(R.color.white));
        editor.putString("colorBackground", context.getResources().getString(R.color.white));
        editor.putString("colorTextError", context.getResources().getString(R.color.white));
        editor.putString("colorTextBlack", context.getResources().getString(R.color.white));
        editor.putString("colorTextGray", context.getResources().getString(2131099976));
        editor.commit();
    }

    public static void saveAuth(String auth) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // An empty auth leaves the stored OI-AUTH as it was, so this method cannot clear a token.
        if (!TextUtils.isEmpty(auth)) {
            editor.putString("OI-AUTH", auth);
        }
        editor.commit();
    }

    public static void savePerson(Person person, UserAccountInfo userAccountInfo, boolean isLogin) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // A null person returns before commit, so nothing is written. userAccountInfo is
        // dereferenced below and must be non-null whenever person is set.
        if (person == null) {
            return;
        }

        editor.putString("name", person.getName());
        editor.putString("nickName", person.getNickName());
        editor.putString("avatar", person.getPhoto());
        // The birth date fields are stored as ints, and islunar comes from the person's is_lunar
        // value.
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("islunar", person.getIs_lunar());
        editor.putInt("gender", person.getGender());
        editor.putString("note", person.getNote());
        editor.putString("address", person.getAddress());
        editor.putString("phone", userAccountInfo.getPhone());
        editor.putInt("uid", userAccountInfo.getUid());
        editor.commit();
    }
}
