/*
 * Application object that starts the app's SDKs, tracks when the whole app moves between
 * foreground and background, and drives the chat and real-time messaging logins. onCreate
 * configures NIM and, once privacy consent is stored, initSdks starts analytics, crash reporting,
 * push, LitePal and the HTTP cache; in the main process it also installs the activity callbacks,
 * the NIM observers and FlutterBoost. The NIM login runs loginIfNeeded, then fetchLoginInfo (or
 * stored credentials), then loginNimDelayed and nimLogin, with refreshNimLogin after a
 * wrong-password failure. Each activity start calls fetchRtmToken, which leads to loginRtm, and
 * rtmListener clears rtmConnecting so a later start can reconnect. The lifecycle callbacks,
 * message observer and RTM listener share instance state: inBackground, startedActivityCount,
 * rtmConnecting, notice, currentAccid, pendingVoiceRequest and the static liveRoomOpen.
 */
package com.evlarix.astrolabe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.ListenerRemover;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.TarotDetailActivity;
import com.evlarix.astrolabe.TarotSignActivity;
import com.evlarix.astrolabe.activity.VoiceActivity;
import com.evlarix.astrolabe.entity.AppNoticeMessage;
import com.evlarix.astrolabe.entity.EventBusTag;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.Notice;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.entity.VoiceRequireBean;
import com.evlarix.astrolabe.flutter.FlutterDialogActivity;
import com.evlarix.astrolabe.flutter.NativePageActivity;
import com.evlarix.astrolabe.service.ActionWorker;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.onelogin.OneLoginFlow;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.AlertUtil;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.AppContextHolder;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.ActivityStack;
import com.evlarix.astrolabe.utils.ChannelUtils;
import com.evlarix.astrolabe.utils.AppsFlyerHelper;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.utils.uikit.CustomAttachParser;
import com.evlarix.astrolabe.utils.uikit.CustomRecentCustomization;
import com.evlarix.astrolabe.utils.uikit.attachment.CardImageAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.DefaultCustomAttachment;
import com.evlarix.astrolabe.utils.uikit.viewholder.AstroHolderCustom;
import com.evlarix.astrolabe.utils.uikit.viewholder.MsgViewHolderCustom;
import com.evlarix.astrolabe.utils.uikit.viewholder.NimViewHolderCustom;
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment;
import com.evlarix.astrolabe.action.ActionParser;
import com.evlarix.astrolabe.action.PushMessage;
import com.evlarix.astrolabe.view.AppNoticeDialogManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.stat.StatFacade;
import stat.util.DeviceUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned first thing in onCreate, so getInstance returns null only before the application
     * has been created.
     */
    private static MyApplication instance;
    public static boolean appReady;
    private final String TAG = MyApplication.class.getName();
    /**
     * Starts false, so the very first activity start after launch is not treated as a return from
     * the background; onActivityStopped sets it when the started count reaches zero.
     */
    private boolean inBackground = false;

    private boolean pushEnabled = false;

    /**
     * Per-type unread counts and dots behind the badge methods below; onUserLogout replaces it
     * with a fresh Notice, which zeroes every count.
     */
    private Notice notice = new Notice();

    /**
     * Set by refreshNimLogin and never cleared in this class, so a wrong-password failure triggers
     * at most one updateMsgToken request per process.
     */
    private boolean loginRequesting;

    /**
     * True from VoiceActivity's start until its destruction; while true, showChatNotice vibrates
     * instead of showing a chat banner.
     */
    public boolean isVoiceActivityOpen = false;
    public boolean isAvailable = true;
    public boolean isBusy = false;
    /** While set, NavAction opens no message centre and QuestionDetailActivity loads no recommend footer. */
    public boolean clearNotice = false;

    /**
     * Rebuilds the call screen from a pending request when the app returns to the foreground; a
     * null request does nothing. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
     * Application context, not an Activity, and calltype is fixed at 1.
     */
    private void startVoiceActivity(VoiceRequireBean voiceRequireBean){
        if(voiceRequireBean!=null){
            Intent intent = new Intent();
            intent.setClass(MyApplication.getInstance(), VoiceActivity.class);
            intent.putExtra("toToken", voiceRequireBean.getToToken());
            intent.putExtra("avatar", voiceRequireBean.getAvatar());
            intent.putExtra("name", voiceRequireBean.getName());
            intent.putExtra("postId", voiceRequireBean.getPostId());
            intent.putExtra("user_consumption_level", voiceRequireBean.getUser_consumption_level());
            intent.putExtra("all_consumption_img", voiceRequireBean.getAll_consumption_img());
            intent.putExtra("calltype", 1);
            intent.putExtra("channelName", voiceRequireBean.getChannelName());
            intent.putExtra("account", voiceRequireBean.getHisUid());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private ListenerRemover eventSubscription;

    /**
     * Maps three events sent from the Flutter side to native work: goConsultEvent is rebroadcast
     * on LiveEventBus, closeActivityEvent resets the task to the main screen, and
     * appStatisticEvent is forwarded to Umeng analytics.
     */
    private void registerFlutterEvents() {
        eventSubscription = FlutterBoost.instance().addEventListener("goConsultEvent", (action, arguments) -> {
            LiveEventBusHelper.postString("goConsultEvent","goConsultEvent");
        });
        eventSubscription = FlutterBoost.instance().addEventListener("closeActivityEvent", (action, arguments) -> {
            openMainActivity(action,arguments);
        });
        eventSubscription = FlutterBoost.instance().addEventListener("appStatisticEvent", (action, arguments) -> {
            reportStatistic(action,arguments);
        });
    }

    /**
     * The receive observer is registered first, then the custom attachment parser, so custom
     * messages decode into the attachment classes that the three view holders are registered for.
     * Called only in the main process, right after NIMClient.initSDK.
     */
    private void initNimSdk() {
        observeMessages();
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(CardImageAttachment.class, NimViewHolderCustom.class);
        NimUIKit.registerMsgItemViewHolder(AstroAttachment.class, AstroHolderCustom.class);
        NimUIKit.registerMsgItemViewHolder(DefaultCustomAttachment.class, MsgViewHolderCustom.class);
        NimUIKit.setRecentCustomization(new CustomRecentCustomization());
        NIMClient.toggleNotification(true);
    }

    /**
     * On success the current uid is recorded as logged in, an unread-count refresh is requested
     * and open chats are told through the "com.evlarix.nimlogin" broadcast.
     */
    private void nimLogin(LoginInfo info) {
        // The uid in onSuccess comes from the stored UserAccountInfo, not from the LoginInfo
        // passed in.
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                PreferenceHelper.setNimLogin(String.valueOf(getUserAccountInfo().getUid()), true);
                LiveEventBusHelper.postString("QUERY_UNREAD_NEWS","QUERY_UNREAD_NEWS");
                sendBroadcast(new Intent("com.evlarix.nimlogin"));
                //发送未读通知
            }

            @Override
            public void onFailed(int code) {
                // A wrong-password code asks the server for new credentials. The stored accid and
                // token are cleared for every failure code, so a later loginIfNeeded with no
                // refresh result falls back to fetchLoginInfo.
                if (code == ResponseCode.RES_EPASSWORD) {
                    refreshNimLogin();
                }
                PreferenceHelper.clearNimAccid();
                PreferenceHelper.clearNimToken();
                MobclickAgent.onEvent(MyApplication.getInstance(), "wangyiLoginFailed", "errorCode:" + code);
            }

            // Exceptions are dropped without retrying or clearing the stored credentials.
            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the task, so NewMainActivity
     * becomes the only screen, opened on tab 0; the action and arguments are not used.
     */
    private void openMainActivity(String action,Map arguments){
        Intent intent = new Intent();
        intent.setClass(this, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * Needs a non-null "name"; an optional "alias" becomes the "type" attribute. For example,
     * {name: "tab_click", alias: "home"} reports event "tab_click" with {type: "home"}, while
     * {name: "tab_click"} alone reports the bare event, and a map without a name reports nothing.
     */
    private void reportStatistic(String action,Map arguments){
        if (!arguments.containsKey("name") || arguments.get("name") == null) {
            return;
        }
        String name = (String) arguments.get("name");
        if (arguments.containsKey("alias") && arguments.get("alias") != null) {
            String alias = (String) arguments.get("alias");
            Map<String, String> bundle = new HashMap<>();
            bundle.put("type", alias);
            MobclickAgent.onEvent(this, name, bundle);
        } else {
            MobclickAgent.onEvent(this, name);
        }
    }

    /**
     * Callback of UMConfigure.getOaid, requested only in the main process. An empty OAID falls
     * back to the device id, and that one id is stored, passed to the stats layer and used to
     * start AppsFlyer, along with the AppsFlyer uid.
     */
    private void onOaidReady(String id) {
        if (TextUtils.isEmpty(id)) {
            id = DeviceUtils.getDeviceId(this);
        }
        PreferenceHelper.setOaid(id);
        String aid = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        PreferenceHelper.setAfid(aid);
        StatFacade.setHashedImei(MyApplication.instance, id);
        AppsFlyerHelper.INSTANCE.initSdk(this, id);
    }

    /**
     * Nothing happens while a chat screen is in front. For any non-empty batch, both badge counts
     * are set to 1 rather than incremented, and only the last message drives the banner and
     * preview: a batch of three builds the notice from messages[2].
     */
    private void onIncomingMessages(List<IMMessage> messages) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity instanceof NewImChatActivity) {
            return;
        }
        if (messages.size() > 0) {
            MyApplication.getInstance().setNoticeCount(Notice.TYPE_IM, 1);
            MyApplication.getInstance().setNoticeCount(Notice.TYPE_MYCONSULT, 1);
            EventBus.getDefault().post(new RequestPayload("maintab_update_giftdot"));
            EventBus.getDefault().post(new RequestPayload("REDDOT_MYCONSULT"));
            IMMessage message = messages.get(messages.size() - 1);
            showChatNotice(message, activity);
            // Only messages in the session of currentAccid, the account loaded by loginIfNeeded,
            // update the stored preview and send the tarot broadcast. Image and audio messages
            // store a fixed translated label instead of their content, and empty text content
            // leaves the previous preview in place.
            if (message.getSessionId().equals(currentAccid)) {
                if (message.getMsgType() == MsgTypeEnum.image) {
                    PreferenceHelper.setLastTarotMsg(LocaleUtils.translate("[图片]"));
                } else if (message.getMsgType() == MsgTypeEnum.audio) {
                    PreferenceHelper.setLastTarotMsg(LocaleUtils.translate("[语音消息]"));
                } else {
                    if (!TextUtils.isEmpty(message.getContent())) {
                        PreferenceHelper.setLastTarotMsg(LocaleUtils.translate(message.getContent()));
                    }

                }
                BroadcastUtil.sendTarotBroadcast(getApplicationContext());
            }
            LiveEventBusHelper.postString("nim_logined", "nim_logined");
        }
    }

    /**
     * Stays true from the token request until a failure, token expiry or one of the clearing
     * connection reasons, so each activity start does not issue a new token request.
     */
    private boolean rtmConnecting = false;
    /**
     * Replaced by the "appid" value from the token response before RtmClient.createInstance uses
     * it.
     */
    private String rtmAppId = "YOUR_AGORA_APP_ID";
    private RtmClient rtmClient = null;

    /**
     * Runs on every activity start; the flag and the login check make it a no-op while an attempt
     * or connection is live, or when no user is signed in.
     */
    private void fetchRtmToken() {
        if (rtmConnecting) {
            return;
        }
        if (!MyApplication.instance.isLoggedIn()) {
            return;
        }
        rtmConnecting = true;
        new ServiceHolder().getService().getRtmToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        // A response with an appid but no token only updates the app id, and no
                        // login happens.
                        if (jsonObject.has("appid")) {
                            rtmAppId = jsonObject.get("appid").getAsString();
                            if (jsonObject.has("token")) {
                                String token = jsonObject.get("token").getAsString();
                                loginRtm(token, String.valueOf(getUserAccountInfo().getUid()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        rtmConnecting = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only the reason code is checked, not the state. Reason 2 starts the call manager and keeps
     * the connecting flag set; reasons 8 and 6 clear it so the next activity start fetches a token
     * again; any other reason leaves the flag as it was.
     */
    private final RtmClientListener rtmListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            switch (reason) {
                case 2:
                    RtmManager.getInstance().initCallManager();
                    rtmConnecting = true;
                    break;

                case 8:
                    rtmConnecting = false;
                    break;

                case 6:
                    rtmConnecting = false;
                    break;
            }
        }

        @Override
        public void onTokenExpired() {
            // With the flag cleared, the next activity start requests a fresh token and creates a
            // new client.
            rtmConnecting = false;
        }

        // Unused callbacks but need to be implemented
        @Override
        public void onTokenPrivilegeWillExpire() {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        }
    };

    /**
     * True when the activity that brought the app back to the foreground is LiveRoomActivity
     * itself, so openLiveRoom does not launch a second one.
     */
    private boolean fromLiveRoom;

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The new activity becomes current on creation as well as on resume, so it is
                // current even before onResume.
                ActivityStack.getInstance().setCurrentActivity(activity);
                ActivityStack.getInstance().addActivity(activity);
                if (activity instanceof MainActivity || activity instanceof NewMainActivity) {
                    mainActivityAlive = true;
                }
                if (activity instanceof VoiceActivity){
                    // Creating VoiceActivity consumes the pending call request, so the next
                    // foreground return does not relaunch it.
                    pendingVoiceRequest = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts activities that are started but not yet stopped; the app is in the
                // foreground while this is above zero.
                startedActivityCount++;
                if (startedActivityCount > 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
                    // Only the first start after the count was zero can be a return to the
                    // foreground. For example, with A started the count is 1; opening B makes it 2
                    // before A stops and drops it back to 1, so no foreground work runs.
                    if (startedActivityCount == 1) {
                        if (inBackground) {
                            if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                                LiveEventBusHelper.postString("tarot_share_backgound", "tarot_share_backgound");
                            }

                            // Clears a stale liveRoomOpen flag when no LiveRoomActivity is left in
                            // the stack, so openLiveRoom only runs while the room still exists.
                            if (!ActivityStack.getInstance().hasActivity(LiveRoomActivity.class)) {
                                liveRoomOpen = false;
                            }
                            fromLiveRoom = activity instanceof LiveRoomActivity;

                            // Passes null when no call is pending, which startVoiceActivity
                            // ignores.
                            startVoiceActivity(pendingVoiceRequest);
                            if (liveRoomOpen) {
                                openLiveRoom();
                            }
                        }
                    }
                    inBackground = false;
                }
                if (activity instanceof VoiceActivity){
                    isVoiceActivityOpen = true;
                }
                // Called on every start; fetchRtmToken's own guards decide whether anything is
                // requested.
                fetchRtmToken();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityStack.getInstance().setCurrentActivity(activity);
                if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                    LiveEventBusHelper.postString("complete_tarot_share", "complete_tarot_share");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero means the last visible activity stopped, so the app counts as
                // backgrounded and the time is stored as the last splash moment.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                    inBackground = true;
                    PreferenceHelper.setLastShowSplash(getApplicationContext(), System.currentTimeMillis());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A closed call screen clears both the open flag and any pending request, so the
                // call is not relaunched later.
                if (activity instanceof VoiceActivity){
                    isVoiceActivityOpen = false;
                    pendingVoiceRequest = null;
                }
                if (activity instanceof LiveRoomActivity) {
                    // Without this, the next foreground return would reopen a room the user
                    // already left.
                    liveRoomOpen = false;
                }
                // MainActivity reports its own end through onMainDestroyed.
                if (activity instanceof NewMainActivity) {
                    mainActivityAlive = false;
                }
                // Keeps the stack to live activities, which the hasActivity check in
                // onActivityStarted relies on.
                ActivityStack.getInstance().removeActivity(activity);
            }
        });
    }

    private int startedActivityCount = 0;

    private void observeMessages() {
        // The true argument registers the observer; NIM delivers each received batch to
        // onIncomingMessages.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this::onIncomingMessages, true);
    }

    /**
     * Set outside this class; launched on the next foreground return and cleared when
     * VoiceActivity is created or destroyed.
     */
    public VoiceRequireBean pendingVoiceRequest = null;
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String registerInfo) {
                // Blank registration ids are skipped; others reach the stats layer with an
                // "umeng:" prefix.
                if (StringUtil.isNotBlank(registerInfo)) {
                    StatFacade.setDeviceToken(MyApplication.this.getApplicationContext(), "umeng:" + registerInfo);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                if (uMessage == null) {
                    return;
                }
                try {
                    // Only clicks run an action. The custom payload is parsed, serialized with
                    // Gson under the key "list" and handed to ActionWorker through WorkManager;
                    // dismissals are only tracked.
                    if (uMessage.clickOrDismiss) {
                        UTrack.getInstance(context).trackMsgClick(uMessage);
                        PushMessage pushMessage = ActionParser.parseAction(uMessage.custom);
                        Data data = new Data.Builder()
                                .putString("list", new Gson().toJson(pushMessage))
                                .build();
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ActionWorker.class).setInputData(data).build();
                        WorkManager.getInstance(context).enqueue(request);
                    } else {
                        UTrack.getInstance(context).trackMsgDismissed(uMessage);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                // The library's default URL handling runs first, then the URL is shown in a toast.
                super.openUrl(context, uMessage);
                Toast.makeText(context, uMessage.url, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * In the main process, push registration runs on a new thread so it stays off the caller's
     * thread; in other processes it runs in place.
     */
    public void initPushAsync() {
        if (UMUtils.isMainProgress(this)) {
            new Thread(this::initPush).start();
        } else {
            initPush();
        }
    }


    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /** RTMService keeps the RTM login only for a signed-in user. */
    public boolean isRtmServiceEnabled() {
        return isLoggedIn();
    }

    /** A killed RTMService is not started again from the background. */
    public boolean isRestartSkipped() {
        return inBackground;
    }

    /**
     * Signed in means the stored account has a non-empty token; a null or empty token counts as
     * signed out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserAccountInfo().getToken());
    }

    /**
     * Builds a 2.5-second banner from the sender's nickname and a short label or the text itself.
     * A custom message with no attachment shows nothing, and an unrecognised custom type shows
     * only the nickname prefix.
     */
    private void showChatNotice(IMMessage message, Activity activity) {
        if (activity instanceof NewImChatActivity) {
            return;
        }
        if (!isVoiceActivityOpen) {
            AppNoticeMessage appNoticeMessage = new AppNoticeMessage();
            appNoticeMessage.setDuration(2500L);
            appNoticeMessage.setTitle("私聊信息");
            String body = message.getFromNick() + " : ";
            switch (message.getMsgType()) {
                case custom:
                    if (message.getAttachment() == null) {
                        return;
                    }
                    // The cast relies on CustomAttachParser producing CustomAttachment subclasses
                    // for every custom message.
                    CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                    String type = attachment.getType();
                    if ("astro".equals(type)) {
                        body += ((AstroAttachment) message.getAttachment()).getCustom_astro().getTitle();
                    } else if ("image".equals(type)) {
                        body += "[图片消息]";
                    } else if ("card".equals(type)) {
                        body += "[名片]";
                    } else if ("chat".equals(type) || "invite_chat".equals(type)) {
                        body += "邀请你通话";
                    } else if ("href".equals(type)) {
                        body += "[客服消息]";
                    }
                    break;
                case image:
                    body += "[图片]";
                    break;
                case audio:
                    body += "[语音]";
                    break;
                default:
                    body += message.getContent();
                    break;

            }
            appNoticeMessage.setBody(body);
            appNoticeMessage.setSessionId(message.getSessionId());
            AppNoticeDialogManager.getInstance().showChatNotice(appNoticeMessage);
        } else {
            // With a call screen open, the user only gets a vibration alert through AlertUtil, and
            // no banner.
            AlertUtil.alert(activity, new long[]{0, 300, 300, 300});
        }
    }

    /**
     * Unlike fetchLoginInfo, this asks the server to update the message token; the new pair is
     * stored before the delayed login uses it, and failures are ignored.
     */
    private void refreshNimLogin() {
        if (loginRequesting) {
            return;
        }
        loginRequesting = true;
        new ServiceHolder().getService().updateMsgToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        PreferenceHelper.setNimAccid(jsonObject.get("accid").getAsString());
                        PreferenceHelper.setNimToken(jsonObject.get("token").getAsString());
                        loginNimDelayed(new LoginInfo(jsonObject.get("accid").getAsString(), jsonObject.get("token").getAsString()));
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * Overwrites the count for the type rather than adding to it.
     */
    public void setNoticeCount(int type, int count) {
        if (notice != null) {
            notice.setCount(type, count);
        }
    }

    public void clearDot(int index) {
        if (notice != null) {
            notice.clearDot(index);
        }
    }

    /** Resets the count and dot of a Notice type. */
    public void clearUnreadCount(int type) {
        if (notice != null) {
            notice.clearNotice(type);
        }
    }

    /** The stored count of a Notice type (0 for an unknown type). */
    public int getUnreadCount(int type) {
        return notice != null ? notice.getNoticeCount(type) : 0;
    }

    /** Person data changed (PersonDao): the main tabs redraw their icons. */
    public void notifyPersonChanged() {
        EventBus.getDefault().post(new RequestPayload(EventBusTag.MAINTAB_UPDATE));
    }

    /** A user signed in (MainActivity's login receiver): the NIM login follows. */
    public void onUserLogin() {
        loginIfNeeded();
    }

    /** The user signed out: the previous account's chat id and unread counts go. */
    public void onUserLogout() {
        // Emptying currentAccid stops incoming messages from updating the tarot preview, and a new
        // Notice drops every unread count of the previous account.
        currentAccid = "";
        notice = new Notice();
    }

    private boolean mainActivityAlive;

    /** True from the creation of a main screen (MainActivity or NewMainActivity) until its destruction. */
    public boolean isMainActivityAlive() {
        return mainActivityAlive;
    }

    public void onMainDestroyed() {
        mainActivityAlive = false;
    }

    /**
     * Does nothing when NIM already reports LOGINED; otherwise the login runs 3000 ms later on the
     * main looper. Each call schedules its own login, and the status is checked only when
     * scheduling.
     */
    public void loginNimDelayed(LoginInfo info) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            return;
        }
        new Handler(getMainLooper()).postDelayed(() -> nimLogin(info), 3000);
    }


    public boolean isDebugMode = false;

    /**
     * Each call creates a new client and replaces the stored reference. A failing createInstance
     * is rethrown unchecked, and login results are ignored, so connection state reaches this class
     * only through rtmListener.
     */
    private void loginRtm(String token, String uid) {
        try {
            rtmClient = RtmClient.createInstance(this, rtmAppId, rtmListener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        rtmClient.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's chosen locale after a system configuration change.
        AstroUtils.updateLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, since AppContextHolder and later SDK callbacks reach the application
        // through getInstance.
        instance = this;
        AppContextHolder.init(this);
        // Pre-initialisation runs on every launch, before consent; the full Umeng init waits for
        // initSdks.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", DeviceUtils.getChannel(this));
        SDKOptions options = new SDKOptions();
        // The test flag swaps in a different NIM app key; otherwise the options carry no app key
        // of their own.
        if (PreferenceHelper.isTest()) {
            options.appKey = "YOUR_NIM_APP_KEY";
        }
        options.sessionReadAck = true;
        NIMClient.config(this, null, options);
        // Without a stored privacy agreement, none of the SDKs in initSdks are started from
        // onCreate.
        if (PreferenceHelper.isPrivacyAgreed()) {
            initSdks();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A global RxJava error handler keeps undeliverable stream errors from reaching the
            // default handler, which would crash the app; here they are only printed, and only on
            // API 24 and above.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (eventSubscription != null) {
            // Removes only the listener whose remover is held in eventSubscription.
            eventSubscription.remove();
        }
    }

    /**
     * Reopens the saved live room in a new task, carrying the stored LivePreEntity and the class
     * name of the current activity as "where".
     */
    private void openLiveRoom() {
        if (fromLiveRoom) {
            return;
        }
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("liveEntity", getLiveEntity());
        intent.putExtra("isFromOpen", true);
        intent.putExtra("where", ActivityStack.getInstance().getCurrentActivity().getClass().getName());
        startActivity(intent);
    }

    /**
     * Set outside this class. It is cleared when LiveRoomActivity is destroyed or when none
     * remains on a foreground return; while it is true, a foreground return reopens the room.
     */
    public static boolean liveRoomOpen;


    /**
     * Synchronized, so concurrent calls run one after another. Routes whose URL contains "dialog"
     * open FlutterDialogActivity; all others open FlutterBoostActivity. Both use the transparent
     * background mode.
     */
    public synchronized void initFlutterBoost(MyApplication application) {
            Log.i("MyApplication", "setApplication");
            FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
                @Override
                public void pushNativeRoute(FlutterBoostRouteOptions options) {
                    // Native routes start NativePageActivity for a result from FlutterBoost's
                    // current activity, reusing the route's request code.
                    Intent nativeIntent = new Intent(FlutterBoost.instance().currentActivity(), NativePageActivity.class);
                    FlutterBoost.instance().currentActivity().startActivityForResult(nativeIntent, options.requestCode());
                }

                @Override
                public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                    Log.i("pushFlutterRoute", options.pageName());
                    FlutterBoostActivity.CachedEngineIntentBuilder builder;
                    String url = options.pageName();
                    Class<? extends FlutterBoostActivity> containerClass = FlutterBoostActivity.class;
                    if (url.contains("dialog")) {
                        containerClass = FlutterDialogActivity.class;
                    }


                    FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent;
                     // destroyEngineWithActivity(false) keeps the cached engine alive when a
                     // container closes, so later routes reuse it; uniqueId, URL and arguments
                     // come straight from the route options.
                     builder = (new FlutterBoostActivity.CachedEngineIntentBuilder(containerClass).backgroundMode(backgroundMode)
                            .destroyEngineWithActivity(false).uniqueId( options.uniqueId()).
                            url(options.pageName()).
                            urlParams( options.arguments()));
                    Intent flutterIntent = builder.build(FlutterBoost.instance().currentActivity());
                    FlutterBoost.instance().currentActivity().startActivity(flutterIntent);

                }
            }, result -> {

            });
            // The listeners are added only after setup has been called on the same FlutterBoost
            // instance.
            registerFlutterEvents();

    }

    public void initSdks() {
        UMConfigure.setLogEnabled(false);
        // A null channel falls back to a fixed channel id; ChannelUtils is called a second time
        // for the non-null case.
        String umengChannel = ChannelUtils.getChannel(getApplicationContext()) == null ? "190286" :
                ChannelUtils.getChannel(getApplicationContext());
        // The OAID is requested only in the main process, so onOaidReady and AppsFlyer setup run
        // once per app launch.
        if (UMUtils.isMainProgress(this)) {
            UMConfigure.getOaid(this, this::onOaidReady);
        }
        //本地数据库
        LitePal.initialize(this);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", umengChannel , UMConfigure
                .DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        initPushAsync();
        // Login setup, the lifecycle tracking, NIM init and FlutterBoost run only in the main
        // process, so other processes keep no foreground state or message observers.
        if (NIMUtil.isMainProcess(this)) {
            OneLoginFlow.initOneLogin(this);
            registerActivityCallbacks();
            NIMClient.initSDK();
            initNimSdk();
            initFlutterBoost(this);
        }
        // 设置http缓存
        try {
            // 128 * 1024 * 1024 = 134,217,728 bytes of response cache under cacheDir/http; a
            // failed install is only logged, and requests then run without the cache.
            HttpResponseCache.install(new File(instance.getCacheDir(), "http"), 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Signed-out users get no request. The current account call sets currentAccid when its accid
     * is non-empty; then stored NIM credentials are used when both are present, otherwise new ones
     * are fetched.
     */
    public void loginIfNeeded() {
        if (!isLoggedIn()) {
            return;
        }
        new ServiceHolder().getService().getCurrentAccount(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                if (!TextUtils.isEmpty(jsonObject.get("accid").getAsString())) {
                    MyApplication.getInstance().currentAccid = jsonObject.get("accid").getAsString();
                }
                String accid = PreferenceHelper.getNimAccid();
                String token = PreferenceHelper.getNimToken();
                if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
                    fetchLoginInfo();
                } else {
                    final LoginInfo info = new LoginInfo(accid, token);
                    MyApplication.getInstance().loginNimDelayed(info);
                }

            }

            @Override
            public void onFailure(ApiException e) {
                // A failed account request still tries the NIM login with stored or fetched
                // credentials, leaving currentAccid unchanged.
                String accid = PreferenceHelper.getNimAccid();
                String token = PreferenceHelper.getNimToken();
                if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
                    fetchLoginInfo();
                } else {
                    final LoginInfo info = new LoginInfo(accid, token);
                    MyApplication.getInstance().loginNimDelayed(info);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests the message token pair for the signed-in user, stores it for later launches and
     * starts the delayed login; failures leave the stored credentials empty.
     */
    private void fetchLoginInfo() {
        new ServiceHolder().getService().getMsgToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        PreferenceHelper.setNimAccid(jsonObject.get("accid").getAsString());
                        PreferenceHelper.setNimToken(jsonObject.get("token").getAsString());
                        loginNimDelayed(new LoginInfo(jsonObject.get("accid").getAsString(),
                                jsonObject.get("token").getAsString()));
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public UserAccountInfo getUserAccountInfo() {
        // Read from preferences on every call, so changes made elsewhere show up immediately.
        return PreferenceHelper.getUserAccountInfo(getApplicationContext());
    }

    public String getRtmAppId() {
        return rtmAppId;
    }


    public String currentAccid = "";

    public LivePreEntity getLiveEntity() {
        return PreferenceHelper.getLiveEntity();
    }

    public Person getPerson() {
        return PreferenceHelper.getPerson(getApplicationContext());
    }

    public RtmClient getRtmClient(){
        return  rtmClient;
    }

    public void setRtmClient(RtmClient rtmClient) {
        this.rtmClient = rtmClient;
    }

    public void setRtmAppId(String rtmAppId) {
        this.rtmAppId = rtmAppId;
    }

    public void setRtmDisconnected(boolean rtmDisconnected) {
        // Inverted into the connecting flag: passing true lets the next activity start fetch a new
        // RTM token.
        rtmConnecting = !rtmDisconnected;
    }
}
