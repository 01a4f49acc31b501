/*
 * Main screen that starts app-wide services and reacts to events from the NIM instant-messaging
 * SDK. onCreate checks for an app update, pushes user data to statistics, observes NIM online
 * status, asks the server for a recommend popup, starts the RTM service, opens a pending launch
 * URI and applies the stored language. When NIM reports LOGINED, the activity registers the
 * custom-notification observer once and enables push until an enable call succeeds. Custom
 * notifications from the system account are appended to a JSON list in preferences and may raise
 * local notifications, notice dialogs and red-dot events. onDestroy removes the observers that
 * were registered.
 */
package com.evlarix.astrolabe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.service.RTMService;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.VersionInfo;
import com.evlarix.astrolabe.api.parser.SplashParser;
import com.evlarix.astrolabe.api.parser.VersionInfoParser;
import com.evlarix.astrolabe.calendar.SolarDate;
import com.evlarix.astrolabe.entity.AppNoticeMessage;
import com.evlarix.astrolabe.entity.BirthData;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.SplashEntity;
import com.evlarix.astrolabe.entity.SplashRecommendEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.BackPressUtil;
import com.evlarix.astrolabe.utils.DeviceInfoUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.NotificationHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.AppNoticeDialogManager;
import com.umeng.analytics.MobclickAgent;

import app.stat.StatFacade;
import stat.util.StatLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.DialogUtils3;
import stat.util.DeviceUtils;

/**
 * 主界面
 */
public class MainActionActivity extends BaseMainActivity {
    /**
     * Set only in the enable-success callback, so a failed or pending enable is attempted again on
     * the next LOGINED status.
     */
    private boolean pushEnabled = false;
    /**
     * Makes sure the custom-notification observer is registered only once, even if LOGINED arrives
     * many times. A second registration would handle every notification twice.
     */
    private boolean nimLoginHandled = false;
    /**
     * Both observers are kept in final fields so that the same instances are passed when
     * unregistering. A new lambda would not match the registered one.
     */
    private final Observer<StatusCode> loginStatusObserver = status -> onNimStatusChanged(status);
    private final Observer<CustomNotification> customNotificationObserver = notification -> handleCustomNotification(notification);

    /**
     * Built on the first recommend and reused afterwards. adImage points into its layout, so both
     * are set together.
     */
    private Dialog dialog;
    private ImageView adImage;
    private final String logTag = "mainAction";
    /**
     * Starts at -1 so the first resume always logs the event. Only the day of month is compared,
     * not the full date.
     */
    private int lastResumeDay = -1;
    String pageName = "MainFrameActivity";
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    public boolean initialized = false;

