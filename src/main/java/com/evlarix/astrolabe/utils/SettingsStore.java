/*
 * Static helpers that keep the app's state in Android SharedPreferences: account and login fields,
 * profile and birth data, notification and feature toggles, upload tokens, live-room data, web
 * alarms and many single flags. Methods that take a Context fall back to the application context
 * when given null, and the rest reach it through getAppContext; nearly every method opens a named
 * group with the mode from getPrefsMode and reads or writes one or a few keys, caching nothing
 * itself. Groups such as "UserMsg", "data" and "mySetting" are shared by many methods, so a value
 * written by one setter is what every getter of the same group and key sees, and the clear methods
 * wipe keys other getters depend on. saveUserPerson, saveUserPhone, clearUserMsg and
 * clearUserLogin notify the static UserChangeListener list after their commit. Writes use either
 * commit, which blocks until the disk write ends, or apply, which updates memory at once and
 * writes to disk later.
 */
package com.evlarix.astrolabe.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.stat.StatFacade;
import stat.util.DeviceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.TokenInfo;
import com.evlarix.astrolabe.api.parser.LoginResultParser;
import com.evlarix.astrolabe.entity.BirthData;
import com.evlarix.astrolabe.entity.CityEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.SnsEntity;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds no instance state: every member is static, and each call reopens the group it needs,
 * relying on the platform returning the same SharedPreferences object for the same name within a
 * process.
 */
public class SettingsStore {

    /**
     * Used only as a group name; clearShowMark wipes every key in it, and NOT_MARK and MARKET_MARK
     * below play the same role for clearNotMark and clearMarketMark.
     */
    private final static String SHOW_MARK = "SHOW_MARK";

    /**
     * Group for per-day flags: markRushToday and hasRushToday use today's formatted date as the
     * key inside it, and clearHasRush drops all days at once.
     */
    private final static String HAS_RUSH = "HAS_Rush";

    private final static String NOT_MARK = "NOT_MARK";

    /**
     * Called after saveUserPerson, saveUserPhone, clearUserMsg and clearUserLogin commit; each of
     * those checks for null first, so while this list is null the writes still happen with no
     * callback.
     */
    private static ArrayList<UserChangeListener> listeners;

    /**
     * Many constants below serve as both the group name and the key inside it, as setAndroidId and
     * getAndroidId show, so each such value sits alone in its own preference file.
     */
    private static final String androidId = "androidId";

    private static final String oaid = "oaid";

    private static final String qaService = "qaService";

    private static final String magicVoice = "magicVoice";

    /**
     * Key in the shared "data" group, unlike most constants here, which name their own group;
     * setNimToken, getNimToken and clearNimToken all use it there.
     */
    private static final String nim_token = "nim_token";

    private static final String channel = "channel";

    private static final String beauty = "beauty";

    /**
     * Key inside the beauty group for the on/off switch that saveBeautyParams writes and
     * isBeautyOpen reads.
     */
    private static final String isOpen = "isopen";

    private static final String MARKET_MARK = "MARKET_MARK";

    private static final String action = "action";

    private static final String uid = "uid";

    private static final String afid = "afid";

    private static final String isShow = "isShow";

    private static final String isFirst = "isFirst";

    private static final String nim_accid = "nim_accid";

    private static final String nim_messages = "nim_messages";

    private static final String isNewUser = "isNewUser";

    /**
     * Group name read by isFirstIS and written by setFirstLaunchDone; the key inside it is the
     * text of isFirst, so it is a different file from the one isFirst and setIsFirst use.
     */
    private static final String IS_FIRST = "IS_FIRST";

    private static final String regionUri = "regionUri";

    private static final String regionJson = "regionJson";

    private static final String isSetAgentes = "isSetAgentes";

    private static final String isTest = "isTest";

    private static final String userAvatar = "userAvatar";
    private static final String isGiftShow = "isGiftShow";
    private static final String nim_account = "nim_account";

    /**
     * This and the keys down to liveRole are keys inside the liveEntity group: saveLivePre writes
     * them, getLivePreEntity reads them back and clearLiveEntity removes them all.
     */
    private static final String liveChannel = "liveChannel";
    private static final String liveToken = "liveToken";
    private static final String liveNotice = "liveNotice";
    /**
     * Holds the key for LivePreEntity's notice field, kept apart from liveNotice, which stores its
     * live_notice field.
     */
    private static final String noticeText = "notice";
    private static final String liveUid = "liveUid";
    private static final String liveMode = "liveMode";
    private static final String liveEntity = "liveEntity";
    private static final String liveRole = "liveRole";
    /**
     * Used as both group and key for the timestamp handled by setLastUpdateNicknameTime and
     * getLastUpdateNicknameTime.
     */
    private static final String last_update_nickname_time = "last_update_nickname_time";


    /**
     * Reads lastShowDate from the separate "famous" group and returns "" when the key is absent.
     */
    public static String getLastShowDate(Context act) {
        // A null Context falls back to the application context; the same line opens most methods
        // below so callers without an Activity can still read and write.
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("famous", getPrefsMode());
        return sp.getString("lastShowDate", "");
    }

