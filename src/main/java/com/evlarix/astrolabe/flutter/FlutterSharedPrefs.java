/*
 * Writes app, device, theme, auth and user values into one SharedPreferences file named
 * FlutterSharePrefs, each under a fixed string key. init fills in the app info, the theme colors
 * and the "str" key; saveAuthToken and saveUserInfo are called separately to add the token and the
 * profile. Every writer commits synchronously.
 */
package com.evlarix.astrolabe.flutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.network.ApiClient;
import com.evlarix.astrolabe.utils.PreferenceHelper;

import app.stat.StatFacade;
import stat.event.DeviceInfo;
import stat.util.DeviceUtils;

public class FlutterSharedPrefs {
    /**
     * Filled from MyApplication on first use by any writer except saveThemeColors, and kept for
     * later calls.
     */
    static Context appContext;

    public static void init(Context context) {
        DeviceInfo deviceInfo = StatFacade.getStatInfo(null);
        // Passes 57 as the API version. A blank channel id becomes 1000, and a non-numeric one
        // makes parseInt throw NumberFormatException out of init.
        saveAppInfo(deviceInfo.getProductKey(), deviceInfo.getUdid(), 57, TextUtils.isEmpty(deviceInfo.getChannelId()) ? 1000 : Integer.parseInt(deviceInfo.getChannelId()), "zh-CN");
        saveThemeColors(context);
        saveStr("");
    }

    /**
     * MODE_MULTI_PROCESS does not exist below API 11, so those devices fall back to MODE_PRIVATE.
     */
    private static int getPrefsMode() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return Context.MODE_PRIVATE;
        } else {
            return Context.MODE_MULTI_PROCESS;
        }
    }

    public static void saveAppInfo(String appkey, String deviceId, int clientVer, int platform, String locale) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode()).edit();
        // A null or empty key or device id leaves any previously stored value in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(appkey)) {
            editor.putString("OI-APPKEY", appkey);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            editor.putString("OI-UDID", deviceId);
        }
        editor.putInt("OI-APIVER", clientVer);
        editor.putInt("OI-CHN", platform);
        editor.putString("APP-SCHEMA", "astrolabe");
        editor.putString("APP-ALIAS", "星盘说");
        editor.putString("APP-NAME", "星盘说");
        editor.putString("UA-ALIAS", "octapp_astrology_an");
        editor.putString("locale", locale);
        editor.putString("APP-MODEL", DeviceUtils.getModel());
        // The key ends in a space, so readers must look it up as "SYS-VER " exactly.
        editor.putInt("SYS-VER ", DeviceUtils.getSdkInt(MyApplication.getInstance().getApplicationContext()));
        editor.putInt("APP-VER", DeviceUtils.getVersionCodeInt(MyApplication.getInstance().getApplicationContext()));
        editor.putString("APP-URL", ApiClient.Companion.getBaseUrls());
        if (PreferenceHelper.isAgentSet()) {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                 editor.putString("APP-PROXY", proxyHost + ":" + proxyPort);
            }else {
                editor.putString("APP-PROXY", "");
            }
        }
        // commit writes to disk before returning, and its success flag is ignored.
        editor.commit();
    }

    public static void saveStr(String value) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode()).edit();
        // null and "" both store "", so the "str" key always exists after this call.
        if (TextUtils.isEmpty(value)) {
            editor.putString("str", "");
        } else {
            editor.putString("str", value);
        }
        editor.commit();
    }

    /**
     * Reads color resources through getString, which the lint suppression allows. Seven keys take
     * colorPrimary, and colorTextGray takes layout_bk1.
     */
    @SuppressLint("ResourceType")
    public static void saveThemeColors(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("FlutterSharePrefs", getPrefsMode()).edit();
        editor.putString("colorPrimary", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorPrimaryVariant", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorSecondary", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorSecondaryVariant", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorBackground", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorTextError", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorTextBlack", context.getResources().getString(R.color.colorPrimary));
        editor.putString("colorTextGray", context.getResources().getString(R.color.layout_bk1));
        editor.commit();
    }


    public static void saveAuthToken(String token) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode()).edit();
        // An empty token keeps any earlier OI-AUTH value, and the commit still runs.
        if (!TextUtils.isEmpty(token)) {
            editor.putString("OI-AUTH", token);
        }
        editor.commit();
    }

    public static void saveUserInfo(Person person, UserAccountInfo info, boolean isPerson) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", getPrefsMode()).edit();
        // With a null person nothing is written; info is read only after this check and must be
        // non-null.
        if (person == null) return;
        editor.putString("name", person.getName());
        editor.putString("nickName", person.getNickName());
        editor.putString("avatar", person.getPhoto());
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("islunar", person.getIs_lunar());
        editor.putInt("gender", person.getGender());
        editor.putString("note", person.getNote());
        editor.putString("address", person.getAddress());
        // phone and uid come from info, and everything else comes from person.
        editor.putString("phone", info.getPhone());
        editor.putInt("uid", info.getUid());
        editor.commit();
    }
}
