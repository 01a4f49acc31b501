/*
 * Stores and reads the app's persistent settings and account state through Android
 * SharedPreferences, as static methods over many named preference files. Account and profile
 * fields share the "UserMsg" file: saveUserAccountInfo, savePerson and savePhone write them,
 * getUserAccountInfo, getPerson and getBirthData read them back, and clearUserMsg and
 * clearLoginInfo reset them. After writing, those clear methods, savePhone and savePerson notify
 * any registered UserChangeListener. Lists and small records are kept as JSON text and parsed back
 * with org.json or Gson. Every call opens its file again through getAppContext and getPrefsMode;
 * only the listener list is held in memory, and writes use either commit (blocking) or apply
 * (background).
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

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

import stat.util.DeviceUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods that take a Context fall back to the application context when given null, so callers
 * without one may pass null.
 */
public class PreferenceHelper {

    /**
     * Listeners told after account or profile data in "UserMsg" is rewritten; while this stays
     * null the notifying methods skip the loop and nothing is told.
     */
    private static ArrayList<UserChangeListener> listeners;

    /**
     * The file and the key share one name, so this flag is the only entry in its file; it reads
     * back false until first set.
     */
    public static void setNewUser(boolean isNewUser) {
        getAppContext().getSharedPreferences("isNewUser", getPrefsMode()).edit().putBoolean("isNewUser", isNewUser).apply();
    }

    public static boolean isNewUser() {
        return getAppContext().getSharedPreferences("isNewUser", getPrefsMode()).getBoolean("isNewUser", false);
    }

    /**
     * Same one-key-per-file pattern as isNewUser, and likewise false until first written.
     */
    public static void setAgentSet(boolean isSet) {
        getAppContext().getSharedPreferences("isSetAgentes", getPrefsMode()).edit().putBoolean("isSetAgentes", isSet).apply();
    }

    public static boolean isAgentSet() {
        return getAppContext().getSharedPreferences("isSetAgentes", getPrefsMode()).getBoolean("isSetAgentes", false);
    }

