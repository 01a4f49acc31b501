/*
 * Clears the signed-in user's local state and shuts down related services. logout2 resets
 * preferences, web cookies and storage, API headers, the IM session and the RTM client, then
 * requests a fresh token and broadcasts a login event. showMinorWarning shows a notice; dismissing
 * it triggers that logout and finishes every activity. switchAccount instead stores a new account
 * and hands its token to the Flutter side.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evlarix.astrolabe.api.LoginResult;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.flutter.FlutterEventSender;
import com.evlarix.astrolabe.flutter.FlutterSharedPrefs;
import com.evlarix.astrolabe.network.ApiClient;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.evlarix.astrolabe.buddies.TokenManager;

public class LogoutHelper {

    /**
     * page may hold "title；message", split on the full-width semicolon "；". For "A；B" the title is
     * A and the message B; "；B" keeps the default title; "A；" splits to just ["A"], since split
     * drops trailing empty strings, so the default message is used. Without "；" the title stays
     * empty, which hides it, and page is the whole message.
     */
    public static void showMinorWarning(final Activity activity, String page) {
        String title = "";
        // null becomes an empty message rather than failing on contains.
        if (page == null) page = "";
        if (page.contains("；")) {
            String[] arrayStrings = page.split("；");
            if (arrayStrings.length > 0 && !TextUtils.isEmpty(arrayStrings[0])) {
                title = arrayStrings[0];
            } else {
                title = "未成年人不能注册哦";
            }
            if (arrayStrings.length > 1 && !TextUtils.isEmpty(arrayStrings[1])) {
                page = arrayStrings[1];
            } else {
                page = "为了保护您的合法权益，本APP不接受未成年人注册";
            }
        }
        final String finalTitle = title;
        final String finalPage = page;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the dialog appears on a later pass of that loop, and only if the activity is
        // still alive by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing())
                    DialogUtils.showDialogWithDismiss(activity, finalTitle, finalPage, "我知道了", new DialogHelper.ClickListener() {
                        @Override
                        public void onClick2(int which) {
                            // Both the button and the dismiss listener log out, broadcast, and
                            // finish all activities, so leaving the dialog by back key or outside
                            // touch also logs the user out.
                            logout2(activity);
                            BroadcastUtil.sendKillLogBroadcast(activity);
                            ActivityStack.getInstance().finishAll();
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            logout2(activity);
                            BroadcastUtil.sendKillLogBroadcast(activity);
                            ActivityStack.getInstance().finishAll();
                        }
                    });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static void clearWebData(Activity activity) {
        // Skipped for a null or finishing activity; CookieSyncManager.createInstance must run
        // before its getInstance call below.
        if (activity != null && !activity.isFinishing()) {

            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieManager.removeExpiredCookie();
            WebStorage.getInstance().deleteAllData();
            CookieSyncManager.getInstance().sync();
        }
    }

    // 停止RTM连接并清理邀请
    public static void stopBackgroundServices() {
        // 停止RTM服务
        RtmManager.Companion.getInstance().logout();
        RtmManager.Companion.getInstance().releaseClient();
        //清理邀请消息队列
        RtmManager.Companion.getInstance().resetInvitation();
    }


    /**
     * Does nothing if the activity is null or already finishing; otherwise it clears the session
     * and finishes only this activity.
     */
    public static void logoutAndFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            logout2(activity);
            activity.finish();
        }
    }

    /**
     * Order matters where state is read back: headers are rebuilt only after login info and user
     * info are cleared, and the stored token is cleared before a new one is requested.
     */
    public static void logout2(Activity activity) {
        PreferenceHelper.setShowBackupDialog(true);
        PreferenceHelper.setSyncTime(0);
        PreferenceHelper.clearLoginInfo(activity);
        PreferenceHelper.clearUserInfo(activity);
        PreferenceHelper.clearUserMsg(activity);
        PreferenceHelper.clearLastTarotMsg();
        PreferenceHelper.clearMarketMark();
        PreferenceHelper.clearShowMarks();
        PreferenceHelper.clearNotMarks();
        PreferenceHelper.clearRushRecords();
        PreferenceHelper.setTarotCouponId("");
        PreferenceHelper.setFirst(true);
        ApiClient.Companion.setupHeaders();
        // Backdates the last backup hint by nine days: 60 * 60 * 1000 * 24 * 9 = 777,600,000 ms,
        // which still fits in an int.
        PreferenceHelper.setLastHintBackup(activity, System.currentTimeMillis() - 60 * 60 * 1000 * 24 * 9);
        clearWebData(activity);
        MobclickAgent.onProfileSignOff();
        // Market data is cleared only when a shopping master value is set.
        if (StringUtil.isNotBlank(PreferenceHelper.getShoppingMaster())) {
            PreferenceHelper.clearMarket();
            PreferenceHelper.setShoppingMaster("");
        }
        PreferenceHelper.clearToken();
        // The login broadcast goes out whether the token request succeeds or fails; onStart does
        // nothing.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TokenEntity result) {
                BroadcastUtil.sendLoginBroadcast(activity);
            }

            @Override
            public void onException(com.evlarix.astrolabe.api.ApiException exception) {
                BroadcastUtil.sendLoginBroadcast(activity);
            }
        });
        PreferenceHelper.clearLiveEntity();
        PreferenceHelper.resetVersion(activity);
        // The IM logout and the RTM shutdown come last.
        logoutNim();
        LogoutHelper.stopBackgroundServices();
    }

    // switchAccount 切换账号
    public static void switchAccount(Activity activity, LoginResult response, OnResultListener resultListener) {
        if (resultListener != null) {
            resultListener.onFailure();
        }
        PreferenceHelper.setSyncTime(0);
        // response must be non-null; its account is stored first, so the token read back from
        // preferences just below belongs to the new account.
        PreferenceHelper.saveUserAccountInfo(activity, response.getAccount());
        PreferenceHelper.savePerson(activity, response.getPerson(), true);
        ApiClient.Companion.setupHeaders();
        FlutterSharedPrefs.saveUserInfo(response.getPerson(), response.getAccount(), true);
        FlutterSharedPrefs.saveAuthToken(PreferenceHelper.getUserAccountInfo(activity).getToken());
        sendTokenToFlutter(PreferenceHelper.getUserAccountInfo(activity).getToken());
        AstroUtils.fetchUserStatus();
        PreferenceHelper.clearToken();
        BroadcastUtil.sendLoginBroadcast(activity);
        if (resultListener != null) {
            // onSuccess is posted two seconds later on the calling thread's Looper, after the
            // login broadcast has gone out.
            new Handler().postDelayed(() -> resultListener.onSuccess(), 2000);
        }

        // These per-user marks are cleared after the new account is saved, as in logout2.
        PreferenceHelper.clearLastTarotMsg();
        PreferenceHelper.clearMarketMark();
        PreferenceHelper.clearShowMarks();
        PreferenceHelper.clearNotMarks();
        PreferenceHelper.clearRushRecords();
        PreferenceHelper.setTarotCouponId("");
    }

    /**
     * Logs out of the IM service, then removes its stored account id and token.
     */
    private static void logoutNim() {
        NIMClient.getService(AuthService.class).logout();
        PreferenceHelper.clearNimAccid();
        PreferenceHelper.clearNimToken();
    }

    /**
     * Sends an "AppEvent" whose map is {"key": "doLogin", "value": {"token": token}}.
     */
    private static void sendTokenToFlutter(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Map<Object, Object> dartMap = new HashMap<>();
        dartMap.put("key", "doLogin");
        dartMap.put("value", params);

        // 发送事件到 Flutter
        FlutterEventSender.getInstance().sendEvent("AppEvent", dartMap);
    }

    /**
     * Callback pair that switchAccount reports to.
     */
    public interface OnResultListener {
        void onSuccess();

        void onFailure();
    }
}
