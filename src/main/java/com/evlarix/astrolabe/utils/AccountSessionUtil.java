/*
 * Handles the local side of signing in and out, with SettingsStore, PreferenceHelper and the
 * session singletons as shared state. loginWithWeixin saves the account and person, pushes the
 * token to the Flutter side, optionally fills the profile from a WeChat lookup, then drops and
 * refetches the token before reporting success. logout2 runs the reverse: it wipes stored user
 * data, web cookies and storage, the analytics profile, NIM and RTM sessions, and also refetches a
 * token. showMinorWarning ends in the same logout, then closes every activity.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.AccountState;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.entity.WeixinInfo;
import com.evlarix.astrolabe.flutter.FlutterEventBridge;
import com.evlarix.astrolabe.flutter.FlutterPrefsHelper;
import com.evlarix.astrolabe.localdata.PersonDao;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AccountSessionUtil {

    /**
     * onStart runs synchronously before anything is saved. onSuccess runs only from the token
     * callback, after either outcome of the refresh.
     */
    public interface LoginCallback {
        void onStart();

        void onSuccess();
    }

    /**
     * Splits the message at the first full-width semicolon into title and body, falling back to
     * built-in texts for an empty part. For example, "A；B" gives title "A" and body "B", "；B"
     * gives the default title, and "A；" splits to ["A"], so the default body is used. Without a
     * semicolon the title stays empty and the whole message is the body.
     */
    public static void showMinorWarning(Activity activity, String message) {
        if (message == null) {
            message = "";
        }
        String title = "";

        if (message.contains("；")) {
            String[] split = message.split("；");
            if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
                title = split[0];
            } else {
                title = "未成年人不能注册哦";
            }
            if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                message = split[1];
            } else {
                message = "为了保护您的合法权益，本APP不接受未成年人注册";
            }
        }

        String finalTitle = title;
        String finalMessage = message;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The finishing check runs at post time because the activity may close in
        // between.
        new Handler().post(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Confirming and dismissing run the same teardown, so the dialog cannot be closed
            // without logging out. Logout comes first, then the kill broadcast, then every stacked
            // activity is finished.
            DialogUtils2.showDialogWithDismiss(activity, finalTitle, finalMessage, "我知道了",
                    dialog -> {
                        logout2(activity);
                        BroadcastUtil.sendKillLogBroadcast(activity);
                        ActivityStack.getInstance().finishAll();
                    }, dialog -> {
                        logout2(activity);
                        BroadcastUtil.sendKillLogBroadcast(activity);
                        ActivityStack.getInstance().finishAll();
                    });
        });
    }

    private static void clearWebData(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // CookieSyncManager.getInstance throws unless createInstance was called first, so this
        // line must stay ahead of the sync below.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        WebStorage.getInstance().deleteAllData();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Logs out of RTM before releasing its client, then clears any pending invitation state.
     */
    public static void clearAllSessions() {
        RtmManager.Companion.getInstance().logout();
        RtmManager.Companion.getInstance().releaseClient();
        RtmManager.Companion.getInstance().resetInvitation();
    }

    /**
     * Maps the server's auditing status to a flag, where only the string "0" means true, and posts
     * an event so listeners can refresh. A failed request forces the flag to false unless the
     * activity is already finishing.
     */
    private static void checkAuditing(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        ApiRequests.getAuditingStatus(new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int statusCode, RequestPayload entity) {
                if (entity == null) {
                    return;
                }

                SettingsStore.setAuditingStatus("0".equals(entity.get("status")));
                LiveEventBusUtils.postString("autidting_overed", "autidting_overed");
            }

            @Override
            public void onException(ApiException e) {
                if (activity.isFinishing()) {
                    return;
                }
                SettingsStore.setAuditingStatus(false);
            }
        });
    }

    public static void logoutAndFinish(Activity context) {
        if (context != null && !context.isFinishing()) {
            logout2(context);
            context.finish();
        }
    }

    /**
     * Each step is synchronous except the token refresh, and the lines after getToken do not wait
     * for its callback.
     */
    public static void logout2(final Activity activity) {
        SettingsStore.setShowBackupDialog(true);
        PersonDao.getInstance().deleteAll();
        SettingsStore.setSyncTime(0);
        SettingsStore.clearUserLogin(activity);
        SettingsStore.clearUserInfo(activity);
        SettingsStore.clearUserMsg(activity);
        SettingsStore.clearLastTarotMsg();
        SettingsStore.clearMarketMark();
        SettingsStore.clearShowMark();
        SettingsStore.clearNotMark();
        SettingsStore.clearHasRush();
        PreferenceHelper.setTarotCouponId("");
        SettingsStore.setIsFirst(true);
        ApiRequests.cancelRequests();

        // Backdates the last backup hint by 9 days: 9 × 24 × 3600 × 1000 = 777,600,000 ms, which
        // fits in an int, so the product does not overflow before the subtraction.
        SettingsStore.setLastHintBackup(activity, System.currentTimeMillis() - 9 * 24 * 3600 * 1000);
        clearWebData(activity);
        MobclickAgent.onProfileSignOff();
        if (StringUtil.isNotBlank(PreferenceHelper.getShoppingMaster())) {
            PreferenceHelper.clearMarket();
            PreferenceHelper.setShoppingMaster("");
        }
        // The stored token is cleared before getToken, so the refresh starts from no stored
        // token.
        SettingsStore.clearToken();
        // The login broadcast goes out whether the refresh succeeds or fails, so listeners always
        // hear that the session changed.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onException(ApiException e) {
                BroadcastUtil.sendLoginBroadcast(activity);
            }

            @Override
            public void onSuccess(TokenEntity t) {
                BroadcastUtil.sendLoginBroadcast(activity);
            }

            @Override
            public void onStart() {

            }
        });
        SettingsStore.clearLiveEntity();
        SettingsStore.removeVersion(activity);
        logoutNim();
        clearAllSessions();
    }

    /**
     * Passes empty WeChat ids, so the profile lookup in loginWithWeixin is skipped.
     */
    public static void login(Activity activity, AccountState accountState, final LoginCallback callback) {
        loginWithWeixin(activity, accountState, "", "", callback);
    }

    public static void loginWithWeixin(final Activity activity, AccountState accountState, String appUniqueId, final String openid, final LoginCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        SettingsStore.setSyncTime(0);
        SettingsStore.saveUserAccount(activity, accountState.getAccountInfo());
        SettingsStore.saveUserPerson(activity, accountState.getPerson(), true);
        ApiRequests.cancelRequests();
        FlutterPrefsHelper.savePerson(accountState.getPerson(), accountState.getAccountInfo(), true);
        // The token is read back from SettingsStore after saveUserAccount, so Flutter and the
        // login event get the value as stored.
        FlutterPrefsHelper.saveAuth(SettingsStore.getUserAccountInfo(activity).getToken());
        sendLoginEvent(SettingsStore.getUserAccountInfo(activity).getToken());
        new UserSettingsSync(null).downloadSettings();
        AppUtils.checkCircleStatus(activity);
        // The WeChat profile is fetched only when both ids are non-blank. Its failure is ignored.
        if (StringUtil.isNotBlank(appUniqueId) && StringUtil.isNotBlank(openid)) {
            ApiRequests.getWeixinUserInfo(appUniqueId, openid, new ResultCallback2<WeixinInfo>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onException(ApiException e) {

                }

                @Override
                public void onComplete(int statusCode, WeixinInfo entity) {
                    // Fills only a blank name or photo, so values the user already has are kept,
                    // then saves the person again.
                    Person me = MyApplication.getInstance().getPerson();
                    if (StringUtil.isBlank(me.getName())) {
                        me.setName(entity.getNickName());
                    }
                    if (StringUtil.isBlank(me.getPhoto())) {
                        me.setPhoto(entity.getHeadImgUrl());
                    }
                    SettingsStore.saveUserPerson(MyApplication.getInstance().getApplicationContext(), me, true);
                }
            });
        }

        SettingsStore.clearToken();
        // Both outcomes broadcast, check auditing and call onSuccess, but checkAuditing is skipped
        // when callback is null. Only a successful refresh shows the toast and clears the per-user
        // marks and coupon id.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onException(ApiException e) {
                BroadcastUtil.sendLoginBroadcast(activity);
                if (callback != null) {
                    checkAuditing(activity);
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(TokenEntity t) {
                Toast.makeText(activity, "登录成功！", Toast.LENGTH_SHORT).show();
                BroadcastUtil.sendLoginBroadcast(activity);
                if (callback != null) {
                    checkAuditing(activity);
                    callback.onSuccess();
                }
                SettingsStore.clearLastTarotMsg();
                SettingsStore.clearMarketMark();
                SettingsStore.clearShowMark();
                SettingsStore.clearNotMark();
                SettingsStore.clearHasRush();
                PreferenceHelper.setTarotCouponId("");
            }

            @Override
            public void onStart() {

            }
        });
    }

    private static void logoutNim() {
        NIMClient.getService(AuthService.class).logout();

        SettingsStore.clearNimAccid();
        SettingsStore.clearNimToken();
    }

    /**
     * Sends {"key": "doLogin", "value": {"token": token}} on the "AppEvent" channel of the Flutter
     * bridge.
     */
    private static void sendLoginEvent(String token) {
        Map<String, String> value = new HashMap<>();
        value.put("token", token);
        Map<Object, Object> e = new HashMap<>();
        e.put("key", "doLogin");
        e.put("value", value);
        FlutterEventBridge.getInstance().sendEvent("AppEvent", e);
    }
}