    /**
     * Every method without a Context, and every null-Context fallback, goes through here, so
     * MyApplication's instance must already exist when any of them is called.
     */
    public static Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Returns a fixed placeholder text when no nickname has been stored in the "data" file.
     */
    public static String getNickname() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("nickname", "陌生人");
    }

    /**
     * Removing the key makes getLastTarotMsg return its translated fallback again.
     */
    public static void clearLastTarotMsg() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        sp.edit().remove("lasttarotmsg").apply();
        Log.i("devlog", "remove");
    }

    /**
     * The fallback is passed through LocaleUtils.translate on every call, so it follows the
     * current locale rather than being stored.
     */
    public static String getLastTarotMsg() {
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sharedPreferences.getString("lasttarotmsg", LocaleUtils.translate("遇到问题可以直接找我聊"));
    }

    public static void setLastTarotMsg(String msg) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("data", getPrefsMode()).edit();
        editor.putString("lasttarotmsg", msg);
        editor.apply();
    }

    /**
     * Builds a fresh UserAccountInfo from "UserMsg" on each call; absent keys give empty strings,
     * zero or false, so a logged-out state yields an object with an empty token rather than null.
     */
    public static UserAccountInfo getUserAccountInfo(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        UserAccountInfo accountInfo = new UserAccountInfo();
        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefsMode());
        accountInfo.setToken(sp.getString("token", ""));
        accountInfo.setLogin(sp.getString("email", ""));
        accountInfo.setCenterBg(sp.getString("centerbg", ""));
        accountInfo.setEmailVerified(sp.getInt("emailVerified", 0));
        accountInfo.setPhone(sp.getString("phone", ""));
        accountInfo.setHashedPassword(sp.getString("pwd", ""));
        accountInfo.setModify(sp.getBoolean("modify", false));
        accountInfo.setHasSquareInfo(sp.getInt("hasSquareInfo", 0));
        // The SNS list is stored as raw JSON text by saveUserAccountInfo; blank text, a parse
        // failure or an empty parsed list all leave snsInfo unset on the result.
        String snsJson = sp.getString("snsJson", "");
        if (StringUtil.isNotBlank(snsJson)) {
            JSONArray array = null;
            try {
                array = new JSONArray(snsJson);
                LoginResultParser parser = new LoginResultParser();
                ArrayList<SnsEntity> info = parser.parseSnsList(array);
                if (info != null && info.size() != 0) {
                    accountInfo.setSnsInfo(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The uid is kept as text and parsed here, so it must be decimal digits; clearUserMsg and
        // clearLoginInfo store "" which is skipped, leaving the object's own default.
        String uidText = sp.getString("uid", "");
        if (!TextUtils.isEmpty(uidText)) {
            accountInfo.setUid(Integer.valueOf(uidText));
        }
        // A stored wuid of 0 is treated as absent and left unset.
        int wuid = sp.getInt("wuid", 0);
        if (wuid != 0) {
            accountInfo.setWuid(wuid);
        }
        accountInfo.setPhoneVerified(sp.getInt("phoneVerified", 0));
        return accountInfo;
    }

    /**
     * 保存登录结果
     *
     * @param resultEntity
     */
    public static void saveUserAccountInfo(Context context, UserAccountInfo resultEntity) {
        // Null context falls back to the application context; a null entity returns before any
        // write, so nothing is stored.
        if (context == null) {
            context = getAppContext();
        }
        if (resultEntity == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
        // Token, login, phone and hashed password are written only when non-empty, so a result
        // missing them keeps the previously stored values instead of blanking them.
        if (!TextUtils.isEmpty(resultEntity.getToken())) {
            editor.putString("token", resultEntity.getToken());
        }
        if (!TextUtils.isEmpty(resultEntity.getLogin())) {
            editor.putString("email", resultEntity.getLogin());
        }
        editor.putInt("emailVerified", resultEntity.getEmailVerified());
        // The uid is turned into text before the emptiness test; that text is never empty, so this
        // branch runs on every save, storing the uid and reporting a profile sign-in to the
        // MobclickAgent analytics library.
        if (!TextUtils.isEmpty(resultEntity.getUid() + "")) {
            editor.putString("uid", resultEntity.getUid() + "");
            MobclickAgent.onProfileSignIn(resultEntity.getUid() + "");
        }
        // The remaining numeric fields, centerbg and snsJson are written unconditionally and
        // overwrite what was stored.
        editor.putInt("wuid", resultEntity.getWuid());
        if (!TextUtils.isEmpty(resultEntity.getPhone())) {
            editor.putString("phone", resultEntity.getPhone());
        }
        editor.putString("centerbg", resultEntity.getCenterBg());
        editor.putInt("phoneVerified", resultEntity.getPhoneVerified());
        editor.putInt("hasSquareInfo", resultEntity.getHasSquareInfo());
        if (!TextUtils.isEmpty(resultEntity.getHashedPassword())) {
            editor.putString("pwd", resultEntity.getHashedPassword());
        }
        editor.putString("snsJson", resultEntity.getSnsJson());
        // commit writes synchronously, so a getUserAccountInfo right after this call sees the new
        // values.
        editor.commit();
    }

    /**
     * 清除个人信息
     */
    public static void clearUserMsg(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        // Resets both login fields and profile fields in "UserMsg"; gender is set to 1 and
        // countryCode to "-1", which differ from the defaults getPerson and getCountryCode use
        // when the keys are absent.
        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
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
        // Listeners are told only after commit returns, so they read the cleared values.
        if (listeners != null) {
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        // Unlike clearUserMsg, this resets only credential and contact fields; the profile (name,
        // birth date, address), centerbg and snsJson remain in "UserMsg".
        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
        editor.putString("token", "");
        editor.putString("uid", "");
        editor.putInt("phoneVerified", 0);
        editor.putString("email", "");
        editor.putInt("hasSquareInfo", 0);
        editor.putInt("emailVerified", 0);
        editor.putString("phone", "");
        editor.putString("pwd", "");
        editor.commit();
        // Same notification step as clearUserMsg, after the synchronous commit.
        if (listeners != null) {
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * Returns MODE_MULTI_PROCESS on API 11 and above, otherwise MODE_PRIVATE; every method here
     * except isFamous opens its file with this value so reads see changes made from other
     * processes.
     */
    private static int getPrefsMode() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        return mode;
    }

    /**
     * Reads any key from "data" as a date string, falling back to "0000-00-00" when it is absent.
     */
    public static String getDateString(Context context, String key) {
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences sp = context.getSharedPreferences("data", getPrefsMode());
        return sp.getString(key, "0000-00-00");
    }

    /**
     * The key embeds the uid, so each account keeps its own flag; for uid 42 the key is
     * "new_register_42".
     */
    public static void setNewRegister(int uid, boolean register) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("new_register_" + uid, register).commit();
    }

    /**
     * 保存电话信息
     *
     */
    public static void savePhone(Context context, String phone, int phoneVerified) {
        // Overwrites phone and verification state without an emptiness check, so a null or empty
        // phone replaces the stored one.
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
        editor.putString("phone", phone);
        editor.putInt("phoneVerified", phoneVerified);
        editor.commit();
        // Listeners are told after the commit so they see the new phone values.
        if (listeners != null) {
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * Records today as a boolean entry in "HAS_Rush".
     */
    public static void markRushToday() {
        SharedPreferences sp = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        Editor editor = sp.edit();
        // The key comes from the current time in epoch seconds through DateUtils2.formatDate. Keys for
        // marked days accumulate until clearRushRecords empties the file.
        editor.putBoolean(DateUtils2.formatDate((System.currentTimeMillis() / 1000)), true);
        editor.apply();
    }

    /**
     * True only if markRushToday ran at a time that DateUtils2.formatDate mapped to the same key
     * as the current time.
     */
    public static boolean hasRushToday() {
        SharedPreferences sp = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        return sp.getBoolean(DateUtils2.formatDate((System.currentTimeMillis() / 1000)), false);
    }

    /**
     * 清除rush 记录
     */
    public static void clearRushRecords() {
        // Empties the whole "HAS_Rush" file, dropping every marked day.
        SharedPreferences sp = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除mark 记录
     */
    public static void clearMarketMark() {
        // Empties the entire "MARKET_MARK" file with a synchronous commit.
        SharedPreferences sp = getAppContext().getSharedPreferences("MARKET_MARK", getPrefsMode());
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除showmark 记录
     */
    public static void clearShowMarks() {
        // Empties the entire "SHOW_MARK" file with a synchronous commit.
        SharedPreferences sp = getAppContext().getSharedPreferences("SHOW_MARK", getPrefsMode());
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除silentmark 记录
     */
    public static void clearNotMarks() {
        // Empties the entire "NOT_MARK" file with a synchronous commit.
        SharedPreferences sp = getAppContext().getSharedPreferences("NOT_MARK", getPrefsMode());
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 检测更新日期
     *
     * @param context
     * @param date
     */
    public static void setCheckUpdateDate(Context context, String date) {
        // The date text is stored as given with no format check; getCheckUpdateDate returns it
        // unchanged.
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("mySetting", getPrefsMode()).edit().putString("checkUpdateDate", date).commit();
    }

    /**
     * Returns "" when no check date has been recorded.
     */
    public static String getCheckUpdateDate(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("mySetting", getPrefsMode()).getString("checkUpdateDate", "");
    }

    /**
     * 设置上次备份弹窗日期，上次备份时间
     */
    public static void setLastHintBackup(Context context, long value) {
        // Stored as a raw long in "mySetting"; no getter for it appears in this class.
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("mySetting", getPrefsMode()).edit()
                .putLong("lastHintBackup", value)
                .commit();
    }

    /**
     * Stored as a raw long in "data", written synchronously.
     */
    public static void setSyncTime(long value) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit()
                .putLong("syncTime", value)
                .commit();
    }

    /**
     * Written synchronously to "data" under "showBackupDialog".
     */
    public static void setShowBackupDialog(boolean show) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit()
                .putBoolean("showBackupDialog", show)
                .commit();
    }

    /**
     * Shares "mySetting" with other settings; isSubscriptionTarot reads the same key.
     */
    public static void setSubscriptionTarot(Context context, boolean subscription) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("mySetting", getPrefsMode()).edit()
                .putBoolean("subscription_tarot", subscription)
                .commit();
    }

    /**
     * Defaults to true, so a user is treated as subscribed until this is explicitly set false.
     */
    public static boolean isSubscriptionTarot(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("mySetting", getPrefsMode())
                .getBoolean("subscription_tarot", true);
    }

    /**
     * Written to "mySetting"; isFortuneSub reads the same key.
     */
    public static void setFortuneSub(Context context, boolean subscription) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("mySetting", getPrefsMode()).edit()
                .putBoolean("fortune_sub", subscription)
                .commit();
    }

    /**
     * Defaults to true, like isSubscriptionTarot.
     */
    public static boolean isFortuneSub(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("mySetting", getPrefsMode())
                .getBoolean("fortune_sub", true);
    }

    /**
     * Written synchronously to "data" under "tarot_used".
     */
    public static void setTarotUsed(Context context, boolean use) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit()
                .putBoolean("tarot_used", use)
                .commit();
    }

    /**
     * Builds the sound from the "name" and "uri" keys in "mySetting", with a bundled raw resource
     * as the fallback URI and an empty middle argument.
     */
    public static SoundUtils.SoundInfo getAlarmSound(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences preferences = context.getSharedPreferences("mySetting", getPrefsMode());
        return new SoundUtils.SoundInfo(preferences.getString("name", "default"), "",
                preferences.getString("uri", "android.resource://com.evlarix.astrolabe/raw/celesta2"));
    }

    /**
     * Stored in its own "currentChannel" file, separate from the "channel" file used by
     * setChannel.
     */
    public static void setCurrentChannel(String channelName) {
        getAppContext().getSharedPreferences("currentChannel", getPrefsMode()).edit().putString("currentChannel",
                channelName).apply();
    }

    /**
     * Returns "" until a channel has been stored.
     */
    public static String getCurrentChannel() {
        return getAppContext().getSharedPreferences("currentChannel", getPrefsMode()).getString("currentChannel", "");
    }

    /**
     * Writes any caller-chosen key into the shared "data" file, so a key matching one used
     * elsewhere here, such as "nim_token", overwrites that value.
     */
    public static void setPreferenceString(Context context, String key, String value) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putString(key, value).commit();
    }

    /**
     * Asynchronous write; isShowActivity reads it back.
     */
    public static void setShowActivity(boolean first) {
        getAppContext().getSharedPreferences("isShowActivity", getPrefsMode()).edit().putBoolean("isShowActivity", first).apply();
    }

    /**
     * Defaults to true until set.
     */
    public static boolean isShowActivity() {
        return getAppContext().getSharedPreferences("isShowActivity", getPrefsMode()).getBoolean("isShowActivity", true);
    }

    /**
     * Returns "" from getAction until something is stored.
     */
    public static void setAction(String action) {
        getAppContext().getSharedPreferences("action", getPrefsMode()).edit().putString("action", action).apply();
    }

    public static String getAction() {
        return getAppContext().getSharedPreferences("action", getPrefsMode()).getString("action", "");
    }

    /**
     * Stored as a string in "data", not a boolean; getShowNotifiSetting returns "" when unset.
     */
    public static void setShowNotifiSetting(String status) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putString("showNotifiSetting", status).commit();
    }

    public static String getShowNotifiSetting() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("showNotifiSetting", "");
    }

    /**
     * Written synchronously to "data" under "rubbishhascall".
     */
    public static void setRubbishCalled(Context context, boolean called) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("rubbishhascall", called).commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean isRubbishCalled(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getBoolean("rubbishhascall", false);
    }

    /**
     * Stored as an int in its own file; getLanguageStatus returns 0 when unset.
     */
    public static void setLanguageStatus(int status) {
        getAppContext().getSharedPreferences("languageStatus", getPrefsMode()).edit().putInt("languageStatus", status).apply();
    }

    public static int getLanguageStatus() {
        return getAppContext().getSharedPreferences("languageStatus", getPrefsMode()).getInt("languageStatus", 0);
    }

    /**
     * 直播间相关
     *
     */
    public static LivePreEntity getLiveEntity() {
        // Reads role, token and channel first to decide validity; returns null instead of a
        // partial entity when the record is unusable.
        SharedPreferences sp = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        LivePreEntity entity = new LivePreEntity();
        entity.setRole(sp.getInt("liveRole", 2));
        entity.setToken(sp.getString("liveToken", ""));
        entity.setChannel(sp.getString("liveChannel", ""));

        // A blank channel means no saved live session, whatever the other fields hold.
        if (StringUtil.isBlank(sp.getString("liveChannel", ""))) {
            return null;
        }

        // Role 1 additionally needs a token; any other role, including the default 2, is accepted
        // without one.
        if (entity.getRole() == 1) {
            if (StringUtil.isBlank(entity.getToken())) return null;

        }

        // The remaining fields are filled only after the validity checks pass.
        entity.setLive_notice(sp.getString("liveNotice", ""));
        entity.setNotice(sp.getString("notice", ""));
        entity.setLiveMode(sp.getInt("liveMode", 0));
        entity.setUid(sp.getInt("liveUid", 0));
        return entity;
    }

    /**
     * Stores the flag in "liveEntity", so clearLiveEntity, which removes every key there, also
     * resets it.
     */
    public static void setLiveFlag() {
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("1115", true);
        editor.apply();
    }

    /**
     * False until setLiveFlag runs, and again after clearLiveEntity.
     */
    public static boolean isLiveFlagSet() {
        return getAppContext().getSharedPreferences("liveEntity", getPrefsMode()).getBoolean("1115", false);
    }

    /**
     * Clears the file, then reuses the same editor to add this id, so only the most recently given
     * id is ever marked; marking "a" then "b" leaves only "b".
     */
    public static void markLiveShowGiven(String id) {
        SharedPreferences sp = getAppContext().getSharedPreferences("live_show_give_time", getPrefsMode());
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        editor.putBoolean(id, true);
        editor.apply();
    }

    /**
     * True only for the id passed to the latest markLiveShowGiven call.
     */
    public static boolean isLiveShowGiven(String id) {
        SharedPreferences sp = getAppContext().getSharedPreferences("live_show_give_time", getPrefsMode());
        return sp.getBoolean(id, false);
    }

    /**
     * Writes every field without validation; getLiveEntity applies the channel and token checks
     * when reading back.
     */
    public static void saveLiveEntity(LivePreEntity entity) {
        if (entity == null) {
            return;
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("liveChannel", entity.getChannel());
        editor.putString("liveToken", entity.getToken());
        editor.putString("liveNotice", entity.getLive_notice());
        editor.putString("notice", entity.getNotice());
        editor.putInt("liveMode", entity.getLiveMode());
        editor.putInt("liveRole", entity.getRole());
        editor.putInt("liveUid", entity.getUid());
        editor.apply();
    }

    public static void clearLiveEntity() {
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        // Removes keys one by one from a snapshot of getAll, which also drops the flag set by
        // setLiveFlag.
        if (sharedPreferences == null) return;
        Map<String, ?> map = sharedPreferences.getAll();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : map.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Asynchronous write of the first-run flag.
     */
    public static void setFirst(boolean isFirst) {
        getAppContext().getSharedPreferences("isFirst", getPrefsMode()).edit().putBoolean("isFirst", isFirst).apply();
    }

    /**
     * Defaults to true, so a fresh install reads as first run.
     */
    public static boolean isFirst() {
        return getAppContext().getSharedPreferences("isFirst", getPrefsMode()).getBoolean("isFirst", true);
    }

    /**
     * Kept in a "channel" file separate from the one used by setCurrentChannel.
     */
    public static void setChannel(String channel) {
        getAppContext().getSharedPreferences("channel", getPrefsMode()).edit().putString("channel", channel).apply();
    }

    public static String getChannel() {
        return getAppContext().getSharedPreferences("channel", getPrefsMode()).getString("channel", "");
    }

    /**
     * Asynchronous write; isShowAskGuide reads it back.
     */
    public static void setShowAskGuide(boolean showAlert) {
        getAppContext().getSharedPreferences("isShowAskGuide", getPrefsMode()).edit().putBoolean("isShowAskGuide", showAlert).apply();
    }

    /**
     * Defaults to true until explicitly turned off.
     */
    public static boolean isShowAskGuide() {
        return getAppContext().getSharedPreferences("isShowAskGuide", getPrefsMode()).getBoolean("isShowAskGuide", true);
    }

    /**
     * Defaults to false through isQaService.
     */
    public static void setQaService(boolean isQaService) {
        getAppContext().getSharedPreferences("qaService", getPrefsMode()).edit().putBoolean("qaService", isQaService).apply();
    }

    public static boolean isQaService() {
        return getAppContext().getSharedPreferences("qaService", getPrefsMode()).getBoolean("qaService", false);
    }

    /**
     * isShowed returns false until this stores true.
     */
    public static void setShowFlag(boolean isShow) {
        getAppContext().getSharedPreferences("isShow", getPrefsMode()).edit().putBoolean("isShow", isShow).apply();
    }

    public static boolean isShowed() {
        return getAppContext().getSharedPreferences("isShow", getPrefsMode()).getBoolean("isShow", false);
    }

    /**
     * Stored synchronously as an int in "data".
     */
    public static void setChatWelfareTime(Context context, int time) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putInt("chat_welfare_time", time).commit();
    }

    /**
     * Stores the current wall-clock time in milliseconds, overwriting any earlier value.
     */
    public static void saveChatRecTime() {
        getAppContext().getSharedPreferences("ChatRecTime", getPrefsMode()).edit().putLong("ChatRecTime", System.currentTimeMillis()).apply();
    }


    /**
     * Written synchronously to "data" under "splash_recommend_id".
     */
    public static void setSplashRecommendId(Context context, String id) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putString("splash_recommend_id", id).commit();

    }

    /**
     * The NIM accid and token live in the shared "data" file; the clear methods remove the keys so
     * the getters fall back to "".
     */
    public static void setNimAccid(String accid) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putString("nim_accid", accid).commit();
    }

    public static void clearNimAccid() {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().remove("nim_accid").commit();
    }

    public static String getNimAccid() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("nim_accid", "");
    }

    public static void setNimToken(String token) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putString("nim_token", token).commit();
    }

    /**
     * Removing the key makes getNimToken return "" again.
     */
    public static void clearNimToken() {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().remove("nim_token").commit();
    }

    public static String getNimToken() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("nim_token", "");
    }

    public static void setNimMessages(String messages) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putString("nim_messages", messages).commit();
    }

    /**
     * Falls back to the text of an empty JSONArray, so callers can parse the result as an array
     * even when nothing was saved.
     */
    public static String getNimMessages() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("nim_messages", new JSONArray().toString());
    }

    /**
     * Parses the stored JSON array with Gson; an empty value or any parse failure yields a new
     * empty list, never null.
     */
    public static ArrayList<String> getHomePostIds() {
        try {
            String idString = getAppContext().getSharedPreferences("home_post_id", getPrefsMode()).getString("home_post_id", "");
            if (!TextUtils.isEmpty(idString)) {
                return new Gson().fromJson(idString, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Read-modify-write: loads the current list, returns early when the id is already present,
     * otherwise appends it and stores the list as JSON again.
     */
    public static void addHomePostId(String id) {
        ArrayList<String> idList = getHomePostIds();
        if (idList.contains(id)) {
            return;
        }
        idList.add(id);
        // Order is kept, so adding "a" then "b" stores ["a","b"].
        String json = new Gson().toJson(idList);
        getAppContext().getSharedPreferences("home_post_id", getPrefsMode()).edit().putString("home_post_id", json)
                .apply();
    }

    /**
     * Parses "user_role" as a JSON string array; an absent value makes Gson return null and
     * malformed text throws, and both cases end in an empty list.
     */
    public static List<String> getUserRoles() {
        String json = getAppContext().getSharedPreferences("my_role", getPrefsMode()).getString("user_role", "");
        List<String> roles = new ArrayList<>();
        try {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            roles = new Gson().fromJson(json, type);
        } catch (Exception e) {

        }
        // Gson gives null for empty input, so this check covers the no-data case.
        return roles == null ? new ArrayList<>() : roles;
    }

    /**
     * Tests whether the decimal text of createTime appears anywhere in the joined string written
     * by addCreateTime.
     */
    public static Boolean hasCreateTime(int createTime) {
        return getAppContext().getSharedPreferences("create_time", getPrefsMode()).getString("create_time", "").contains(String.valueOf(createTime));
    }

    /**
     * Keeps all recorded times in one string joined by "...".
     */
    public static void addCreateTime(int createTime) {
        SharedPreferences sp = getAppContext().getSharedPreferences("create_time", getPrefsMode());
        String value = sp.getString("create_time", "");
        if (!value.contains(String.valueOf(createTime))) {
            // The first value is stored alone; later ones are appended, so adding 100 then 205
            // gives "100...205".
            if (value.isEmpty()) {
                sp.edit().putString("create_time", String.valueOf(createTime)).apply();
            } else {
                sp.edit().putString("create_time", value + "..." + createTime).apply();
            }
        }
    }

    /**
     * Skips ids already present; otherwise rewrites the whole list in the form {"ids":[...]}.
     */
    public static void addIgnoredBanner(String id) {
        if (isBannerIgnored(id)) {
            return;
        }
        // This reloads the list that isBannerIgnored just read, so the file is parsed twice per
        // add.
        ArrayList<String> list = getIgnoredBannerIds();
        list.add(id);
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String s : list) {
                array.put(s);
            }
            // JSON errors are swallowed; an object missing "ids" would still be written and then
            // read back as an empty list.
            object.put("ids", array);
        } catch (Exception e) {

        }
        // Committed synchronously, so an immediate isBannerIgnored sees the new id.
        getAppContext().getSharedPreferences("data", PreferenceHelper.getPrefsMode()).edit().putString("IgnoreBannerIds", object.toString()).commit();
    }

    /**
     * Expects the {"ids":[...]} form written by addIgnoredBanner and returns a new list on every
     * call.
     */
    public static ArrayList<String> getIgnoredBannerIds() {
        String text = getAppContext().getSharedPreferences("data", getPrefsMode()).getString("IgnoreBannerIds", "");
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        ArrayList<String> ignoredBannerIds = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(text);
            // When "ids" is missing optJSONArray returns null, the length call throws, and the
            // catch leaves an empty list.
            JSONArray array = object.optJSONArray("ids");
            for (int i = 0; i < array.length(); i++) {
                String idString = array.optString(i);
                ignoredBannerIds.add(idString);
            }
        } catch (Exception e) {

        }
        return ignoredBannerIds;

    }

    /**
     * Parses the stored list again on each call; there is no cached copy.
     */
    public static boolean isBannerIgnored(String id) {
        ArrayList<String> ignoredBannerIds = getIgnoredBannerIds();
        return ignoredBannerIds.contains(id);
    }

    /**
     * Packs id and day into one JSON object such as {"id":"7","day":3} and overwrites any earlier
     * record.
     */
    public static void saveSplashRecommendDay(Context context, String id, int day) {
        if (context == null) {
            context = getAppContext();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("day", day);
        } catch (Exception e) {

        }
        context.getSharedPreferences("data", PreferenceHelper.getPrefsMode()).edit()
                .putString("splash_recommend_time_day", object.toString()).commit();
    }

    /**
     * Stored as a plain string under "splash_recommend_time", separate from the JSON record
     * saveSplashRecommendDay writes.
     */
    public static void setSplashRecommendTime(Context context, String time) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putString("splash_recommend_time", time)
                .commit();
    }

    /**
     * Returns the object saved by saveSplashRecommendDay, or null when nothing is stored or the
     * text fails to parse.
     */
    public static JSONObject getLastSplashRecommend(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        String info = context.getSharedPreferences("data", getPrefsMode()).getString("splash_recommend_time_day",
                "");

        if (StringUtil.isBlank(info)) {
            return null;
        }

        JSONObject object = null;

        try {
            object = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Written synchronously to "data".
     */
    public static void setAskDotCount(Context context, int count) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putInt("ask_dot_count", count).commit();
    }

    /**
     * Returns 0 when no launch count is stored.
     */
    public static int getAppLaunchCount(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getInt("appLaunch_count", 0);
    }

    /**
     * Stores the current time in milliseconds so shouldShowLiveInvite can compare days.
     */
    public static void markLiveInviteShown() {
        getAppContext().getSharedPreferences("isShowLiveInvite", getPrefsMode()).edit()
                .putLong("isShowLiveInvite", System.currentTimeMillis()).apply();
    }

    /**
     * True when no time was ever stored (the 0 fallback), otherwise the negation of
     * AstroUtils.isSameDay for the stored and current times in the device's default time zone.
     */
    public static boolean shouldShowLiveInvite() {
        long value = getAppContext().getSharedPreferences("isShowLiveInvite", getPrefsMode()).getLong(
                "isShowLiveInvite", 0);
        if (value == 0) {
            return true;
        }
        return !AstroUtils.isSameDay(value, System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * Asynchronous write; getTarotCouponId returns "" until set.
     */
    public static void setTarotCouponId(String id) {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString("tarotcouponId", id);
        editor.apply();

    }

    public static String getTarotCouponId() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getString("tarotcouponId", "");
    }

    /**
     * Written synchronously to "data".
     */
    public static void setShowLiveWelfare(Context context, boolean show) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("show_live_welfare", show).commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean isShowLiveWelfare(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getBoolean("show_live_welfare", false);
    }

    /**
     * Stores all beauty-filter values in one batch under short keys; the getters below each read
     * one key and fall back to false or 0.
     */
    public static void saveBeautySettings(float lightness, float smoothness, float redness, int contrast,
                                          boolean on) {
        Editor editor = getAppContext().getSharedPreferences("beauty", getPrefsMode()).edit();
        editor.putBoolean("isopen", on);
        editor.putInt("con", contrast);
        editor.putFloat("light", lightness);
        editor.putFloat("smo", smoothness);
        editor.putFloat("red", redness);
        editor.apply();
    }

    public static boolean isBeautyOpen() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getBoolean("isopen", false);
    }

    public static float getBeautyRed() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("red", 0.0f);
    }

    public static float getBeautyLight() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("light", 0.0f);
    }

    public static float getBeautySmooth() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("smo", 0.0f);
    }

    public static int getBeautyContrast() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getInt("con", 0);
    }

    /**
     * Returns true only when the alarm was stored; a blank URL, bad encoding or text that is not a
     * JSON object gives false and writes nothing.
     */
    public static boolean saveWebAlarm(Context context, String url) {
        if (context == null) {
            context = getAppContext();
        }
        if (StringUtil.isBlank(url)) {
            return false;
        }
        try {
            Editor editor = context.getSharedPreferences("webAlarm", getPrefsMode())
                    .edit();
            // The argument is URL-encoded JSON; for example "%7B%22id%22%3A%227%22%7D" decodes to
            // {"id":"7"}, stored under key "7".
            String decodedUrl = URLDecoder.decode(url, "utf-8");
            JSONObject object = new JSONObject(decodedUrl);
            // optString returns "" when "id" is absent, so such alarms all share the empty key and
            // overwrite one another.
            String id = object.optString("id");
            editor.putString(id, decodedUrl);
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a JSON object mapping each requested id to 1 if it was stored in "webAlarm" and
     * removed, or 0 if it was absent.
     */
    public static JSONObject removeWebAlarms(ArrayList<String> ids) {
        Context context = getAppContext();
        SharedPreferences sp = context.getSharedPreferences("webAlarm", getPrefsMode());
        Editor editor = sp.edit();
        JSONObject object = new JSONObject();
        try {
            // A null list throws inside the try and is caught, giving an empty object; an
            // exception midway returns only the ids handled so far.
            for (String id : ids) {
                // Also removes the matching "alarmTimes" entry from "UserMsg", even when the id is
                // missing from "webAlarm".
                if (getAppContext().getSharedPreferences("UserMsg", getPrefsMode()).contains("alarmTimes" + id)) {
                    getAppContext().getSharedPreferences("UserMsg", getPrefsMode()).edit().remove("alarmTimes" + id).commit();
                }
                if (sp.contains(id)) {
                    editor.remove(id);
                    // Commits after each removal, so removals already made persist if a later id
                    // fails.
                    editor.commit();
                    object.put(id, 1);
                } else {
                    object.put(id, 0);
                }
            }

        } catch (Exception e) {
        }
        return object;
    }

    /**
     * The int is stored under "magic" in "magicVoice"; getMagic returns 0 when unset.
     */
    public static void setMagic(int sex) {
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("magicVoice", getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putInt("magic", sex);
        editor.apply();
    }

    public static int getMagic() {
        return getAppContext().getSharedPreferences("magicVoice", getPrefsMode()).getInt("magic", 0);
    }

    /**
     * Asynchronous write to its own file; getOaid returns "" until set.
     */
    public static void setOaid(String oaid) {
        getAppContext().getSharedPreferences("oaid", getPrefsMode()).edit().putString("oaid", oaid).apply();
    }

    public static String getOaid() {
        return getAppContext().getSharedPreferences("oaid", getPrefsMode()).getString("oaid", "");
    }

    /**
     * Records the installed version code so that needsUpdate and isNewInstall can compare against
     * it.
     */
    public static void saveCurrentVersion(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences prefs = context.getSharedPreferences("mySetting", getPrefsMode());
        int version = DeviceUtils.getVersionCodeInt(context);
        // A version code of 0 is not stored, which keeps the 0 default meaning "never saved" for
        // isNewInstall.
        if (version != 0) {
            prefs.edit().putInt("version", version).commit();
        }
    }

    /**
     * 重置版本，用于清除版本号相关缓存信息
     *
     * @param context
     */
    public static void resetVersion(Context context) {
        // After this, isNewInstall returns true again and needsUpdate reads its large fallback.
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("mySetting", getPrefsMode()).edit().remove("version").commit();
    }

    /**
     * True when the installed version code is greater than the saved one, for example saved 120
     * and installed 121.
     */
    public static boolean needsUpdate(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        // With no saved version the fallback 10000000 applies, so the result is true only if the
        // installed version code exceeds that number.
        int oldVersion = context.getSharedPreferences("mySetting", getPrefsMode())
                .getInt("version", 10000000);
        int newVersion = DeviceUtils.getVersionCodeInt(context);
        return oldVersion < newVersion;
    }

    /**
     * 是否新安装
     */
    public static boolean isNewInstall(Context context) {
        // True when no version has been saved or resetVersion removed it, since saveCurrentVersion
        // never stores 0.
        if (context == null) {
            context = getAppContext();
        }

        int version = context.getSharedPreferences("mySetting", getPrefsMode()).getInt(
                "version", 0);
        return version == 0;
    }

    /**
     * Stores the given time in its own "splashTime" file.
     */
    public static void setLastShowSplash(Context context, long time) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("splashTime", getPrefsMode()).edit()
                .putLong("lastShowSplash", time).commit();
    }

    /**
     * Any stored value other than exactly 1, including the 0 default, reads as false.
     */
    public static boolean isGiftShow() {
        int value = getAppContext().getSharedPreferences("isGiftShow", getPrefsMode()).getInt("isGiftShow", 0);
        return 1 == value;
    }

    /**
     * Stored in the "privacy3" file, which isPrivacyAgreed may wipe.
     */
    public static void setPrivacyAgreed(boolean isOk) {
        SharedPreferences sp = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        Editor editor = sp.edit();
        editor.putBoolean("isAgree", isOk);
        editor.apply();

    }

    /**
     * Reading has a side effect: when agreement is false the whole "privacy3" file is cleared
     * before returning.
     */
    public static boolean isPrivacyAgreed() {
        SharedPreferences sp = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        boolean isAgree = sp.getBoolean("isAgree", false);
        if (!isAgree) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        }
        return isAgree;
    }

    /**
     * Missing values give expiry 0 and empty token and uuid rather than null.
     */
    public static TokenEntity getTokenEntity() {
        TokenEntity entity = new TokenEntity();
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext()
                .getSharedPreferences("token", getPrefsMode());
        entity.setTime(sp.getLong("expireAt", 0));
        entity.setToken(sp.getString("token", ""));
        entity.setUuid(sp.getString("uuid", ""));
        return entity;
    }

    /**
     * Token, expiry and uuid go into one editor and one commit, so they are saved together.
     */
    public static void saveToken(String t, long time, String uuid) {
        MyApplication.getInstance().getApplicationContext().getSharedPreferences("token", getPrefsMode()).edit().putString("token", t)
                .putLong("expireAt", time).putString("uuid", uuid).commit();
    }

    /**
     * Empties the whole "token" file; getTokenEntity then returns the zero and empty defaults.
     */
    public static void clearToken() {
        MyApplication.getInstance().getApplicationContext().getSharedPreferences("token", getPrefsMode()).edit().clear().commit();
    }

    public static void saveDefaultUploadInfo(Context context, TokenInfo info) {
        if (context == null) {
            context = getAppContext();
        }
        // Type 2 matches no suffixed branch in saveUploadInfo, so the default upload slot is the
        // unsuffixed keys.
        saveUploadInfo(context, info, 2);
    }

    public static TokenInfo getDefaultUploadInfo(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        // Reads the same unsuffixed slot that saveDefaultUploadInfo writes.
        return getUploadInfo(context, 2);
    }

    /**
     * Asynchronous write; getAfid returns "" until set.
     */
    public static void setAfid(String afid) {
        getAppContext().getSharedPreferences("afid", getPrefsMode()).edit().putString("afid", afid).apply();
    }

    public static String getAfid() {
        return getAppContext().getSharedPreferences("afid", getPrefsMode()).getString("afid", "");
    }

    /**
     * Asynchronous write; getAndroidId returns "" until set.
     */
    public static void setAndroidId(String id) {
        getAppContext().getSharedPreferences("androidId", getPrefsMode()).edit().putString("androidId", id).apply();
    }

    public static String getAndroidId() {
        return getAppContext().getSharedPreferences("androidId", getPrefsMode()).getString("androidId", "");
    }

    /**
     * Stored in its own "userAvatar" file, separate from the "picp" key in "UserMsg".
     */
    public static void setUserAvatar(String avatar) {
        getAppContext().getSharedPreferences("userAvatar", getPrefsMode()).edit().putString("userAvatar", avatar).apply();
    }

    /**
     * Keeps one upload credential set per type by suffixing key names: 4 bravatar, 5 web, 6
     * anniversary, 7 forum, 8 video, and any other value uses unsuffixed keys; info must be
     * non-null.
     */
    public static void saveUploadInfo(Context context, TokenInfo info, int type) {
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("fileupload", getPrefsMode()).edit();
        if (type == 5) {
            editor.putString("uploadToken_web", info.getToken());
            editor.putLong("uploadExpires_web", info.getExpireTime());
            // The session id goes under an "uploadAction" key and the nonce under an "uploadUid"
            // key; getUploadInfo reads them back with the same mapping.
            editor.putString("uploadAction_web", info.getSessionId());
            editor.putString("uploadUid_web", info.getNonce());
        } else if (type == 4) {
            editor.putString("uploadToken_bravatar", info.getToken());
            editor.putLong("uploadExpires_bravatar", info.getExpireTime());
            editor.putString("uploadAction_bravatar", info.getSessionId());
            editor.putString("uploadUid_bravatar", info.getNonce());
        } else if (type == 6) {
            editor.putString("uploadToken_anniversary", info.getToken());
            editor.putLong("uploadExpires_anniversary", info.getExpireTime());
            editor.putString("uploadAction_anniversary", info.getSessionId());
            editor.putString("uploadUid_anniversary", info.getNonce());

        } else if (type == 7) {
            editor.putString("uploadToken_forum", info.getToken());
            editor.putLong("uploadExpires_forum", info.getExpireTime());
            editor.putString("uploadAction_forum", info.getSessionId());
            editor.putString("uploadUid_forum", info.getNonce());
        } else if (type == 8) {
            editor.putString("uploadToken_video", info.getToken());
            editor.putLong("uploadExpires_video", info.getExpireTime());
            editor.putString("uploadAction_video", info.getSessionId());
            editor.putString("uploadUid_video", info.getNonce());
        } else {
            editor.putString("uploadToken", info.getToken());
            editor.putLong("uploadExpires", info.getExpireTime());
            editor.putString("uploadAction", info.getSessionId());
            editor.putString("uploadUid", info.getNonce());
        }
        // Synchronous commit, so a getUploadInfo right after sees the new values.
        editor.commit();
    }

    /**
     * Uses the same type-to-suffix mapping as saveUploadInfo; a type with nothing saved gives
     * empty strings and expiry 0.
     */
    public static TokenInfo getUploadInfo(Context context, int type) {
        if (context == null) {
            context = getAppContext();
        }
        TokenInfo tokenInfo = new TokenInfo();
        SharedPreferences sp = context.getSharedPreferences("fileupload", getPrefsMode());
        if (type == 5) {
            tokenInfo.setToken(sp.getString("uploadToken_web", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires_web", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction_web", ""));
            tokenInfo.setNonce(sp.getString("uploadUid_web", ""));

        } else if (type == 4) {
            tokenInfo.setToken(sp.getString("uploadToken_bravatar", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires_bravatar", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction_bravatar", ""));
            tokenInfo.setNonce(sp.getString("uploadUid_bravatar", ""));

        } else if (type == 6) {
            tokenInfo.setToken(sp.getString("uploadToken_anniversary", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires_anniversary", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction_anniversary", ""));
            tokenInfo.setNonce(sp.getString("uploadUid_anniversary", ""));

        } else if (type == 7) {
            tokenInfo.setToken(sp.getString("uploadToken_forum", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires_forum", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction_forum", ""));
            tokenInfo.setNonce(sp.getString("uploadUid_forum", ""));

        } else if (type == 8) {
            tokenInfo.setToken(sp.getString("uploadToken_video", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires_video", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction_video", ""));
            tokenInfo.setNonce(sp.getString("uploadUid_video", ""));

        } else {
            tokenInfo.setToken(sp.getString("uploadToken", ""));
            tokenInfo.setExpireTime(sp.getLong("uploadExpires", 0));
            tokenInfo.setSessionId(sp.getString("uploadAction", ""));
            tokenInfo.setNonce(sp.getString("uploadUid", ""));
        }
        return tokenInfo;
    }

    /**
     * Clears every slot in "fileupload", including the default one; the log credentials live in
     * "fileupload_log" and stay.
     */
    public static void clearFileUpload(Context context) {
        if (context == null) {
            context = getAppContext();
        }

        context.getSharedPreferences("fileupload", getPrefsMode()).edit().clear().commit();
    }

    /**
     * Log upload credentials have their own file and "_log" keys, written with apply rather than
     * commit; info must be non-null.
     */
    public static void saveLogUploadInfo(Context context, TokenInfo info) {
        if (context == null) {
            context = getAppContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("fileupload_log", getPrefsMode()).edit();
        editor.putString("uploadToken_log", info.getToken());
        editor.putLong("uploadExpires_log", info.getExpireTime());
        editor.putString("uploadAction_log", info.getSessionId());
        editor.putString("uploadUid_log", info.getNonce());
        editor.apply();
    }

    /**
     * Returns empty strings and expiry 0 when no log credentials are saved.
     */
    public static TokenInfo getLogUploadInfo(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        TokenInfo tokenInfo = new TokenInfo();
        SharedPreferences sp = context.getSharedPreferences("fileupload_log", getPrefsMode());
        tokenInfo.setToken(sp.getString("uploadToken_log", ""));
        tokenInfo.setExpireTime(sp.getLong("uploadExpires_log", 0));
        tokenInfo.setSessionId(sp.getString("uploadAction_log", ""));
        tokenInfo.setNonce(sp.getString("uploadUid_log", ""));
        return tokenInfo;
    }

    /**
     * Writes both values only when both are non-blank; otherwise returns without touching storage.
     */
    public static void saveLoginCredentials(Context context, String token, String uid) {
        if (context == null) {
            context = getAppContext();
        }

        if (StringUtil.isBlank(token) || StringUtil.isBlank(uid)) return;

        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
        editor.putString("token", token);
        editor.putString("uid", uid);
        editor.commit();
    }

    /**
     * Logged in means only that the stored token is non-empty; its validity is not checked.
     */
    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        String token = context.getSharedPreferences("UserMsg", getPrefsMode()).getString("token", "");
        return !token.equals("");
    }

    /**
     * Stored as an int in its own "uid" file, separate from the uid text kept in "UserMsg".
     */
    public static void setUid(int uid) {
        getAppContext().getSharedPreferences("uid", getPrefsMode()).edit().putInt("uid", uid).apply();
    }

    public static int getUid() {
        return getAppContext().getSharedPreferences("uid", getPrefsMode()).getInt("uid", 0);
    }

    /**
     * Writes blank values to "UserInfo" and then clears that same file, so it ends up empty; the
     * profile keys in "UserMsg" are left alone.
     */
    public static void clearUserInfo(Context context) {
        if (context == null) {
            context = getAppContext();
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", getPrefsMode()).edit();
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
     * The key ends with the current uid, so each account has its own flag; with no account info
     * the key is just "has_changed_".
     */
    public static void setHasChanged(boolean isChanged) {
        UserAccountInfo userAccountInfo = MyApplication.getInstance().getUserAccountInfo();
        StringBuilder id = new StringBuilder();
        if (userAccountInfo != null) {
            id.append(userAccountInfo.getUid());
        }
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("has_changed_" + id.toString(), isChanged).commit();
    }

    /**
     * A null person returns before any write; a null context uses the application context.
     */
    public static void savePerson(Context context, Person mPerson, boolean isEdited) {
        if (mPerson == null) {
            return;
        }
        SharedPreferences.Editor editor = null;
        if (context == null) {
            editor = MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode()).edit();
        } else {
            editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();
        }
        editor.putString("name", mPerson.getName());
        editor.putString("picp", mPerson.getPhoto());
        editor.putInt("year", mPerson.getYear());
        editor.putInt("month", mPerson.getMonth());
        editor.putInt("day", mPerson.getDay());
        editor.putInt("islunar", mPerson.getIs_lunar());
        editor.putInt("gender", mPerson.getGender());
        editor.putString("note", mPerson.getNote());
        // Times above 1440 are divided by 60 before storing, so 7200 is stored as 120 while 600
        // stays 600.
        if (mPerson.getTime() > 24 * 60) {
            editor.putInt("time", mPerson.getTime() / 60);
        } else {
            editor.putInt("time", mPerson.getTime());
        }
        // The edited flag is stored as "modify", which getUserAccountInfo exposes.
        editor.putBoolean("modify", isEdited);
        editor.putString("address", mPerson.getAddress());
        editor.commit();
        // Listeners run after the synchronous commit, so they read the saved profile.
        if (listeners != null) {
            for (UserChangeListener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * Replaces only the photo key in "UserMsg"; listeners are not notified.
     */
    public static void setPicp(Context context, String uri) {
        SharedPreferences.Editor editor = null;
        if (context == null) {
            editor = MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode()).edit();

        } else {
            editor = context.getSharedPreferences("UserMsg", getPrefsMode()).edit();

        }
        editor.putString("picp", uri);
        editor.commit();
    }

    /**
     * Returns "" when absent, while clearUserMsg stores "-1", so callers can see either value for
     * no country.
     */
    public static String getCountryCode() {
        return getAppContext().getSharedPreferences("UserMsg", getPrefsMode()).getString("countryCode", "");
    }

    /**
     * Missing fields give code 0 and empty strings.
     */
    public static CityEntity getUserCity(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        CityEntity cityEntity = new CityEntity();
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserMsg", getPrefsMode());
        cityEntity.setCode(sharedPreferences.getInt("cityCode", 0));
        cityEntity.setName(sharedPreferences.getString("cityName", ""));
        cityEntity.setIndex(sharedPreferences.getString("cityIndex", ""));
        cityEntity.setTag(sharedPreferences.getString("cityTag", ""));
        return cityEntity;
    }

    /**
     * Asynchronous write; isTest defaults to false.
     */
    public static void setTest(boolean isTest) {
        getAppContext().getSharedPreferences("isTest", getPrefsMode()).edit().putBoolean("isTest", isTest).apply();
    }

    public static boolean isTest() {
        return getAppContext().getSharedPreferences("isTest", getPrefsMode()).getBoolean("isTest", false);
    }

    /**
     * Rebuilds the profile from "UserMsg" with local id 0; missing keys give empty strings and
     * zeros, with gender -1.
     */
    public static Person getPerson(Context context) {
        if (context == null)
            context = getAppContext();
        Person mPerson = new Person();
        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefsMode());
        mPerson.setLocalid(0);
        mPerson.setName(sp.getString("name", ""));
        mPerson.setGender(sp.getInt("gender", -1));
        // A leading "default:" prefix is replaced by a fixed image address prefix; other values
        // pass through unchanged.
        mPerson.setPhoto(sp.getString("picp", "")
                .replaceFirst("^default:",
                        "http://cdn.example/Resource/img/headicon/"));
        mPerson.setPhone(sp.getString("phone", ""));

        mPerson.setYear(sp.getInt("year", 0));
        mPerson.setMonth(sp.getInt("month", 0));
        mPerson.setDay(sp.getInt("day", 0));
        mPerson.setIsLunar(sp.getInt("islunar", 0));
        mPerson.setNote(sp.getString("note", ""));
        mPerson.setAddress(sp.getString("address", ""));
        // Applies the same above-1440 division as savePerson, so a stored 7200 reads back as 120.
        int time = sp.getInt("time", 0);
        if (time > 24 * 60) {
            mPerson.setTime(time / 60);
        } else {
            mPerson.setTime(time);
        }
        // isSpecialBirthday defaults to true, so shiftDays is -1 unless that setting was stored as
        // false.
        mPerson.setShiftDays(isSpecialBirthday(context) ? -1 : 0);
        return mPerson;
    }

    /**
     * Uses fallbacks 0 for year and 3 for month and day, so an empty profile yields year 0, month
     * 3, day 3.
     */
    public static BirthData getBirthData(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        BirthData data = new BirthData();
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserMsg", getPrefsMode());
        data.setYear(sharedPreferences.getInt("year", 0));
        data.setMonth(sharedPreferences.getInt("month", 3));
        data.setDay(sharedPreferences.getInt("day", 3));
        data.setIsLunar(sharedPreferences.getInt("islunar", 0));
        return data;
    }

    /**
     * Returns -1 when no gender is stored.
     */
    public static int getGender(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("UserMsg", getPrefsMode()).getInt("gender", -1);
    }

    /**
     * Returns the raw uid text from "UserMsg", which is "" after a clear.
     */
    public static String getUidString(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context.getSharedPreferences("UserMsg", getPrefsMode()).getString("uid", "");
    }

    /**
     * File name and key both start with the version code; with code 120 both are
     * "120isShowSuggest", so each app version starts with its own flag.
     */
    public static void setSuggestShown(boolean isShown) {
        getAppContext().getSharedPreferences(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "isShowSuggest", getPrefsMode()).edit()
                .putBoolean(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "isShowSuggest", isShown).apply();
    }

    /**
     * Version-prefixed the same way, so a new version reads 0 from getSuggestTime.
     */
    public static void setSuggestTime(long time) {
        getAppContext().getSharedPreferences(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "suggestCurrentTimeMillis", getPrefsMode()).edit()
                .putLong(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "suggestCurrentTimeMillis", time).apply();
    }

    public static long getSuggestTime() {
        return getAppContext().getSharedPreferences(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "suggestCurrentTimeMillis", getPrefsMode())
                .getLong(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "suggestCurrentTimeMillis", 0);
    }

    /**
     * Defaults to true, so each new version code treats the suggestion as shown until told
     * otherwise.
     */
    public static boolean isSuggestShown() {
        return getAppContext().getSharedPreferences(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "isShowSuggest", getPrefsMode())
                .getBoolean(DeviceUtils.getVersionCodeInt(MyApplication.getInstance()) + "isShowSuggest", true);
    }

    /**
     * Synchronous write to the "shoppingcar" file; getShoppingMaster returns "" until set.
     */
    public static void setShoppingMaster(String user) {
        MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode()).edit().putString("master", user).commit();

    }

    public static String getShoppingMaster() {
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode()).getString("master", "");
    }

    /**
     * Stored in the "passwordStatus" file under "MainTopActionID".
     */
    public static void setMainTopActionId(Context context, int id) {
        if (context == null) {
            context = getAppContext();
        }
        context.getSharedPreferences("passwordStatus", getPrefsMode()).edit().putInt("MainTopActionID", id).commit();
    }

    /**
     * A null or empty map is ignored; each entry is committed on its own, so earlier entries
     * persist if a later write fails.
     */
    public static void saveMainActions(HashMap<String, String> actions) {
        if (actions == null || actions.size() == 0) return;
        Context context = MyApplication.getInstance().getApplicationContext();
        for (String host : actions.keySet()) {
            String action = actions.get(host);
            context.getSharedPreferences("mainAction", getPrefsMode()).edit().putString(host, action).commit();
        }
    }

    public static HashMap<String, String> getMainActions() {
        Context context = MyApplication.getInstance().getApplicationContext();
        // getAll returns every entry of "mainAction"; the cast assumes all values are strings,
        // which holds when saveMainActions is the only writer.
        @SuppressWarnings("unchecked")
        HashMap<String, String> actions = (HashMap<String, String>) context.getSharedPreferences("mainAction", getPrefsMode()).getAll();
        return actions;
    }

    /**
     * Blanks only the "market" key; the "master" key in the same file is kept.
     */
    public static void clearMarket() {
        MyApplication.getInstance().getApplicationContext().getSharedPreferences("shoppingcar", getPrefsMode()).edit().putString("market", "").commit();
    }

    public static boolean isFamous(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        // Opens "UserMsg" with MODE_PRIVATE directly instead of getPrefsMode.
        SharedPreferences sp = context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE);
        return sp.getBoolean("famous", false);
    }

    /**
     * Reads from a "famous" file, separate from the "famous" key in "UserMsg" that isFamous
     * checks.
     */
    public static String getLastShowDate(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("famous", getPrefsMode());
        return sp.getString("lastShowDate", "");
    }

    /**
     * The stored key is spelled "sepicalBirthday"; it must keep that spelling to match stored
     * data. Defaults to true.
     */
    public static boolean isSpecialBirthday(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefsMode());
        return sp.getBoolean("sepicalBirthday", true);
    }

    /**
     * Stores the text "yes" under the uid as key; isFollowClosed accepts only that exact value.
     */
    public static void setFollowClosed(String uid) {
        SharedPreferences sp = getAppContext().getSharedPreferences("hasCloseFollow", getPrefsMode());
        Editor editor = sp.edit();
        editor.putString(uid, "yes");
        editor.apply();
    }

    public static boolean isFollowClosed(String uid) {
        SharedPreferences sp = getAppContext().getSharedPreferences("hasCloseFollow", getPrefsMode());
        String isClosed = sp.getString(uid, "");
        return "yes".equals(isClosed);
    }


    /**
     * The key includes the app version name, so each version starts unflagged; returns commit's
     * success result.
     */
    public static boolean setAuditingStatus(boolean enable) {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("auditing_status_" + DeviceUtils.getVersionName(getAppContext()), enable).commit();
    }

    /**
     * An empty or null status is stored as "0"; this writes a separate file from setAuditingStatus
     * and returns commit's result.
     */
    public static boolean setAuditingStatusOnly(String status) {
        if (TextUtils.isEmpty(status)) {
            status = "0";
        }
        return getAppContext().getSharedPreferences("auditing_status_only", getPrefsMode()).edit().putString("auditing_status_only_" + DeviceUtils.getVersionName(getAppContext()), status).commit();
    }

    /**
     * False for any version name that has no stored flag.
     */
    public static boolean isAuditingStatus() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getBoolean("auditing_status_" + DeviceUtils.getVersionName(getAppContext()), false);
    }

    /**
     * One boolean per accid in "data", keyed "nim_login_" plus the accid.
     */
    public static void setNimLogin(String accid, boolean value) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("nim_login_" + accid, value).commit();

    }

    /**
     * 用户信息变化监听器
     */
    public interface UserChangeListener {
        /**
         * Called with no arguments after each committed account or profile change, so
         * implementations must read the new state from storage themselves.
         */
        void onChanged();
    }
}