    /**
     * Asks the server for the latest version above the installed version code and handles the
     * answer on the main thread. A forced update opens the update screen every time. An optional
     * update opens it at most once per formatted date, which is kept in preferences. A network
     * failure is ignored.
     */
    private void checkAppUpdate() {
        new ServiceHolder().getService().getLatestVersion(DeviceInfoUtils.getVersionCode(MyApplication.getInstance()), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            return;
                        }
                        VersionInfoParser parser = new VersionInfoParser();
                        VersionInfo versionInfo;
                        try {
                            versionInfo = parser.parse(data.toString());
                        } catch (JSONException e) {
                            // A malformed response is rethrown as an unchecked exception, unlike a
                            // network failure, which is ignored.
                            throw new RuntimeException(e);
                        }
                        // Only a strictly higher server version counts. An equal or lower code, or
                        // an unparsed response, does nothing.
                        if (versionInfo != null && versionInfo.getVersionCode() > DeviceInfoUtils.getVersionCode(MainActionActivity.this.getApplicationContext())) {
                            if (1 == versionInfo.getForceUpdate()) {
                                startUpdateActivity(versionInfo);
                            } else if (!PreferenceHelper.getCheckUpdateDate(getApplicationContext()).equals(StringUtil.formatDate(new Date()))) {
                                startUpdateActivity(versionInfo);
                                PreferenceHelper.setCheckUpdateDate(getApplicationContext(), StringUtil.formatDate(new Date()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the "birthday" splash config and shows its recommend popup according to the times
     * value. The popup state for each recommend id is kept in a map in preferences.
     */
    private void checkRecommendDialog() {
        new ServiceHolder().getService().getSplash("birthday")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The response arrives asynchronously; a dialog must not be shown on an
                        // activity that is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            SplashEntity splash = new SplashParser().parseSplash(data.toString());
                            if (splash == null || splash.getRecommend() == null) {
                                return;
                            }
                            SplashRecommendEntity recommend = splash.getRecommend();
                            // A missing map starts empty. The map is saved back after the switch
                            // for every times value, even when nothing changed.
                            HashMap<String, String> maps = PreferenceHelper.getMainActions();
                            if (maps == null) {
                                maps = new HashMap<>();
                            }
                            // 0 shows the popup on every launch, 1 shows it once per id ever
                            // (marked by an empty-string entry), and 2 shows it once per id per
                            // day. Any other value shows nothing.
                            switch (recommend.getTimes()) {
                                case 0:
                                    showRecommendDialog(recommend);
                                    break;
                                case 1:
                                    if (!maps.containsKey(String.valueOf(recommend.getId()))) {
                                        maps.put(String.valueOf(recommend.getId()), "");
                                        showRecommendDialog(recommend);
                                    }
                                    break;
                                case 2:
                                    SolarDate solarDate = SolarDate.getInstance();
                                    // The day key joins the SolarDate getters with dashes and no
                                    // padding. A popup repeats only when this string differs from
                                    // the one stored for the id.
                                    String today = solarDate.getYear() + "-" + solarDate.getMonth() + "-" + solarDate.getDay();
                                    String lastPopDate = maps.get(String.valueOf(recommend.getId()));
                                    if (!today.equals(lastPopDate)) {
                                        maps.put(String.valueOf(recommend.getId()), today);
                                        showRecommendDialog(recommend);
                                    }
                                    break;
                            }
                            PreferenceHelper.saveMainActions(maps);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handles custom notifications only when they come from the "test-sys-01" account. A record is
     * built with add_time in seconds (for example 1500 ms becomes 1). When content is present,
     * title, msg and uri are copied from it and each optional section is handled. The record is
     * then appended to the stored list and the count for key 13 is raised. Any exception ends the
     * handling silently, and the record is not stored.
     */
    private void handleCustomNotification(CustomNotification cusMsg) {
        if ("test-sys-01".equals(cusMsg.getFromAccount())) {
            String nimMessages = PreferenceHelper.getNimMessages();
            String log = "onEvent: " + cusMsg.getContent();
            try {
                JSONObject msg = new JSONObject();
                msg.put("add_time", cusMsg.getTime() / 1000);
                if (!TextUtils.isEmpty(cusMsg.getContent())) {
                    JSONObject content = new JSONObject(cusMsg.getContent());
                    msg.put("title", content.optString("title"));
                    msg.put("content", content.optString("msg"));
                    msg.put("uri", content.optString("uri"));

                    // Each section is checked with has() and handled on its own, so one
                    // notification can trigger a system notification, a notice dialog and several
                    // red-dot events together.
                    if (content.has("_androidpush")) {
                        JSONObject push = content.optJSONObject("_androidpush");
                        NotificationHelper.showNotification(this,
                                push.optString("title"),
                                push.optString("body"),
                                push.optString("uri")
                        );
                    }

                    if (content.has("appNoticeDialog")) {
                        JSONObject appDialog = content.optJSONObject("appNoticeDialog");
                        AppNoticeMessage noticeMessage = new AppNoticeMessage();

                        noticeMessage.setIcon(appDialog.optString("icon"));
                        noticeMessage.setTitle(appDialog.optString("title"));
                        noticeMessage.setBody(appDialog.optString("body"));
                        noticeMessage.setTitleColor(appDialog.optString("titleColor"));
                        noticeMessage.setBodyColor(appDialog.optString("bodyColor"));
                        noticeMessage.setUri(appDialog.optString("uri"));
                        // optLong gives 0 when duration is absent.
                        noticeMessage.setDuration(appDialog.optLong("duration"));

                        AppNoticeDialogManager.getInstance().showLinkNotice(noticeMessage);
                    }

                    if (content.has("interlocutionPush")) {
                        JSONObject interlocution = content.optJSONObject("interlocutionPush");
                        // Only the value 1 counts for either flag. A ticket posts the gift-dot
                        // event and also sends the red-bag broadcast. An answer sets the ask-dot
                        // count to 1 and posts BE_ANSWERED.
                        int hasTicket = interlocution.optInt("hasTicket");
                        int beAnswered = interlocution.optInt("beAnswered");
                        if (hasTicket == 1) {
                            EventBus.getDefault()
                                    .post(new RequestPayload("maintab_update_giftdot"));
                            Intent intent = new Intent("com.evlarix.updateredbag");
                            sendBroadcast(intent);
                        }
                        if (beAnswered == 1) {
                            PreferenceHelper.setAskDotCount(this, 1);
                            EventBus.getDefault()
                                    .post(new RequestPayload("BE_ANSWERED"));
                        }
                    }
                    if (content.has("appReddotPush")) {
                        JSONObject appReddot = content.optJSONObject("appReddotPush");
                        int consultMeNum = appReddot.optInt("consultMeNum");
                        int myConsultNum = appReddot.optInt("myConsultNum");
                        // Counts are stored under key 12 for consultMeNum and key 13 for
                        // myConsultNum, and only when they are positive. A value of 0 leaves the
                        // stored count and the red dot untouched.
                        if (consultMeNum > 0) {
                            MyApplication.getInstance().setNoticeCount(12, appReddot.optInt("consultMeNum"));
                            EventBus.getDefault()
                                    .post(new RequestPayload("REDDOT_CONSULTME"));
                        }
                        if (myConsultNum > 0) {
                            MyApplication.getInstance().setNoticeCount(13, appReddot.optInt("myConsultNum"));
                            EventBus.getDefault()
                                    .post(new RequestPayload("REDDOT_MYCONSULT"));
                        }
                    }
                }

                // The stored list is parsed only after the alerts above have fired, so a malformed
                // stored string loses only this record, not the alerts.
                JSONArray messages = new JSONArray(nimMessages);
                messages.put(msg);

                PreferenceHelper.setNimMessages(messages.toString());
                // Runs for every handled notification, including one with empty content that
                // carries only add_time.
                MyApplication.getInstance().setNoticeCount(13, 1);
                EventBus.getDefault().post(new RequestPayload("REDDOT_MYCONSULT"));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reacts to NIM online status changes. LOGINED and NET_BROKEN are handled, and every other
     * status is ignored.
     */
    private void onNimStatusChanged(StatusCode status) {
        switch (status) {
            case LOGINED:
                // Posted on every LOGINED, before the one-time observer setup.
                LiveEventBusHelper.postString("nim_logined", "nim_logined");

                if (!isFinishing()) {
                    try {
                        // The flag is set before registering, so a later LOGINED skips the
                        // registration. onDestroy also reads this flag to decide whether to
                        // unregister.
                        if (!nimLoginHandled) {
                            nimLoginHandled = true;
                            observeCustomNotifications();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                StatLogger.logDebugWithTag(logTag, "是否存在推送消息提醒的免打扰：" + NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist());
                // Enabling is requested on each LOGINED until a callback reports success.
                if (!this.pushEnabled) {
                    StatLogger.logDebugWithTag(logTag, "初始化推送");
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            MainActionActivity.this.pushEnabled = true;
                            StatLogger.logDebugWithTag(logTag, "可以推送");
                        }

                        @Override
                        public void onFailed(int code) {
                            StatLogger.logDebugWithTag(logTag, "不可以推送：" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            StatLogger.logDebugWithTag(logTag, "不可以推送：" + exception.getMessage());
                        }
                    });
                }
                break;
            case NET_BROKEN:
                Toast.makeText(this, "网络连接已断开", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void onDialogClose(View view) {
        dialog.dismiss();
    }

    /**
     * The dialog is dismissed before the URI is opened, so it is not left open behind the new
     * screen.
     */
    private void onRecommendClick(SplashRecommendEntity mRecommend, View view) {
        dialog.dismiss();
        AstroUtils.openUri(this, mRecommend.getUri());
    }

    /**
     * Passing true registers and false unregisters the same observer instance; onCreate and
     * onDestroy pair the two calls.
     */
    private void observeLoginStatus(boolean on) {
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(loginStatusObserver, on);
    }

    /**
     * The stored status 0 follows the system locale, 1 selects Simplified Chinese and 2
     * Traditional Chinese. Any other value leaves the locale unchanged.
     */
    private void applyLanguage() {
        if (PreferenceHelper.getLanguageStatus() == 0) {
            LocaleUtils.applyLocale(this, LocaleUtils.Companion.getSystemLocale());
        } else if (PreferenceHelper.getLanguageStatus() == 1) {
            LocaleUtils.applyLocale(this, Locale.SIMPLIFIED_CHINESE);
        } else if (PreferenceHelper.getLanguageStatus() == 2) {
            LocaleUtils.applyLocale(this, Locale.TRADITIONAL_CHINESE);
        }
    }

    private void initAppData() {
        checkAppUpdate();

        AstroUtils.fetchUserStatus();

        BirthData mBirthData = PreferenceHelper.getBirthData(getApplicationContext());
        StatFacade.setBirthData(getApplicationContext(), mBirthData.getYear(), mBirthData.getMonth(), mBirthData.getDay(),
                mBirthData.getIs_lunar(),
                PreferenceHelper.getGender(getApplicationContext()));
        String uid = PreferenceHelper.getUidString(getApplicationContext());
        // An empty stored uid is reported as -1. Otherwise the string is parsed as an integer.
        StatFacade.setUserId(getApplicationContext(), TextUtils.isEmpty(uid) ? -1 : Integer.valueOf(uid));

        MyApplication.getInstance().setPushEnabled(true);
    }

    /**
     * A null recommend is ignored. The dialog is built only on the first call. The image size,
     * picture and click target are refreshed on every call.
     */
    private void showRecommendDialog(final SplashRecommendEntity mRecommend) {
        if (mRecommend == null) {
            return;
        }

        if (dialog == null) {
            //创建dialog
            this.dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(layoutParams);//加入窗口设置
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_daily_recommend);//设置提示框内容
            dialog.setCanceledOnTouchOutside(false);//点击其他地方，弹出框不消失
            adImage = (ImageView) dialog.findViewById(R.id.crop_recommend);

            dialog.findViewById(R.id.ivClose)//关闭提示框
                    .setOnClickListener(this::onDialogClose);
        }

        // 按比例设置图片大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adImage.getLayoutParams();
        // The width is a fraction of the screen width and the height follows the image's aspect
        // ratio. Both values are truncated. Example: a ratio of 0.8 on a 1080 px screen gives 864,
        // and imgRatio 2 gives a height of 432.
        layoutParams.width = Double.valueOf(mRecommend.getWidthRatio() * AstroUtils.getScreenWidth(this)).intValue();
        layoutParams.height = Double.valueOf(layoutParams.width / mRecommend.getImgRatio()).intValue() ;
        adImage.setLayoutParams(layoutParams);

        Glide.with(this).load(mRecommend.getImg()).centerCrop().into(adImage);
        // The listener is replaced on each call, so a click opens the recommend shown most
        // recently rather than the first one.
        adImage.setOnClickListener(v -> onRecommendClick(mRecommend, v));

        // If the dialog is already visible, only its content is updated and it is not shown a
        // second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Clears the stored live entry. onBackPressed calls it when no live room is open.
     */
    public void persistAppState() {
        PreferenceHelper.clearLiveEntity();
    }

    /**
     * Sends the app-wide exit broadcast, marks push as disabled and the application as available,
     * and then finishes this screen.
     */
    public void exitApp() {
        Intent intent = new Intent("com.evlarix.exit");
        this.sendBroadcast(intent);
        MyApplication.getInstance().setPushEnabled(false);
        MyApplication.getInstance().isAvailable = true;

        finish();
    }


    /**
     * The flag is set before the URI is opened, so hasPendingLaunchUri returns false afterwards
     * and the launch URI is handled only once.
     */
    public void openLaunchUri() {
        PreferenceHelper.setRubbishCalled(getApplicationContext(), true);
        String uri = DeviceUtils.getDecodedUri(this);
        if (!TextUtils.isEmpty(uri)) {
            AstroUtils.openUri(this, uri);
        }
    }

    public LivePreEntity getLiveEntry() {
        return PreferenceHelper.getLiveEntity();
    }

    /**
     * True only when a decoded launch URI exists and it has not been handled yet.
     */
    public boolean hasPendingLaunchUri() {
        boolean rubbishCall = PreferenceHelper.isRubbishCalled(getApplicationContext());
        return !TextUtils.isEmpty(DeviceUtils.getDecodedUri(this)) && !rubbishCall;
    }

    public void observeCustomNotifications() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    /**
     * If a live room is open and a live entry is stored, back returns to the live room and stops
     * there. If no live room is open, the stored entry is cleared. If BackPressUtil does not
     * handle the press, exiting needs two presses within 2000 ms. Example: a second press 1500 ms
     * after the first exits. One 2500 ms later shows the toast again and restarts the timer.
     */
    @Override
    public void onBackPressed() {
        if (MyApplication.liveRoomOpen) {
            if (getLiveEntry() != null) {
                LiveRoomActivity.start(this, getLiveEntry());
                return;
            }
        } else {
            persistAppState();
        }

        if (!BackPressUtil.handleBackPressed(this)) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // The exit statistic is logged on the press that shows the toast, not on the press
                // that actually exits.
                StatFacade.onExited(getApplicationContext());
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MainActionActivity.this.exitApp();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // initAppData runs first, so the update check and statistics setup start before any NIM
        // status is handled.
        initAppData();

        // 监听在线状态
        observeLoginStatus(true);

        // 请求启动弹窗
        this.checkRecommendDialog();

        // Tags crash reports with the current account's uid.
        CrashReport.setUserId(String.valueOf(MyApplication.getInstance().getUserAccountInfo().getUid()));

        MyApplication.getInstance().loginIfNeeded();
        // Keeps the call service's RTM login while the app runs; it stops restarting itself once
        // the user is signed out (MyApplication.isRtmServiceEnabled).
        RTMService.Launcher.startService(this);

        if (hasPendingLaunchUri()) {
            openLaunchUri();
        }
        applyLanguage();

    }


    /**
     * Checks the stored action for the back key before the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String action = PreferenceHelper.getAction();

        // For the back key with any non-empty stored action, the key is consumed. Only the two known
        // actions reopen a screen. Any other action consumes the key and does nothing else.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(action)) {
            if ("action_live_min".equals(action)) {
                Intent intent = new Intent(this, LiveRoomActivity.class);
                this.startActivity(intent);
            } else if ("action_chat_min".equals(action)) {
                Intent intent = new Intent(this, VoiceActivity.class);
                this.startActivity(intent);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both observers are removed. The custom-notification observer is removed only when it was
     * registered after a LOGINED.
     */
    @Override
    protected void onDestroy() {
        observeLoginStatus(false);
        if (nimLoginHandled) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume pair page end and page start under the same pageName for the
        // analytics session.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.getInstance().setInBackground(false);

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);

        // Fires the "alarm_back" event on the first resume and then whenever the day of month
        // differs from the last resume.
        if (lastResumeDay != SolarDate.getInstance().getDay()) {
            lastResumeDay = SolarDate.getInstance().getDay();
            MobclickAgent.onEvent(getApplicationContext(), "alarm_back");
        }

        // The first-launch flag is cleared before the welcome dialog is shown, so the dialog
        // appears only once.
        if (PreferenceHelper.isFirst()) {
            PreferenceHelper.setFirst(false);
            DialogUtils3.Dialogs.showWelcomeDialog(this);
        }
    }

    /**
     * Marks the app as in the background when the user leaves. onResume sets it back to
     * foreground.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        MyApplication application = (MyApplication) this.getApplication();
        application.setInBackground(true);
    }

    /**
     * Opens the update screen with the version's changes, download URL, force flag and market
     * package list as extras.
     */
    public void startUpdateActivity(VersionInfo versionInfo) {
        Intent intent = new Intent();
        intent.setClass(this, AppUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("updateChanges", versionInfo.getChanges());
        bundle.putString("updateUrl", versionInfo.getUrl());
        bundle.putInt("force_update", versionInfo.getForceUpdate());
        bundle.putStringArrayList("updatePackages", versionInfo.getMarkets());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