    /**
     * Copies the account into UserMsg in one commit. Token, login, phone and hashed password are
     * written only when non-empty, so an empty value keeps what was stored before; the int fields,
     * centerbg and snsJson are written every time, and a null string passed to putString removes
     * that key.
     */
    public static void saveUserAccount(Context act, UserAccountInfo user) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        // A null account writes nothing and reports no sign-in.
        if (user == null) {
            return;
        }
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        if (!TextUtils.isEmpty(user.getToken()))
            editor.putString("token", user.getToken());
        if (!TextUtils.isEmpty(user.getLogin()))
            editor.putString("email", user.getLogin());
        editor.putInt("emailVerified", user.getEmailVerified());
        // Concatenating with "" gives non-empty text even for a zero id, so this block runs on
        // each save: the uid is stored as decimal text and the same text is reported to
        // MobclickAgent as the profile sign-in.
        if (!TextUtils.isEmpty(user.getUid() + "")) {
            editor.putString("uid", user.getUid() + "");
            MobclickAgent.onProfileSignIn(user.getUid() + "");
        }
        // wuid is stored as an int even when 0; getUserAccountInfo treats a stored 0 as absent.
        editor.putInt("wuid", user.getWuid());
        if (!TextUtils.isEmpty(user.getPhone()))
            editor.putString("phone", user.getPhone());
        editor.putString("centerbg", user.getCenterBg());
        editor.putInt("phoneVerified", user.getPhoneVerified());
        editor.putInt("hasSquareInfo", user.getHasSquareInfo());
        if (!TextUtils.isEmpty(user.getHashedPassword()))
            editor.putString("pwd", user.getHashedPassword());
        // getUserAccountInfo parses this text back as a JSONArray of sns entries.
        editor.putString("snsJson", user.getSnsJson());
        // commit writes synchronously, so hasToken and getUserAccountInfo see the new values as
        // soon as this returns.
        editor.commit();
    }

    /**
     * Writes any string into the shared "data" group; getDataString and getDateString read the
     * same group but use different defaults for a missing key.
     */
    public static void saveDataString(Context act, String key, String value) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads from the "data" group with "0000-00-00" as the fallback, whereas getDataString returns
     * "" for the same missing key.
     */
    public static String getDateString(Context act, String key) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString(key, "0000-00-00");
    }

    /**
     * Same group and keys as saveDataString, but reached through getAppContext and returning ""
     * when unset.
     */
    public static String getDataString(String key) {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.getString(key, "");
    }

    /**
     * Stores the given time, in whatever unit the caller uses, under lastShowSplash in its own
     * splashTime group.
     */
    public static void setLastShowSplash(Context act, long time) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("splashTime", getPrefsMode());
        sp.edit().putLong("lastShowSplash", time).commit();
    }

    /**
     * Stores the text as given in mySetting; getCheckUpdateDate returns it unchanged, or "" before
     * the first call.
     */
    public static void setCheckUpdateDate(Context act, String data) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        sp.edit().putString("checkUpdateDate", data).commit();
    }

    public static String getCheckUpdateDate(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getString("checkUpdateDate", "");
    }

    /**
     * Boolean in the "data" group; isRubbishHasCall reads it back with false as the default.
     */
    public static void setRubbishHasCall(Context act, boolean hasCall) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("rubbishhascall", hasCall).commit();
    }

    public static boolean isRubbishHasCall(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("rubbishhascall", false);
    }

    /**
     * Uses apply, so the disk write happens later, but getTarotCouponId in the same process sees
     * the new id at once because apply updates the in-memory map first.
     */
    public static void setTarotCouponId(int couponId) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("tarotcouponId", couponId);
        editor.apply();
    }

    /**
     * Returns 0 when no coupon id has been stored.
     */
    public static int getTarotCouponId() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getInt("tarotcouponId", 0);
    }

    /**
     * Stores the id text in "data"; getSplashRecommendId returns "" until this has run.
     */
    public static void setSplashRecommendId(Context act, String id) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString("splash_recommend_id", id).commit();
    }

    public static String getSplashRecommendId(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("splash_recommend_id", "");
    }

    /**
     * Writes the id and day count into a JSONObject and stores its string form. If either call throws,
     * the exception is swallowed and whatever the JSONObject holds is still stored.
     */
    public static void setSplashRecommendDay(Context act, String id, int day) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        JSONObject info = new JSONObject();
        try {
            info.put("id", id);
            info.put("day", day);
        } catch (Exception e) {
        }
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        // The object is kept as JSON text so getSplashRecommendDay can rebuild it; for example id
        // "a" and day 3 store an object with id "a" and day 3.
        sp.edit().putString("splash_recommend_time_day", info.toString()).commit();
    }
    /**
     * Returns null when nothing is stored, the stored text is blank, or constructing the JSONObject
     * throws JSONException.
     */
    public static JSONObject getSplashRecommendDay(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        String day = sp.getString("splash_recommend_time_day", "");
        if (StringUtil.isBlank(day))
            return null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Stores the time text as given; getSplashRecommendTime returns it or "".
     */
    public static void setSplashRecommendTime(Context act, String time) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString("splash_recommend_time", time).commit();
    }

    public static String getSplashRecommendTime(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("splash_recommend_time", "");
    }

    /**
     * True when the UserMsg token holds any non-empty text; clearUserMsg and clearUserLogin both
     * store "" there, so this turns false after either.
     */
    public static boolean hasToken(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        return !sp.getString("token", "").equals("");
    }

    /**
     * Builds a CityEntity from the keys saveCity writes; with nothing stored it returns code 0 and
     * empty name, index and tag rather than null.
     */
    public static CityEntity getCityEntity(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        CityEntity entity = new CityEntity();
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        entity.setCode(sp.getInt("cityCode", 0));
        entity.setName(sp.getString("cityName", ""));
        entity.setIndex(sp.getString("cityIndex", ""));
        entity.setTag(sp.getString("cityTag", ""));
        return entity;
    }

    /**
     * True once saveCity has stored a non-empty city name; clearUserMsg does not touch the city
     * keys, so this survives a logout.
     */
    public static boolean hasCityName(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        return !sp.getString("cityName", "").equals("");
    }

    /**
     * Rebuilds a UserAccountInfo from UserMsg keys written by saveUserAccount, saveUserToken,
     * saveUserPhone and saveUserPerson. A new object is built on each call, so changing it changes
     * nothing in storage until it is saved again.
     */
    public static UserAccountInfo getUserAccountInfo(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        UserAccountInfo user = new UserAccountInfo();
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        user.setToken(sp.getString("token", ""));
        user.setLogin(sp.getString("email", ""));
        user.setCenterBg(sp.getString("centerbg", ""));
        user.setEmailVerified(sp.getInt("emailVerified", 0));
        user.setPhone(sp.getString("phone", ""));
        user.setHashedPassword(sp.getString("pwd", ""));
        // modify is written by saveUserPerson, not saveUserAccount, so it reflects the most recent
        // profile save.
        user.setModify(sp.getBoolean("modify", false));
        user.setHasSquareInfo(sp.getInt("hasSquareInfo", 0));
        String snsjson = sp.getString("snsJson", "");
        // The sns list is only set when the stored text is non-blank and parses to at least one
        // entry. On a JSONException the account is returned without it.
        if (StringUtil.isNotBlank(snsjson)) {
            try {
                JSONArray array = new JSONArray(snsjson);
                ArrayList<SnsEntity> list = new LoginResultParser().parseSnsList(array);
                if (list != null && list.size() != 0) {
                    user.setSnsInfo(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // uid is stored as text; an empty value leaves the object's default uid, and non-numeric
        // text makes Integer.valueOf throw NumberFormatException out of this method.
        String uidText = sp.getString("uid", "");
        if (!TextUtils.isEmpty(uidText))
            user.setUid(Integer.valueOf(uidText));
        // A stored wuid of 0, which is also the missing-key default, leaves the object's own value
        // in place.
        int wuid = sp.getInt("wuid", 0);
        if (wuid != 0)
            user.setWuid(wuid);
        user.setPhoneVerified(sp.getInt("phoneVerified", 0));
        return user;
    }

    /**
     * Writes token and uid together only when both are non-blank, so a half-filled login is never
     * stored; every other account field keeps its previous value.
     */
    public static void saveUserToken(Context act, String token, String uid) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        if (StringUtil.isBlank(token) || StringUtil.isBlank(uid)) {
            return;
        }
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("token", token);
        editor.putString("uid", uid);
        editor.commit();
    }

    /**
     * Returns the uid text from UserMsg, "" after clearUserMsg or clearUserLogin; getUidInt reads
     * a different group.
     */
    public static String getUidString(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        return sp.getString("uid", "");
    }

    /**
     * Returns "" only before any value was stored; clearUserMsg writes "-1" here, so after a
     * logout callers get "-1".
     */
    public static String getCountryCode() {
        SharedPreferences sp = getAppContext().getSharedPreferences("UserMsg", getPrefsMode());
        return sp.getString("countryCode", "");
    }

    /**
     * Uses apply, so the value is visible in memory at once and reaches disk later.
     */
    public static void setCountryCode(String countryCode) {
        SharedPreferences sp = getAppContext().getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("countryCode", countryCode);
        editor.apply();
    }

    /**
     * Reads clickPermission from UserMsg, false when unset; clearUserMsg does not reset it.
     */
    public static boolean isClickPermission(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        return sp.getBoolean("clickPermission", false);
    }

    /**
     * Writes the person's profile fields into UserMsg in one commit and then notifies listeners.
     * Unlike saveUserAccount, every string field is written unconditionally, so a null name,
     * photo, note or address removes that key.
     */
    public static void saveUserPerson(Context act, Person person, boolean modify) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        if (person == null) {
            return;
        }
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("name", person.getName());
        editor.putString("picp", person.getPhoto());
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("islunar", person.getIs_lunar());
        editor.putInt("gender", person.getGender());
        editor.putString("note", person.getNote());
        // Values above 1440 are divided by 60 before storing: 5400 becomes 90, while 1440 or 600
        // are kept as they are. getPerson applies the same rule when reading.
        int time = person.getTime();
        if (time > 1440) {
            editor.putInt("time", time / 60);
        } else {
            editor.putInt("time", time);
        }
        // getUserAccountInfo reads this flag back into the account's modify field.
        editor.putBoolean("modify", modify);
        editor.putString("address", person.getAddress());
        editor.commit();
        // Listeners run on the calling thread after the commit, so a listener reading the getters
        // sees the saved profile.
        if (listeners != null)
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
    }
    /**
     * Writes a smaller profile into the separate UserInfo group, using the key "lunar" where
     * UserMsg uses "islunar". The avatar is written only when non-blank, so an empty avatar keeps
     * the previous picture; no listeners are notified.
     */
    public static void saveUserInfoPerson(Person person) {
        if (null==person){
            return;
        }
        SharedPreferences sp =getSharedPrefs("UserInfo");
        Editor editor = sp.edit();
        editor.putString("name", person.getName());
        editor.putInt("gender", person.getGender());
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("lunar", person.getIs_lunar());
        if (StringUtil.isNotBlank(person.getAvatar()))
            editor.putString("picp", person.getAvatar());
        editor.commit();
    }
    /**
     * Commits blank values and then clears the whole UserInfo group through the application
     * context, so after both commits the group holds no keys at all.
     */
    public static void clearUserInfo(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserInfo", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("name", "");
        editor.putString("picp", "");
        editor.putInt("year", 0);
        editor.putInt("month", 0);
        editor.putInt("day", 0);
        editor.putInt("islunar", 0);
        editor.putInt("gender", 0);
        editor.putString("note", "");
        editor.putInt("time", 0);
        editor.putBoolean("modify", false);
        editor.putString("address", "");
        editor.commit();
        MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserInfo", getPrefsMode()).edit().clear().commit();
    }
    /**
     * Stores phone and its verified flag, leaving every other account field as it was, then
     * notifies listeners.
     */
    public static void saveUserPhone(Context act, String phone, int verified) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("phone", phone);
        editor.putInt("phoneVerified", verified);
        editor.commit();
        if (listeners != null)
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
    }

    /**
     * Opens UserMsg with MODE_PRIVATE directly instead of getPrefsMode; famous is false when
     * unset.
     */
    public static boolean isFamous(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", Context.MODE_PRIVATE);
        return sp.getBoolean("famous", false);
    }

    /**
     * Builds the user's Person from UserMsg with localid fixed at 0 and gender defaulting to -1,
     * which differs from the 1 that clearUserMsg stores.
     */
    public static Person getPerson(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        Person person = new Person();
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        person.setLocalid(0);
        person.setName(sp.getString("name", ""));
        person.setGender(sp.getInt("gender", -1));
        // A leading "default:" marker in the stored photo is swapped for a fixed URL prefix, so
        // "default:3.png" becomes that prefix followed by 3.png; any other value passes through
        // unchanged.
        person.setPhoto(sp.getString("picp", "").replaceFirst("^default:",
                "http://uploads.example/Resource/img/headicon/"));
        person.setPhone(sp.getString("phone", ""));
        person.setYear(sp.getInt("year", 0));
        person.setMonth(sp.getInt("month", 0));
        person.setDay(sp.getInt("day", 0));
        person.setIsLunar(sp.getInt("islunar", 0));
        person.setNote(sp.getString("note", ""));
        person.setAddress(sp.getString("address", ""));
        // Same rule as saveUserPerson: a stored 5400 is returned as 90, a stored 600 as 600.
        int time = sp.getInt("time", 0);
        if (time > 1440) {
            person.setTime(time / 60);
        } else {
            person.setTime(time);
        }
        // shiftDays is -1 while the sepicalBirthday setting is on, and that setting defaults to
        // true, so with nothing stored the returned person has shiftDays -1.
        person.setShiftDays(isSepicalBirthday(act) ? -1 : 0);
        return person;
    }

    /**
     * A null entity throws NullPointerException on its first getter, before anything is written.
     */
    public static void saveCity(Context act, CityEntity entity) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("cityCode", entity.getCode());
        editor.putString("cityName", entity.getName());
        editor.putString("cityIndex", entity.getIndex());
        editor.putString("cityTag", entity.getTag());
        editor.commit();
    }

    /**
     * Reads the same year, month, day and islunar keys as getPerson but defaults month and day to
     * 3 instead of 0, so an empty store gives year 0, month 3, day 3.
     */
    public static BirthData getBirthData(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        BirthData data = new BirthData();
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        data.setYear(sp.getInt("year", 0));
        data.setMonth(sp.getInt("month", 3));
        data.setDay(sp.getInt("day", 3));
        data.setIsLunar(sp.getInt("islunar", 0));
        return data;
    }

    /**
     * Overwrites only picp, which getPerson rewrites when it starts with "default:"; no listeners
     * are notified.
     */
    public static void saveUserPhoto(Context act, String photo) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("picp", photo);
        editor.commit();
    }

    /**
     * -1 when unset; after clearUserMsg it returns 1 because that method stores 1.
     */
    public static int getGender(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        return sp.getInt("gender", -1);
    }

    /**
     * Builds a SoundInfo from the name and uri in mySetting; with nothing stored the name is
     * "default" and the uri points at the celesta2 raw resource of the app package.
     */
    public static SoundUtils.SoundInfo getRingtone(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        String ringtonepath = "android.resource://com.evlarix.astrolabe" + "/raw/celesta2";
        return new SoundUtils.SoundInfo(sp.getString("name", "default"), "", sp.getString("uri", ringtonepath));
    }

    /**
     * Defaults to true, so vibration counts as on until setVibrator(false) is stored.
     */
    public static boolean isVibrator(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("vibrator", true);
    }

    public static void setVibrator(Context act, boolean vibrator) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("vibrator", vibrator).commit();
    }

    /**
     * Defaults to true; setPush stores the user's choice under the same key.
     */
    public static boolean isPushEnabled(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("push", true);
    }

    public static void setPush(Context act, boolean push) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("push", push).commit();
    }

    /**
     * Picks the mode used by nearly every group here: MODE_MULTI_PROCESS on API 11 and later, so
     * another process opening the file reloads its changes, and MODE_PRIVATE on older releases.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getPrefsMode() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        return mode;
    }

    /**
     * Opens any group by name with the same mode through the application context;
     * saveUserInfoPerson uses it for UserInfo.
     */
    public static SharedPreferences getSharedPrefs(String name) {
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(name, getPrefsMode());
    }

    /**
     * Stores the running version code; when DeviceUtils returns 0 the editor is left uncommitted
     * and nothing is written, so isVersionMissing stays true.
     */
    public static void saveAppVersion(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        int version = DeviceUtils.getVersionCodeInt(act);
        if (version != 0)
            editor.putInt("version", version).commit();
    }

    /**
     * Compares the stored code with the running one. The 10000000 default makes a missing key
     * count as not outdated unless the running code exceeds it: stored 120 with running 121 gives
     * true, nothing stored with running 121 gives false.
     */
    public static boolean isVersionOutdated(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getInt("version", 10000000) < DeviceUtils.getVersionCodeInt(act);
    }

    /**
     * True when no version is stored or the stored one is 0; removeVersion makes it true again.
     */
    public static boolean isVersionMissing(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getInt("version", 0) == 0;
    }

    /**
     * After removal isVersionMissing returns true and isVersionOutdated falls back to its large
     * default.
     */
    public static void removeVersion(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.remove("version").commit();
    }

    /**
     * Overwrites each listed account and profile key with a blank value instead of clearing the
     * group, so unlisted keys such as the city fields, clickPermission, famous and wuid survive.
     * gender becomes 1 and countryCode "-1", not the getters' defaults; listeners are notified
     * after the commit.
     */
    public static void clearUserMsg(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("token", "");
        editor.putString("email", "");
        editor.putInt("emailVerified", 0);
        editor.putString("uid", "");
        editor.putString("phone", "");
        editor.putString("centerbg", "");
        editor.putInt("phoneVerified", 0);
        editor.putInt("hasSquareInfo", 0);
        editor.putString("pwd", "");
        editor.putString("snsJson", "");
        editor.putString("name", "");
        editor.putString("picp", "");
        editor.putInt("year", 0);
        editor.putInt("month", 0);
        editor.putInt("day", 0);
        editor.putInt("islunar", 0);
        editor.putInt("gender", 1);
        editor.putString("note", "");
        editor.putInt("time", 0);
        editor.putBoolean("modify", false);
        editor.putString("address", "");
        editor.putString("countryCode", "-1");
        editor.commit();
        if (listeners != null)
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
    }

    /**
     * Blanks only the credential and contact keys; name, birth data, centerbg, snsJson and the
     * other profile keys remain, so getPerson still returns the previous profile after this.
     */
    public static void clearUserLogin(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("token", "");
        editor.putString("uid", "");
        editor.putInt("phoneVerified", 0);
        editor.putString("email", "");
        editor.putInt("hasSquareInfo", 0);
        editor.putInt("emailVerified", 0);
        editor.putString("phone", "");
        editor.putString("pwd", "");
        editor.commit();
        if (listeners != null)
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
    }

    /**
     * Type 2 matches none of the special cases in saveUploadInfoByType, so it writes the
     * unsuffixed keys that getUploadInfo reads back.
     */
    public static void saveUploadInfo(Context act, TokenInfo info) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        saveUploadInfoByType(act, info, 2);
    }

    /**
     * Same four fields as the typed upload info but in a separate fileupload_log group, so
     * clearFileUpload leaves it intact; a null info throws before any put.
     */
    public static void saveUploadLog(Context act, TokenInfo info) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("fileupload_log", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("uploadToken_log", info.getToken());
        editor.putLong("uploadExpires_log", info.getExpireTime());
        editor.putString("uploadAction_log", info.getRefreshToken());
        editor.putString("uploadUid_log", info.getOpenId());
        editor.apply();
    }

    /**
     * With nothing stored the token, refresh token and open id are "" and the expire time is 0.
     */
    public static TokenInfo getUploadLogInfo(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        TokenInfo info = new TokenInfo();
        SharedPreferences sp = act.getSharedPreferences("fileupload_log", getPrefsMode());
        info.setToken(sp.getString("uploadToken_log", ""));
        info.setExpireTime(sp.getLong("uploadExpires_log", 0L));
        info.setRefreshToken(sp.getString("uploadAction_log", ""));
        info.setOpenId(sp.getString("uploadUid_log", ""));
        return info;
    }

    /**
     * Reads the unsuffixed keys through type 2, the same slot saveUploadInfo writes.
     */
    public static TokenInfo getUploadInfo(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        return getUploadInfoByType(act, 2);
    }

    /**
     * Each type has its own key suffix in the fileupload group: 5 web, 4 bravatar, 6 anniversary,
     * 7 forum, 8 video; any other number, 2 included, shares the unsuffixed keys. The refresh
     * token goes under an uploadAction key and the open id under an uploadUid key.
     */
    public static void saveUploadInfoByType(Context act, TokenInfo info, int type) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("fileupload", getPrefsMode());
        Editor editor = sp.edit();
        if (type == 5) {//web
            editor.putString("uploadToken_web", info.getToken());
            editor.putLong("uploadExpires_web", info.getExpireTime());
            editor.putString("uploadAction_web", info.getRefreshToken());
            editor.putString("uploadUid_web", info.getOpenId());
        } else if (type == 4) {//bravatar
            editor.putString("uploadToken_bravatar", info.getToken());
            editor.putLong("uploadExpires_bravatar", info.getExpireTime());
            editor.putString("uploadAction_bravatar", info.getRefreshToken());
            editor.putString("uploadUid_bravatar", info.getOpenId());
        } else if (type == 6) {
            editor.putString("uploadToken_anniversary", info.getToken());
            editor.putLong("uploadExpires_anniversary", info.getExpireTime());
            editor.putString("uploadAction_anniversary", info.getRefreshToken());
            editor.putString("uploadUid_anniversary", info.getOpenId());
        } else if (type == 7) {
            editor.putString("uploadToken_forum", info.getToken());
            editor.putLong("uploadExpires_forum", info.getExpireTime());
            editor.putString("uploadAction_forum", info.getRefreshToken());
            editor.putString("uploadUid_forum", info.getOpenId());
        }else if (type == 8) {
            editor.putString("uploadToken_video", info.getToken());
            editor.putLong("uploadExpires_video", info.getExpireTime());
            editor.putString("uploadAction_video", info.getRefreshToken());
            editor.putString("uploadUid_video", info.getOpenId());
        } else {
            editor.putString("uploadToken", info.getToken());
            editor.putLong("uploadExpires", info.getExpireTime());
            editor.putString("uploadAction", info.getRefreshToken());
            editor.putString("uploadUid", info.getOpenId());
        }
        editor.commit();
    }

    /**
     * Must be called with the same type used when saving; a type never saved yields empty strings
     * and expire time 0, and any unlisted type reads the shared unsuffixed slot.
     */
    public static TokenInfo getUploadInfoByType(Context act, int type) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        TokenInfo info = new TokenInfo();
        SharedPreferences sp = act.getSharedPreferences("fileupload", getPrefsMode());
        if (type == 5) {
            info.setToken(sp.getString("uploadToken_web", ""));
            info.setExpireTime(sp.getLong("uploadExpires_web", 0L));
            info.setRefreshToken(sp.getString("uploadAction_web", ""));
            info.setOpenId(sp.getString("uploadUid_web", ""));
        } else if (type == 4) {
            info.setToken(sp.getString("uploadToken_bravatar", ""));
            info.setExpireTime(sp.getLong("uploadExpires_bravatar", 0L));
            info.setRefreshToken(sp.getString("uploadAction_bravatar", ""));
            info.setOpenId(sp.getString("uploadUid_bravatar", ""));
        } else if (type == 6) {
            info.setToken(sp.getString("uploadToken_anniversary", ""));
            info.setExpireTime(sp.getLong("uploadExpires_anniversary", 0L));
            info.setRefreshToken(sp.getString("uploadAction_anniversary", ""));
            info.setOpenId(sp.getString("uploadUid_anniversary", ""));
        } else if (type == 7) {
            info.setToken(sp.getString("uploadToken_forum", ""));
            info.setExpireTime(sp.getLong("uploadExpires_forum", 0L));
            info.setRefreshToken(sp.getString("uploadAction_forum", ""));
            info.setOpenId(sp.getString("uploadUid_forum", ""));
        }else if (type == 8) {
            info.setToken(sp.getString("uploadToken_video", ""));
            info.setExpireTime(sp.getLong("uploadExpires_video", 0L));
            info.setRefreshToken(sp.getString("uploadAction_video", ""));
            info.setOpenId(sp.getString("uploadUid_video", ""));
        }else {
            info.setToken(sp.getString("uploadToken", ""));
            info.setExpireTime(sp.getLong("uploadExpires", 0L));
            info.setRefreshToken(sp.getString("uploadAction", ""));
            info.setOpenId(sp.getString("uploadUid", ""));
        }
        return info;
    }

    /**
     * Removes every typed upload token at once but leaves the fileupload_log group untouched.
     */
    public static void clearFileUpload(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("fileupload", getPrefsMode());
        sp.edit().clear().commit();
    }

    /**
     * Stored in mySetting; isNotificationCurrentAlways treats a missing key as true.
     */
    public static void setNotificationCurrentAlways(Context act, boolean always) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("noticationcurrentalways", always).commit();
    }

    public static boolean isNotificationCurrentAlways(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("noticationcurrentalways", true);
    }

    /**
     * Stores the given int; getBless returns 1 until something else is stored.
     */
    public static void setBless(Context act, int bless) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("Bless", bless).commit();
    }

    public static int getBless(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getInt("Bless", 1);
    }

    /**
     * The key text is "dailyforcast"; isDailyForecast reads the same spelling and defaults to
     * false.
     */
    public static void setDailyForecast(Context act, boolean dailyForecast) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("dailyforcast", dailyForecast).commit();
    }

    public static boolean isDailyForecast(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("dailyforcast", false);
    }

    /**
     * The key text is "speicalDay", matched exactly by isSpecialDay, which defaults to true.
     */
    public static void setSpecialDay(Context act, boolean specialDay) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("speicalDay", specialDay).commit();
    }

    public static boolean isSpecialDay(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("speicalDay", true);
    }

    /**
     * getPerson reads this flag through isSepicalBirthday to choose shiftDays.
     */
    public static void setSepicalBirthday(Context act, boolean specialBirthday) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("sepicalBirthday", specialBirthday).commit();
    }

    /**
     * Defaults to true, so getPerson gives shiftDays -1 until false is stored.
     */
    public static boolean isSepicalBirthday(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("sepicalBirthday", true);
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean isSubscriptionTarot(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("subscription_tarot", true);
    }

    public static void setSubscriptionTarot(Context act, boolean subscription) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("subscription_tarot", subscription).commit();
    }

    /**
     * Stores tarot_used in the "data" group rather than in mySetting with the other tarot setting.
     */
    public static void setTarotUsed(Context act, boolean used) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("tarot_used", used).commit();
    }

    /**
     * isLichun returns false until true is stored here.
     */
    public static void setLichun(Context act, boolean lichun) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("lichun", lichun).commit();
    }

    public static boolean isLichun(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("lichun", false);
    }

    /**
     * Reaches the application context through getAppContext and commits wzlocation_open into
     * "data".
     */
    public static void setWzlocationOpen(boolean locationopen) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("wzlocation_open", locationopen).commit();
    }

    // minutes after midnight; a random default near 9:00 is stored on first use
    public static int getNoticeTime(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("alarm", getPrefsMode());
        // -1 marks a time that has never been stored.
        int time = sp.getInt("NoticeTime", -1);
        if (time == -1) {
            // nextInt() can be negative and Java's % keeps the sign of the dividend, so the
            // remainder runs from -29 to 29 and the result from 511 to 569; a remainder of -7
            // gives 533.
            time = new Random().nextInt() % 30 + 540;
            // Storing the random value at once keeps later calls stable. setNoticeTime may call
            // scheduleSignRemind, which calls back into getNoticeTime, but the value is committed
            // by then, so this branch does not run a second time.
            setNoticeTime(act, time);
        }
        return time;
    }

    /**
     * Commits before scheduling, so scheduleSignRemind, which reads the time back through
     * getNoticeTime, works from the new value.
     */
    public static void setNoticeTime(Context act, int time) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("alarm", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("NoticeTime", time).commit();
        // The remind time is recomputed only while lkc_sign_remind in "data" is true.
        if (isLkcSignRemind()) {
            scheduleSignRemind();
        }
    }

    // stores a remind time 30 minutes before the notice time
    public static void scheduleSignRemind() {
        // Starts from the current date and time and overwrites only the hour and minute, so the
        // seconds and milliseconds of the moment of the call stay in the result.
        Calendar remindTime = Calendar.getInstance();
        int noticeTime = getNoticeTime(SettingsStore.getAppContext());
        int hour = noticeTime / 60;
        int minute = noticeTime % 60;
        // Subtracts 30 minutes and borrows from the hour when needed: 545 gives 9:05 and then
        // 8:35, while 570 gives 9:30 and then 9:00.
        if (minute - 30 >= 0) {
            minute = minute - 30;
        } else {
            // For a notice time under 30 the hour becomes -1; Calendar is lenient by default, so
            // setting it moves into the previous day.
            hour--;
            minute = minute + 30;
        }
        remindTime.set(Calendar.HOUR_OF_DAY, hour);
        remindTime.set(Calendar.MINUTE, minute);
        // Stored in seconds since the epoch under lkc_sign_remind_time in the "time" group.
        long time = remindTime.getTimeInMillis() / 1000;
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences("time", getPrefsMode());
        sp.edit().putLong("lkc_sign_remind_time", time).commit();
    }

    /**
     * Returns 2 when no backup type has been stored.
     */
    public static int getAutoBackup(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getInt("autoBackup", 2);
    }

    public static void setAutoBackup(Context act, int type) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("autoBackup", type).commit();
    }

    /**
     * isCloudBirthShare returns false until true is stored here.
     */
    public static void setCloudBirthShare(Context act, boolean share) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("cloudBirthShare", share).commit();
    }

    public static boolean isCloudBirthShare(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("cloudBirthShare", false);
    }

    /**
     * Lives in its own showMyName group, with the key matching the group name; defaults to false.
     */
    public static void setShowMyName(Context act, boolean show) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("showMyName", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("showMyName", show).commit();
    }

    public static boolean isShowMyName(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("showMyName", getPrefsMode());
        return sp.getBoolean("showMyName", false);
    }

    /**
     * isAutoAddBirth reads the same key and defaults to false.
     */
    public static void setAutoAddBirth(Context act, boolean autoAdd) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("autoAddBirth", autoAdd).commit();
    }

    /**
     * isNominalAge reads NominalAge back, false when unset.
     */
    public static void setNominalAge(Context act, boolean age) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("NominalAge", age).commit();
    }

    public static boolean isNominalAge(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("NominalAge", false);
    }

    public static boolean isAutoAddBirth(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("autoAddBirth", false);
    }

    /**
     * getPrivacy returns 0 when nothing is stored.
     */
    public static void setPrivacy(Context act, int privacy) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("Privacy", privacy).commit();
    }

    public static int getPrivacy(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getInt("Privacy", 0);
    }

    /**
     * Stores a long under lastmd5phone; getLastMd5Phone returns 0 before the first call.
     */
    public static void setLastMd5Phone(Context act, long upload) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putLong("lastmd5phone", upload).commit();
    }

    public static long getLastMd5Phone(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getLong("lastmd5phone", 0L);
    }

    /**
     * Stores the given long under lastHintBackup in mySetting.
     */
    public static void setLastHintBackup(Context act, long lastBackup) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putLong("lastHintBackup", lastBackup).commit();
    }

    /**
     * isUploadSuccess defaults to true, so only an explicit false marks a failure.
     */
    public static void setUploadSuccess(Context act, boolean success) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("uploadSuccess", success).commit();
    }

    public static boolean isUploadSuccess(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("uploadSuccess", true);
    }

    /**
     * Read by setNoticeTime to decide whether to refresh the stored remind time; false when unset.
     */
    public static boolean isLkcSignRemind() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("lkc_sign_remind", false);
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean isPushStrategy(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("push_strategy", true);
    }

    public static void setPushStrategy(Context act, boolean pushStrategy) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("push_strategy", pushStrategy).commit();
    }

    /**
     * Defaults to true; setFortuneSub stores the choice under the same key.
     */
    public static boolean isFortuneSub(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("fortune_sub", true);
    }

    /**
     * Reads a mySetting flag, false when unset.
     */
    public static boolean isSobotMessage(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("SobotMessage", false);
    }

    public static void setFortuneSub(Context act, boolean sub) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("mySetting", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("fortune_sub", sub).commit();
    }

    /**
     * Returns 0 when no launch count is stored.
     */
    public static int getAppLaunchCount(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getInt("appLaunch_count", 0);
    }

    /**
     * getForumDotCount reads the same key and returns 0 when unset.
     */
    public static void setForumDotCount(Context act, int dotCount) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("forum_dot_count", dotCount).commit();
    }

    public static int getForumDotCount(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getInt("forum_dot_count", 0);
    }

    /**
     * Stores ask_dot_count in the "data" group with a synchronous commit.
     */
    public static void setAskDotCount(Context act, int dotCount) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("ask_dot_count", dotCount).commit();
    }

    /**
     * Stores the given int under chat_welfare_time in "data".
     */
    public static void setChatWelfareTime(Context act, int time) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putInt("chat_welfare_time", time).commit();
    }

    /**
     * Stores the boolean result under DevicePutResult in "data".
     */
    public static void setDevicePutResult(Context act, boolean result) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("DevicePutResult", result).commit();
    }

    /**
     * Always uses the application context and commits syncTime into "data".
     */
    public static void setSyncTime(long time) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putLong("syncTime", time).commit();
    }

    /**
     * The key joins action, uid and the value StatFacade's getImei returns with hyphens, so action
     * "a", uid "7" and device value "x" give "a-7-x"; data saved for one account or device is not
     * returned for another.
     */
    public static void saveWebData(String uid, String action, String data) {
        Context act = MyApplication.getInstance().getApplicationContext();
        String key = action + "-" + uid + "-" + StatFacade.getStatInfo(null).getImei();
        SharedPreferences sp = act.getSharedPreferences("web", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString(key, data).commit();
    }

    /**
     * Builds the same key as saveWebData and returns "" when nothing matches.
     */
    public static String getWebData(String uid, String action) {
        Context act = MyApplication.getInstance().getApplicationContext();
        String key = action + "-" + uid + "-" + StatFacade.getStatInfo(null).getImei();
        SharedPreferences sp = act.getSharedPreferences("web", getPrefsMode());
        return sp.getString(key, "");
    }

    /**
     * Adds methodName to a string set stored under "hasWarnMethod" followed by uid and then
     * action; repeated names collapse because the set is a HashSet.
     */
    public static void saveWarned(String uid, String action, String methodName) {
        Context act = MyApplication.getInstance().getApplicationContext();
        String key = "hasWarnMethod" + uid + action;
        SharedPreferences sp = act.getSharedPreferences("web", getPrefsMode());
        Set<String> methodNames = sp.getStringSet(key, null);
        if (methodNames == null) {
            methodNames = new HashSet<>();
        } else {
            // the set returned by getStringSet must not be modified in place
            methodNames = new HashSet<>(methodNames);
        }
        methodNames.add(methodName);
        Editor editor = act.getSharedPreferences("web", getPrefsMode()).edit();
        editor.putStringSet(key, methodNames).commit();
    }

    /**
     * Looks in the set stored under "hasWarnMethod" followed by action and then uid, and returns
     * true only for an exact match; no stored set gives false.
     */
    public static boolean hasWarned(String uid, String action, String methodName) {
        Context act = MyApplication.getInstance().getApplicationContext();
        String key = "hasWarnMethod" + action + uid;
        SharedPreferences sp = act.getSharedPreferences("web", getPrefsMode());
        Set<String> methodNames = sp.getStringSet(key, null);
        if (methodNames == null) {
            return false;
        }
        for (String mn : methodNames) {
            if (mn.equals(methodName))
                return true;
        }
        return false;
    }

    /**
     * The uid itself is the key; false when this uid has not been marked.
     */
    public static boolean hasLiveShowGiveTime(String uid) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("live_show_give_time", getPrefsMode());
        return sp.getBoolean(uid, false);
    }

    /**
     * Clears the whole group with a synchronous commit before applying the new flag, so at most
     * one uid is marked at a time and the previous uid's flag is gone after this call.
     */
    public static void saveLiveShowGiveTime(String uid) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("live_show_give_time", getPrefsMode());
        sp.edit().clear().commit();
        Editor editor = sp.edit();
        editor.putBoolean(uid, true);
        editor.apply();
    }

    /**
     * Returns "" until setShowNotifiSetting stores a value.
     */
    public static String getShowNotifiSetting() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("showNotifiSetting", "");
    }

    public static void setShowNotifiSetting(String s) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("showNotifiSetting", s).commit();
    }

    /**
     * Returns "" until setTarotSignRemind stores a value.
     */
    public static String getTarotSignRemind() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("tarotSignRemind", "");
    }

    public static void setTarotSignRemind(String s) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("tarotSignRemind", s).commit();
    }

    /**
     * Stores the URL-decoded alarm text under a key taken from it through optString("id"). Returns false
     * for blank input or any exception. The put comes after decoding and parsing, so a failure
     * writes nothing.
     */
    public static boolean saveWebAlarm(Context act, String alarm) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        if (StringUtil.isBlank(alarm)) {
            return false;
        }
        try {
            SharedPreferences sp = act.getSharedPreferences("webAlarm", getPrefsMode());
            Editor editor = sp.edit();
            alarm = URLDecoder.decode(alarm, "utf-8");
            JSONObject obj = new JSONObject(alarm);
            // The decoded text, not the raw argument, is what gets stored, so hasWebAlarm and
            // removeWebAlarms work on the id found inside the JSON.
            editor.putString(obj.optString("id"), alarm);
            editor.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Checks only that the key exists; the stored JSON is not parsed.
     */
    public static boolean hasWebAlarm(Context act, String alarmid) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("webAlarm", getPrefsMode());
        return sp.contains(alarmid);
    }

    /**
     * For each id, first drops any alarmTimes key for it from UserMsg, then removes the id from
     * webAlarm and records 1 when it was present or 0 when not; ids [a, b] with only a stored give
     * {a:1, b:0}. An exception, including one from a null list, ends the loop and returns what was
     * recorded so far.
     */
    public static JSONObject removeWebAlarms(ArrayList<String> ids) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("webAlarm", getPrefsMode());
        Editor editor = sp.edit();
        JSONObject obj = new JSONObject();
        try {
            for (String id : ids) {
                if (MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode()).contains("alarmTimes" + id)) {
                    MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode()).edit().remove("alarmTimes" + id).commit();
                }
                if (sp.contains(id)) {
                    editor.remove(id);
                    // Committing inside the loop writes each removal at once instead of batching
                    // them.
                    editor.commit();
                    obj.put(id, 1);
                } else {
                    obj.put(id, 0);
                }
            }
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Returns 0 when setLanguageStatus has never run.
     */
    public static int getLanguageStatus() {
        return getAppContext().getSharedPreferences("languageStatus", getPrefsMode()).getInt("languageStatus", 0);
    }

    /**
     * Uses apply, so getLanguageStatus sees the new value at once in this process.
     */
    public static void setLanguageStatus(int i) {
        SharedPreferences shared = getAppContext().getSharedPreferences("languageStatus", getPrefsMode());
        Editor editor = shared.edit();
        editor.putInt("languageStatus", i);
        editor.apply();
    }

    /**
     * Defaults to false; setShowLiveWelfare stores the flag.
     */
    public static boolean isShowLiveWelfare(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("show_live_welfare", false);
    }

    public static void setShowLiveWelfare(Context act, boolean showLiveWelfare) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("show_live_welfare", showLiveWelfare).commit();
    }

    /**
     * Defaults to false; setShowChatWelfare stores the flag.
     */
    public static boolean isShowChatWelfare(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("show_chat_welfare", false);
    }

    public static void setShowChatWelfare(Context act, boolean showChatWelfare) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("show_chat_welfare", showChatWelfare).commit();
    }

    /**
     * The key carries the device udid from DeviceUtils, so the flag is read per device id.
     */
    public static boolean isAuditingStatus() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("auditing_status_" + DeviceUtils.getUdid(getAppContext()), false);
    }

    /**
     * Returns whether the commit succeeded.
     */
    public static boolean setAuditingStatus(boolean isAuditingStatus) {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.edit().putBoolean("auditing_status_" + DeviceUtils.getUdid(getAppContext()), isAuditingStatus).commit();
    }

    /**
     * An empty or null argument becomes "1" or "0" from AppUtils.isTargetChannel() before storing.
     * The value goes to its own auditing_status_only group, keyed by udid, which isAuditingStatus
     * does not read; returns whether the commit succeeded.
     */
    public static boolean setAuditingStatusOnly(String isAuditingStatus) {
        if (TextUtils.isEmpty(isAuditingStatus)) isAuditingStatus = AppUtils.isTargetChannel() ? "1" : "0";
        SharedPreferences sp = getAppContext().getSharedPreferences("auditing_status_only", getPrefsMode());
        return sp.edit().putString("auditing_status_only_" + DeviceUtils.getUdid(getAppContext()), isAuditingStatus).commit();
    }

    /**
     * Stores showBackupDialog in "data" through the application context.
     */
    public static void setShowBackupDialog(boolean isshow) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("showBackupDialog", isshow).commit();
    }

    public static void saveGuideAuthTime() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        // Stored in whole seconds, not milliseconds; getShowGuideAuthTime returns 0 before the
        // first save.
        sp.edit().putLong("showGuideAuthTime", System.currentTimeMillis() / 1000).commit();
    }

    public static long getShowGuideAuthTime() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        return sp.getLong("showGuideAuthTime", 0);
    }

    /**
     * getAlarmGuideAuthType returns 0 until a type is stored.
     */
    public static void setAlarmGuideAuthType(int type) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putInt("alarmGuideAuthType", type).commit();
    }

    public static int getAlarmGuideAuthType() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        return sp.getInt("alarmGuideAuthType", 0);
    }

    /**
     * Removes every key in the group named by NOT_MARK with one commit.
     */
    public static void clearNotMark() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(NOT_MARK, getPrefsMode());
        Editor editor = sp.edit();
        editor.clear().commit();
    }

    /**
     * Removes every key in the group named by MARKET_MARK.
     */
    public static void clearMarketMark() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(MARKET_MARK, getPrefsMode());
        Editor editor = sp.edit();
        editor.clear().commit();
    }

    /**
     * Removes every key in the group named by SHOW_MARK.
     */
    public static void clearShowMark() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SHOW_MARK, getPrefsMode());
        Editor editor = sp.edit();
        editor.clear().commit();
    }

    /**
     * Group and key both come from the isShow constant; getIsShow reads it back, false when unset.
     */
    public static void setIsShow(boolean isShow) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isShow, getPrefsMode());
        sp.edit().putBoolean(SettingsStore.isShow, isShow).apply();
    }

    /**
     * isNewUser returns false until true is stored here.
     */
    public static void setIsNewUser(boolean newUser) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isNewUser, getPrefsMode());
        sp.edit().putBoolean(SettingsStore.isNewUser, newUser).apply();
    }

    public static boolean isNewUser() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isNewUser, getPrefsMode());
        return sp.getBoolean(SettingsStore.isNewUser, false);
    }

    /**
     * isSetAgentes reads the same group and key, false when unset.
     */
    public static void setIsSetAgentes(boolean agentsSet) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isSetAgentes, getPrefsMode());
        sp.edit().putBoolean(SettingsStore.isSetAgentes, agentsSet).apply();
    }

    public static boolean isSetAgentes() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isSetAgentes, getPrefsMode());
        return sp.getBoolean(SettingsStore.isSetAgentes, false);
    }

    public static boolean getIsShow() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isShow, getPrefsMode());
        return sp.getBoolean(SettingsStore.isShow, false);
    }

    /**
     * Stored with apply; getAfid returns "" before the first call.
     */
    public static void setAfid(String afid) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.afid, getPrefsMode());
        sp.edit().putString(SettingsStore.afid, afid).apply();
    }

    public static String getAfid() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.afid, getPrefsMode());
        return sp.getString(SettingsStore.afid, "");
    }

    /**
     * Writes false into the IS_FIRST group under key isFirst, which isFirstIS reads; isFirst()
     * uses a different group and is not changed by this.
     */
    public static void setFirstLaunchDone() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.IS_FIRST, getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("isFirst", false);
        editor.apply();
    }

    /**
     * When the user has not agreed, the whole privacy3 group is cleared as a side effect of this
     * read, so a false answer leaves no keys in it.
     */
    public static boolean isAgreePrivacy() {
        SharedPreferences sp = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        boolean agree = sp.getBoolean("isAgree", false);
        if (!agree) {
            Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        }
        return agree;
    }

    /**
     * Uses apply; isAgreePrivacy in the same process sees the new value at once.
     */
    public static void setAgreePrivacy(boolean agree) {
        SharedPreferences sp = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("isAgree", agree);
        editor.apply();
    }

    /**
     * Stores the int under stolenHash in "data".
     */
    public static void setStolenHash(int hash) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putInt("stolenHash", hash).commit();
    }

    /**
     * Returns null when nothing is stored or when constructing the JSONArray throws JSONException. The error is
     * dropped silently.
     */
    public static JSONArray getStolenInfo() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        String info = sp.getString("stolenInfo", "");
        if (StringUtil.isBlank(info)) {
            return null;
        }
        try {
            return new JSONArray(info);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Stores raw text; getStolenInfo expects a JSON array and returns null for anything else.
     */
    public static void setStolenInfo(String info) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString("stolenInfo", info).commit();
    }

    /**
     * Writes all five beauty values in one apply; the getters below return 0 or false for any
     * value never saved.
     */
    public static void saveBeautyParams(float light, float smo, float red, int con, boolean opend) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean(isOpen, opend);
        editor.putInt("con", con);
        editor.putFloat("light", light);
        editor.putFloat("smo", smo);
        editor.putFloat("red", red);
        editor.apply();
    }

    public static boolean isBeautyOpen() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        return sp.getBoolean(isOpen, false);
    }

    public static float getBeautyLight() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        return sp.getFloat("light", 0);
    }

    public static float getBeautySmo() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        return sp.getFloat("smo", 0);
    }

    public static float getBeautyRed() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        return sp.getFloat("red", 0);
    }

    public static int getBeautyCon() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(beauty, getPrefsMode());
        return sp.getInt("con", 0);
    }

    /**
     * The key is DateUtils2.formatDate of the current time in seconds, so one key is added per
     * distinct formatted day, and older keys stay until clearHasRush.
     */
    public static void markRushToday() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.HAS_RUSH, getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean(DateUtils2.formatDate(System.currentTimeMillis() / 1000), true);
        editor.apply();
    }

    public static void clearHasRush() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.HAS_RUSH, getPrefsMode());
        sp.edit().clear().commit();
    }

    /**
     * Builds the same date key as markRushToday, so it is true only for the day, as formatted,
     * when that was called.
     */
    public static boolean hasRushToday() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.HAS_RUSH, getPrefsMode());
        return sp.getBoolean(DateUtils2.formatDate(System.currentTimeMillis() / 1000), false);
    }

    /**
     * Stores the current time in milliseconds, unlike saveGuideAuthTime, which uses seconds.
     */
    public static void saveChatRecTime() {
        SharedPreferences sp = getAppContext().getSharedPreferences("ChatRecTime", getPrefsMode());
        sp.edit().putLong("ChatRecTime", System.currentTimeMillis()).apply();
    }

    /**
     * A null or empty map writes nothing. Each entry is committed on its own, so n entries cost n
     * synchronous writes, and keys absent from the map keep their old values.
     */
    public static void saveMainAction(HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        Context act = MyApplication.getInstance().getApplicationContext();
        for (String key : map.keySet()) {
            String value = map.get(key);
            SharedPreferences sp = act.getSharedPreferences("mainAction", getPrefsMode());
            Editor editor = sp.edit();
            editor.putString(key, value).commit();
        }
    }

    /**
     * Casts the result of getAll, which holds every key in the group; the values are strings only
     * because saveMainAction writes strings, and the returned map is not meant to be modified.
     */
    public static HashMap<String, String> getMainActions() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("mainAction", getPrefsMode());
        return (HashMap<String, String>) sp.getAll();
    }

    /**
     * getMagicVoice returns 0 until a value is stored.
     */
    public static void setMagicVoice(int magic) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.magicVoice, getPrefsMode());
        Editor editor = sp.edit();
        editor.putInt("magic", magic);
        editor.apply();
    }

    public static int getMagicVoice() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.magicVoice, getPrefsMode());
        return sp.getInt("magic", 0);
    }

    /**
     * Removes nim_accid from "data"; getNimAccid then returns "".
     */
    public static void clearNimAccid() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().remove(SettingsStore.nim_accid).commit();
    }

    public static void setNimAccid(String nim_accid) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString(SettingsStore.nim_accid, nim_accid).commit();
    }

    public static String getNimAccid() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString(SettingsStore.nim_accid, "");
    }

    /**
     * Removes nim_token from "data"; getNimToken then returns "".
     */
    public static void clearNimToken() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().remove(SettingsStore.nim_token).commit();
    }

    public static void setNimToken(String nim_token) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString(SettingsStore.nim_token, nim_token).commit();
    }

    public static String getNimToken() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString(SettingsStore.nim_token, "");
    }

    /**
     * Stores the text as given; getNimMessages falls back to an empty JSON array when nothing is
     * stored.
     */
    public static void setNimMessages(String nim_messsages) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putString(SettingsStore.nim_messages, nim_messsages).commit();
    }

    public static String getNimMessages() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        // When nothing is stored, this returns the string form of a new JSONArray.
        return sp.getString(SettingsStore.nim_messages, new JSONArray().toString());
    }

    /**
     * One key per account, so login flags for several accounts can coexist.
     */
    public static void setNimLogin(String account, boolean login) {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("nim_login_" + account, login).commit();
    }

    /**
     * Chains the three puts on one editor, so token, expiry and uuid are written together in a
     * single commit.
     */
    public static void saveToken(String token, long expireAt, String uuid) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("token", getPrefsMode());
        sp.edit().putString("token", token).putLong("expireAt", expireAt).putString("uuid", uuid).commit();
    }

    /**
     * expireAt becomes the entity's time; with nothing stored it is 0 and token and uuid are "".
     */
    public static TokenEntity getTokenEntity() {
        TokenEntity entity = new TokenEntity();
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("token", getPrefsMode());
        entity.setTime(sp.getLong("expireAt", 0L));
        entity.setToken(sp.getString("token", ""));
        entity.setUuid(sp.getString("uuid", ""));
        return entity;
    }
    /**
     * Uses flag as both group name and key, so each flag gets its own file; getBooleanPref,
     * getBooleanPrefTrue and getBooleanPrefFalse read it back and differ only in their default.
     */
    public static void saveBooleanPref(String flag,boolean value)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        sp.edit().putBoolean(flag, value).apply();
    }
    /**
     * Gives the same result as getBooleanPrefFalse.
     */
    public static boolean getBooleanPref(String flag)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        return sp.getBoolean(flag, false);
    }
    /**
     * Returns true when the flag has never been saved.
     */
    public static boolean getBooleanPrefTrue(String flag)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        return sp.getBoolean(flag, true);
    }
    public static boolean getBooleanPrefFalse(String flag)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        return sp.getBoolean(flag, false);
    }
    /**
     * The key doubles as the group name, as in saveBooleanPref; getStringPref reads it back with
     * "" as default.
     */
    public static void saveStringPref(String key,String value)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(key, getPrefsMode());
        sp.edit().putString(key, value).apply();
    }
    public static String getStringPref(String flag)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        return sp.getString(flag, "");
    }
    /**
     * Same storage as saveBooleanPref and saveFlagPref, so any of the boolean getters above reads
     * its value.
     */
    public static void saveNamedFlag(String flag,boolean value)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(flag, getPrefsMode());
        sp.edit().putBoolean(flag, value).apply();
    }
    public static void saveFlagPref(String key,boolean value)
    {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(key, getPrefsMode());
        sp.edit().putBoolean(key, value).apply();
    }
    /**
     * Stores chatNumber in "data" with apply; the Context comes second here and may be null.
     */
    public static void saveChatNumber(int number, Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putInt("chatNumber", number).apply();
    }
    /**
     * Removes all three keys saveToken writes; getTokenEntity then returns time 0 and empty
     * strings.
     */
    public static void clearToken() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("token", getPrefsMode());
        sp.edit().clear().commit();
    }
    /**
     * Ignored for null. The fields go into the liveEntity group that getLivePreEntity reads and
     * clearLiveEntity empties.
     */
    public static void saveLivePre(LivePreEntity livePre) {
        if (null==livePre)
            return;
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.liveEntity, getPrefsMode());
        Editor editor=sp.edit();
        editor.putString(SettingsStore.liveChannel,livePre.getChannel());
        editor.putString(SettingsStore.liveToken,livePre.getToken());
        editor.putString(SettingsStore.liveNotice,livePre.getLive_notice());
        editor.putString(SettingsStore.noticeText,livePre.getNotice());
        editor.putInt(SettingsStore.liveMode,livePre.getLiveMode());
        editor.putInt(SettingsStore.liveRole,livePre.getRole());
        editor.putInt(SettingsStore.liveUid,livePre.getUid());
        editor.apply();
    }
    /**
     * Group and key both come from the androidId constant; getAndroidId returns "" until this
     * runs.
     */
    public static void setAndroidId(String androidi) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.androidId, getPrefsMode());
        sp.edit().putString(SettingsStore.androidId, androidi).apply();
    }

    /**
     * Stored with apply; getOaid returns "" until this runs.
     */
    public static void setOaid(String oaids) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.oaid, getPrefsMode());
        sp.edit().putString(SettingsStore.oaid, oaids).apply();
    }

    public static String getOaid() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.oaid, getPrefsMode());
        return sp.getString(SettingsStore.oaid, "");
    }

    public static String getAndroidId() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.androidId, getPrefsMode());
        return sp.getString(SettingsStore.androidId, "");
    }

    /**
     * Kept apart from setCurrentChannel, which uses its own currentChannel group.
     */
    public static void setChannel(String chn) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.channel, getPrefsMode());
        sp.edit().putString(SettingsStore.channel, chn).apply();
    }

    public static String getChannel() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.channel, getPrefsMode());
        return sp.getString(SettingsStore.channel, "");
    }

    /**
     * Separate from setChannel; getCurrentChannel returns "" until this runs.
     */
    public static void setCurrentChannel(String chn) {
        SharedPreferences sp = getAppContext().getSharedPreferences("currentChannel", getPrefsMode());
        sp.edit().putString("currentChannel", chn).apply();
    }

    public static String getCurrentChannel() {
        SharedPreferences sp = getAppContext().getSharedPreferences("currentChannel", getPrefsMode());
        return sp.getString("currentChannel", "");
    }

    /**
     * isMasterConsultGuide reads the same key and returns false until this stores true.
     */
    public static void setMasterConsultGuide(Context act, boolean master) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("master_consult_guide", master).commit();
    }

    public static boolean isMasterConsultGuide(Context act) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("master_consult_guide", false);
    }

    /**
     * isQaService returns false until true is stored here.
     */
    public static void setQaService(boolean enabled) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.qaService, getPrefsMode());
        sp.edit().putBoolean(SettingsStore.qaService, enabled).apply();
    }

    public static boolean isQaService() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.qaService, getPrefsMode());
        return sp.getBoolean(SettingsStore.qaService, false);
    }

    /**
     * Reads nim_account from "data", "" when unset.
     */
    public static String getNimAccount() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.getString(SettingsStore.nim_account, "");
    }

    /**
     * 获取app上下文
     */
    public static Context getAppContext() {
        // Every method that takes no Context goes through here or the same call, so
        // MyApplication's instance must exist before any of them runs.
        return MyApplication.getInstance().getApplicationContext();
    }

    /**
     * One flag per uid, so uid 42 is stored under new_register_42.
     */
    public static void setNewRegister(int uid, boolean isNewRegister) {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("new_register_" + uid, isNewRegister).commit();
    }

    /**
     * Keyed by the uid of the account MyApplication currently holds, so uid 42 gives
     * has_changed_42; with no account the key is just has_changed_, shared by every call made
     * without one.
     */
    public static void setHasChanged(boolean isChanged) {
        UserAccountInfo account = MyApplication.getInstance().getUserAccountInfo();
        StringBuilder sb = new StringBuilder();
        if (null != account) {
            sb.append(account.getUid());
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("has_changed_" + sb.toString(), isChanged).commit();
    }

    /**
     * Builds the same key as setHasChanged, so it must see the same current account to find the
     * flag.
     */
    public static boolean hasChanged() {
        UserAccountInfo account = MyApplication.getInstance().getUserAccountInfo();
        StringBuilder sb = new StringBuilder();
        if (null != account) {
            sb.append(account.getUid());
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("has_changed_" + sb.toString(), false);
    }

    /**
     * Uses MODE_PRIVATE directly instead of getPrefsMode; the openid is the key, so each id keeps
     * its own url.
     */
    public static void setWeixinPhotoUrl(Context act, String openid, String url) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("weixinPhotoUrl", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(openid, url);
        editor.commit();
    }

    /**
     * Stores an int; isGiftShow counts only exactly 1 as shown.
     */
    public static void setGiftShow(int isShow) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isGiftShow, getPrefsMode());
        sp.edit().putInt(SettingsStore.isGiftShow, isShow).apply();
    }

    /**
     * Any stored value other than 1, such as 0 or 2, gives false.
     */
    public static boolean isGiftShow() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isGiftShow, getPrefsMode());
        return 1 == sp.getInt(SettingsStore.isGiftShow, 0);
    }

    /**
     * getUserAvatar returns "" until this stores a value.
     */
    public static void setUserAvatar(String avatar) {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.userAvatar, getPrefsMode());
        sp.edit().putString(SettingsStore.userAvatar, avatar).apply();
    }

    public static String getUserAvatar() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.userAvatar, getPrefsMode());
        return sp.getString(SettingsStore.userAvatar, "");
    }

    /**
     * Returns null when nothing is stored, and also when the text is not a JSON array, after
     * printing the stack trace.
     */
    public static JSONArray getBrowsingCake() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        String info = sp.getString("browsingCake", "");
        if (StringUtil.isBlank(info)) {
            return null;
        }
        try {
            return new JSONArray(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes each existing key one by one, which empties the group, including the "1095" flag
     * setLiveFlag1095 stores here.
     */
    public static void clearLiveEntity() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.liveEntity, getPrefsMode());
        if (sp == null)
            return;
        Map<String, ?> settings = sp.getAll();
        Editor editor = sp.edit();
        Set<String> keyset = settings.keySet();
        if (keyset != null && keyset.size() != 0) {
            for (String key : keyset) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Returns null when no channel is stored, or when role is 1 and the token is blank. Role
     * defaults to 2 when missing, so a stored channel with no role passes the token check; notice,
     * mode and uid are read only after both checks pass.
     */
    public static LivePreEntity getLivePreEntity() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.liveEntity, getPrefsMode());
        LivePreEntity entity = new LivePreEntity();
        int default_role = 2;
        entity.setRole(sp.getInt(SettingsStore.liveRole, default_role));
        entity.setToken(sp.getString(SettingsStore.liveToken, ""));
        entity.setChannel(sp.getString(SettingsStore.liveChannel, ""));
        if (StringUtil.isBlank(sp.getString(SettingsStore.liveChannel, "")))
            return null;
        if (entity.getRole() == 1 && StringUtil.isBlank(entity.getToken()))
            return null;
        entity.setLive_notice(sp.getString(SettingsStore.liveNotice, ""));
        entity.setNotice(sp.getString(SettingsStore.noticeText, ""));
        entity.setLiveMode(sp.getInt(SettingsStore.liveMode, 0));
        entity.setUid(sp.getInt(SettingsStore.liveUid, 0));
        return entity;
    }

    /**
     * Uses apply; getLastUpdateNicknameTime returns 0 until this runs.
     */
    public static void setLastUpdateNicknameTime(long time) {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.last_update_nickname_time, getPrefsMode());
        Editor editor = sp.edit();
        editor.putLong(SettingsStore.last_update_nickname_time, time);
        editor.apply();
    }

    public static long getLastUpdateNicknameTime() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.last_update_nickname_time, getPrefsMode());
        return sp.getLong(SettingsStore.last_update_nickname_time, 0);
    }

    /**
     * Stored in the liveEntity group, so clearLiveEntity also removes it and hasLiveFlag then
     * returns false.
     */
    public static void setLiveFlag1095() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.liveEntity, getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("1095", true);
        editor.apply();
    }

    public static boolean hasLiveFlag() {
        SharedPreferences sp = SettingsStore.getAppContext().getSharedPreferences(SettingsStore.liveEntity, getPrefsMode());
        return sp.getBoolean("1095", false);
    }

    /**
     * Returns whether the synchronous commit succeeded.
     */
    public static boolean saveNickname(String nickname) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.edit().putString("nickname", nickname).commit();
    }

    /**
     * With nothing stored this returns a fixed default text rather than "".
     */
    public static String getNickname() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("nickname", "陌生人");
    }

    /**
     * Group and key both come from regionUri; getRegionUri returns "" until this runs.
     */
    public static void saveRegionUri(String uri) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.regionUri, getPrefsMode());
        sp.edit().putString(SettingsStore.regionUri, uri).apply();
    }

    public static String getRegionUri() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.regionUri, getPrefsMode());
        return sp.getString(SettingsStore.regionUri, "");
    }

    /**
     * Stores the text without parsing it; getRegionJson returns it unchanged or "".
     */
    public static void setRegionJson(String json) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.regionJson, getPrefsMode());
        sp.edit().putString(SettingsStore.regionJson, json).apply();
    }

    public static String getRegionJson() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.regionJson, getPrefsMode());
        return sp.getString(SettingsStore.regionJson, "");
    }

    /**
     * getAction returns "" until this stores a value.
     */
    public static void setAction(String action) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.action, getPrefsMode());
        sp.edit().putString(SettingsStore.action, action).apply();
    }

    public static String getAction() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.action, getPrefsMode());
        return sp.getString(SettingsStore.action, "");
    }

    /**
     * getTransitPostsStatus returns "" until this stores a value.
     */
    public static void setTransitPostsStatus(String status) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("transit_posts_status", getPrefsMode());
        sp.edit().putString("transit_posts_status", status).apply();
    }

    public static String getTransitPostsStatus() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("transit_posts_status", getPrefsMode());
        return sp.getString("transit_posts_status", "");
    }
    /**
     * Separate from the text uid in UserMsg: this int lives in its own uid group and is not
     * touched by clearUserMsg or clearUserLogin; 0 when unset.
     */
    public static int getUidInt() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.uid, getPrefsMode());
        return sp.getInt(SettingsStore.uid, 0);
    }

    public static void setUid(int uid) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.uid, getPrefsMode());
        sp.edit().putInt(SettingsStore.uid, uid).apply();
    }

    /**
     * Writes the group named by isFirst; it does not affect isFirstIS or setFirstLaunchDone.
     */
    public static void setIsFirst(boolean first) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(isFirst, getPrefsMode());
        sp.edit().putBoolean(isFirst, first).apply();
    }

    /**
     * Defaults to true, so callers see a first run until setIsFirst(false) is stored.
     */
    public static boolean isFirst() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(isFirst, getPrefsMode());
        return sp.getBoolean(isFirst, true);
    }

    /**
     * Defaults to true until setFirstLaunchDone writes false into IS_FIRST.
     */
    public static boolean isFirstIS() {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.IS_FIRST, getPrefsMode());
        return sp.getBoolean(SettingsStore.isFirst, true);
    }

    /**
     * Reparses the stored list on each call and compares with equals.
     */
    public static boolean isIgnoredBanner(String id) {
        return getIgnoreBannerIds().contains(id);
    }

    /**
     * Skips ids already present; otherwise appends to the current list and rewrites the whole list
     * as an object with an ids array. The list is parsed twice, once for the check and once to
     * extend it.
     */
    public static void addIgnoreBannerId(String id) {
        if (isIgnoredBanner(id))
            return;
        ArrayList<String> bannerIds = getIgnoreBannerIds();
        bannerIds.add(id);
        JSONObject info = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String bannerId : bannerIds) {
                array.put(bannerId);
            }
            info.put("ids", array);
        } catch (Exception e) {
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().putString("IgnoreBannerIds", info.toString()).commit();
    }

    /**
     * Missing or empty text gives an empty list. Text that does not parse, or that has no ids
     * array so optJSONArray returns null and the loop throws, is caught and yields the ids
     * collected before the failure.
     */
    public static ArrayList<String> getIgnoreBannerIds() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        String all = sp.getString("IgnoreBannerIds", "");
        if (TextUtils.isEmpty(all))
            return new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(all);
            JSONArray array = obj.optJSONArray("ids");
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } catch (Exception e) {
        }
        return ids;
    }

    /**
     * Falls back to a built-in message passed through LocaleUtils.convertChinese, so the default
     * follows that conversion.
     */
    public static String getLastTarotMsg() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getString("lasttarotmsg", LocaleUtils.convertChinese("遇到问题可以直接找我聊"));
    }

    /**
     * After removal getLastTarotMsg returns the built-in message again.
     */
    public static void clearLastTarotMsg() {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().remove("lasttarotmsg").apply();
        Log.i("SettingsStore", "remove");
    }

    public static void setLastTarotMsg(String s) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("lasttarotmsg", s);
        editor.apply();
    }

    /**
     * isTestMode reads this group and key back, false when unset.
     */
    public static void setTest(boolean isTest) {
        Context act = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isTest, getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean(SettingsStore.isTest, isTest);
        editor.apply();
    }

    public static boolean isTestMode() {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences(SettingsStore.isTest, getPrefsMode());
        return sp.getBoolean(SettingsStore.isTest, false);
    }

    /**
     * Adds a fixed extra id to the caller's list before serialising, so the list passed in is
     * changed and must accept additions; a null list throws. If Gson fails the stored json is "",
     * and getSuperviseList then returns an empty list.
     */
    public static void saveSupervise(List<String> uids) {
        uids.add("24462735");
        Gson gson = new Gson();
        String result = "";
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            result = gson.toJson(uids, type);
        } catch (Exception e) {
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("supervise", getPrefsMode());
        Editor edit = sp.edit();
        edit.putString("json", result);
        edit.apply();
    }

    /**
     * Gson returns null for empty text and that is replaced by an empty list; a parse error leaves
     * the initial empty list, so callers get a list in both cases.
     */
    public static List<String> getSuperviseList() {
        SharedPreferences sp = getAppContext().getSharedPreferences("supervise", getPrefsMode());
        String content = sp.getString("json", "");
        List<String> uids = new ArrayList<String>();
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            uids = gson.fromJson(content, type);
        } catch (Exception e) {
        }
        if (uids == null) {
            uids = new ArrayList<String>();
        }
        return uids;
    }

    /**
     * Marks mid with the text "yes"; hasCloseFollow treats only that exact text as set.
     */
    public static void setCloseFollow(String mid) {
        Context act = SettingsStore.getAppContext();
        SharedPreferences sp = act.getSharedPreferences("hasCloseFollow", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString(mid, "yes");
        editor.apply();
    }

    /**
     * False for any mid never marked, since the fallback "" does not equal "yes".
     */
    public static boolean hasCloseFollow(String mid) {
        Context act = getAppContext();
        SharedPreferences sp = act.getSharedPreferences("hasCloseFollow", getPrefsMode());
        String has = sp.getString(mid, "");
        if ("yes".equals(has))
            return true;
        return false;
    }

    /**
     * Same parsing as getSuperviseList on the user_role key of the my_role group: empty, missing
     * or unparsable text gives an empty list.
     */
    public static List<String> getUserRole() {
        SharedPreferences sp = getAppContext().getSharedPreferences("my_role", getPrefsMode());
        String roles = sp.getString("user_role", "");
        List<String> list = new ArrayList<String>();
        try {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(roles, type);
        } catch (Exception e) {
        }
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Stores show_shop in "data" with a synchronous commit.
     */
    public static void setShowShop(Context act, boolean show) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("show_shop", show).commit();
    }

    /**
     * One flag per sale_price, so price "9" is stored under start_master_9; isStartMaster must use
     * the same text to find it.
     */
    public static void setStartMaster(Context act, String sale_price) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        sp.edit().putBoolean("start_master_" + sale_price, true).commit();
    }

    public static boolean isStartMaster(Context act, String sale_price) {
        act = act == null ? MyApplication.getInstance().getApplicationContext() : act;
        SharedPreferences sp = act.getSharedPreferences("data", getPrefsMode());
        return sp.getBoolean("start_master_" + sale_price, false);
    }

    /**
     * getShoppingCarMaster returns the stored text or "".
     */
    public static void setShoppingCarMaster(String master) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode());
        sp.edit().putString("master", master).commit();
    }

    public static String getShoppingCarMaster() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode());
        return sp.getString("master", "");
    }

    /**
     * Sets the market key to "" and leaves master untouched.
     */
    public static void clearShoppingCarMarket() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode());
        sp.edit().putString("market", "").commit();
    }

    /**
     * A callback with no arguments: listeners learn only that account or profile data changed and
     * must read the new values through the getters.
     */
    public interface UserChangeListener {
        void onChanged();
    }
}
