/*
 * Runs one voice call screen, placing a call when calltype is not 0 and answering one when it is
 * 0. An outgoing call passes a consent dialog, an online check, a connect request that returns
 * channel and tokens, and a signaling invitation with a 40-second no-answer timeout; acceptance
 * then joins the voice channel. An incoming call joins with toToken once the answer button is
 * pressed. After EngineEventHandler counts both joins, the server is told the call connected and
 * billing runs as periodic status polling plus a one-second local balance countdown. Exits funnel
 * into finishCall, and rlCalling's visibility picks a hang-up report or an unconnected-end report.
 */
package com.evlarix.astrolabe.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.parser.VoiceConnectedParser;
import com.evlarix.astrolabe.api.parser.VoicePrepareParser;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.AskChatKnownEntity;
import com.evlarix.astrolabe.entity.ConnectBody;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.UnconnectedBody;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.entity.VoicePrepareEntity;
import com.evlarix.astrolabe.entity.VoiceRequireBean;
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.LogFileUploader;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.utils.rtm.InvitationInfo;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.evlarix.astrolabe.view.RadarView;
import com.evlarix.astrolabe.view.RationalConsumerDialog;
import com.evlarix.astrolabe.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import stat.util.StatLogger;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.bumptech.glide.Glide;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    private String appId;
    private Dialog rechargeDialog;
    @BindView(R.id.fans_level)
    SixTextView fansLevel;
    @BindView(R.id.rl_calling)
    RelativeLayout rlCalling;
    @BindView(R.id.rl_callh)
    RelativeLayout rlCallh;
    @BindView(R.id.rl_callme)
    RelativeLayout rlCallme;
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.ll_call)
    RelativeLayout llCall;
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.all_level)
    ImageView allLevel;
    @BindView(R.id.btn_call_calling_type)
    ImageView btnCallingType;
    @BindView(R.id.btn_call_calling_off)
    ImageView btnCallingOff;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;

    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.btn_call_calling_chat)
    ImageView btnCallingChat;

    @BindView(R.id.btn_reward)
    TextView btnReward;
    @BindView(R.id.tv_ask)
    TextView tvAsk;

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_q_history)
    TextView btnQHistory;
    @BindView(R.id.btn_pay)
    TextView btnPay;

    @BindView(R.id.btn_calling_playtype)
    ImageView ivCallingPlaytype;

    @BindView(R.id.iv_chat_min)
    ImageView ivChatMin;
    @BindView(R.id.root)
    RelativeLayout rlRoot;
    @BindView(R.id.view_dot)
    View viewDot;
    @BindView(R.id.voice_hint)
    ConstraintLayout voiceHint;
    /**
     * Looked up once when rechargeDialog is first built and reused on every later show of that
     * dialog.
     */
    private TextView tipsText;
    private Button confirmButton;
    private ImageView closeIcon;
    private String channelName;
    /**
     * Set from the connect response in requestCallStatus and used for an outgoing join and for
     * token renewal; readIntentExtras turns a null into an empty string.
     */
    String token;
    /**
     * Starts from the launch data, is overwritten by the connect response, goes into the
     * invitation payload, and is the token an answered incoming call joins with.
     */
    private String toToken;
    private String toImUri;
    private String name;
    private String hisUid;
    private String avatar;
    private String photo = "";
    /**
     * Defaults to 1 when the extra is missing; openRechargePage passes price divided by 100 and
     * truncated to int, so 250 becomes 2.
     */
    public double price;
    private AudioManager audioManager = null;
    private Timer secondTimer, balanceTimer;
    private Timer connectTimer, durationTimer;
    private VoiceConnectedEntity connectedEntity;
    private boolean agreeChecked = false;
    private boolean speakerOn = true;
    /**
     * Advanced once per second by the duration timer after connection; 300 or more at destroy
     * opens the rating screen.
     */
    private int durationSeconds = 0;
    private MediaPlayer ringPlayer;
    /**
     * Counted from the moment the invitation is sent; maybeGoToChat needs at least 30 and the
     * in-call view hidden.
     */
    private int callSeconds = 0;
    /**
     * Seconds of paid time left, reset from each status response and decremented once per second
     * by tickBalance.
     */
    private int balanceSeconds = 0;
    /**
     * Polling period in seconds for startConnectPolling; only inviteCallee assigns it, and 0 or
     * less makes polling end the call.
     */
    private int walletTime;
    private Dialog inviteDialog;
    private boolean rechargeShowing = false;
    private String sourceTag;
    /**
     * Filled by EngineEventHandler from the engine's quality, audio and mute callbacks;
     * remoteStatus also receives route, local audio and connection-state data.
     */
    AgoraStatusBean localStatus = new AgoraStatusBean();
    AgoraStatusBean remoteStatus = new AgoraStatusBean();
    private String errorMsg;
    private Vibrator vibrator;
    private Handler handler = new Handler();
    /**
     * Raised by both the own-join and remote-join callbacks; reaching 2 starts the connected
     * phase.
     */
    int joinCount = 0;
    private Timer callTimer;
    private boolean rechargeReturn = false;
    private int userConsumptionLevel;
    private String allConsumptionImg;
    private LiveRtcManager liveMsgSender = null;
    /**
     * XXX is replaced with the peer's name the first time the agreement dialog is built, so later
     * builds would find no placeholder.
     */
    private String inviteTemplate = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。" +
            "XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。" +
            "如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";
    private String chatTips = "";

    /**
     * Passed to the signaling channel join; every callback is empty, so channel events are ignored
     * on this screen.
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int memberCount) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {

        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    };
    /**
     * Kept as fields so onDestroy can remove the very same observer instances it registered in
     * subscribeEvents.
     */
    private Observer<String> dismissNoticeObserver = key -> onDismissNotice(key);
    private Observer<String> agoraLoginFailObserver = key -> onAgoraLoginFail(key);
    private Observer<InvitationInfo> invitationFailureObserver = event -> onInvitationFailureEvent(event);
    private Observer<InvitationInfo> invitationRefusedObserver = event -> onPeerBusyEvent(event);
    private Observer<InvitationInfo> remoteCanceledObserver = event -> onRemoteHangUpEvent(event);
    private Observer<InvitationInfo> invitationAcceptedObserver = event -> onInviteEvent(event);

    /**
     * Declared as final ints with constant initializers, which makes them compile-time constants
     * usable as case labels in requestCallStatus.
     */
    private final int stateCode0 = 0, stateCode1 = 1,
            stateCode2 = 2, stateCode3 = 3, stateCode4 = 4,
            stateCode5 = 5,
            stateCode6 = 6,
            stateCode7 = 7, stateCode8 = 8;
    /**
     * Time of the last status fetch that reached the balance-timer restart; onBalanceThreeMinutes
     * skips its warning within 2 seconds of it.
     */
    long lastConnectTime = 0;
    /**
     * Set when this side hangs up or the peer ends the call; EngineEventHandler then skips the
     * lost-connection vibration and toast.
     */
    boolean hungUp = false;
    /**
     * Starts true; the join timeout flips it to false after 3 seconds, and until then the
     * incoming-call hang-up button only shows a "too frequent" toast.
     */
    private boolean canOperate = true;
    private String postId = "";
    /**
     * Serializes the invitation payload map; a null map gives null instead of the string "null".
     */
    private String toJsonString(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return new Gson().toJson(map);
    }

    /**
     * Reads plain extras first; when getIntentJson returns an object, every field is taken from it
     * instead, with "uid" and "unitprice" in place of "account" and "price". org.json's optString
     * gives "" and optDouble gives NaN for a missing key, so JSON launch data without unitprice
     * leaves price as NaN.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        hisUid = intent.getStringExtra("account");
        callType = intent.getIntExtra("calltype", 0);
        channelName = intent.getStringExtra("channelName");
        avatar = intent.getStringExtra("avatar");
        toToken = intent.getStringExtra("toToken");
        name = intent.getStringExtra("name");
        price = intent.getDoubleExtra("price", 1);
        allConsumptionImg = intent.getStringExtra("all_consumption_img");
        userConsumptionLevel = intent.getIntExtra("user_consumption_level", 0);
        sourceTag = intent.getStringExtra("r");
        if (intent.hasExtra("postId")) {
            postId = intent.getStringExtra("postId");
        }
        JSONObject json = getIntentJson();
        if (json != null) {
            hisUid = json.optString("uid");
            callType = json.optInt("calltype");
            channelName = json.optString("channelName");
            avatar = json.optString("avatar");
            toToken = json.optString("toToken");
            name = json.optString("name");
            price = json.optDouble("unitprice");
            allConsumptionImg = json.optString("all_consumption_img");
            userConsumptionLevel = json.optInt("user_consumption_level");
            sourceTag = json.optString("r");
            // JSON without an "r" key falls back to the "r" query parameter of the launch URI, if
            // there is one.
            if (!json.has("r")) {
                Intent in = getIntent();
                Uri uri = in.getData();
                if (uri != null && uri.getQueryParameter("r") != null) {
                    sourceTag = uri.getQueryParameter("r");
                }
            }
            if (json.has("postId")) {
                postId = json.optString("postId");
            }
        }
        // Only these four are forced non-null; name may stay null, and the agreement dialog
        // substitutes a default for it.
        if (hisUid == null) {
            hisUid = "";
        }
        if (avatar == null) {
            avatar = "";
        }
        if (channelName == null) {
            channelName = "";
        }
        if (token == null) {
            token = "";
        }
        if (postId == null) {
            postId = "";
        }

        // The launch parameters are parked on the application object while the screen lives;
        // finishCall clears them.
        VoiceRequireBean bean = new VoiceRequireBean();
        bean.setChannelName(channelName);
        bean.setHisUid(hisUid);
        bean.setName(name);
        bean.setAvatar(avatar);
        bean.setCall_type(callType);
        bean.setPostId(postId);
        bean.setToToken(toToken);
        bean.setPrice(price);
        bean.setUser_consumption_level(userConsumptionLevel);
        bean.setAll_consumption_img(allConsumptionImg);
        MyApplication.getInstance().pendingVoiceRequest = bean;
    }

    /**
     * Despite the name, it only reapplies immersive mode after a notice is dismissed.
     */
    private void dismissToast() {
        AstroUtils.setImmersiveMode(this);
    }

    /**
     * The ringtone loops until stopRingtone; if MediaPlayer.create fails and returns null, the
     * resulting exception is caught and the screen goes on silently.
     */
    private void playRingtone() {
        try {
            ringPlayer = MediaPlayer.create(this, R.raw.oppo);
            ringPlayer.setLooping(true);
            ringPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEngine() {
        createEngine();
    }

    /**
     * Called from EngineEventHandler on the UI thread. The toast and gift-close post happen only
     * when the uid matches hisUid, but onPeerEnded runs for any uid; reason 1 adds a network toast
     * on top.
     */
    final void onUserLeft(int uid, int reason) {
        if (("" + uid).equals(hisUid)) {
            if (isFinishing()) {
                return;
            }
            showToast("对方已挂断", 1);
            Log.i(TAG, "onUserLeft");
            LiveEventBusHelper.postString("live_gift_close_live", "live_gift_close_live");
        }
        onPeerEnded();
        if (reason == 1) {
            showToast("网络异常，连麦结束", 1);
        }
    }

    /**
     * The engine is created only inside the grant callback, after permission is confirmed; the
     * profile photo and message sender are set right after the request is made, whatever its
     * outcome.
     */
    private void requestPermissionAndInit() {
        appId = MyApplication.getInstance().getRtmAppId();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean hasRecordAudio = XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO);
        if (!hasRecordAudio) {
            AstroUtils.showEasyToast("录音权限使用说明：用于语音聊天互动");
        }
        XXPermissions.with(this).permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // With "do not ask again" the system settings page is opened and the screen stays;
                // a plain denial ends the call.
                if (doNotAskAgain) {
                    Toast.makeText(VoiceActivity.this, "请手动授予录音权限", Toast.LENGTH_SHORT).show();
                    XXPermissions.startPermissionActivity(VoiceActivity.this, permissions);
                } else {
                    Toast.makeText(VoiceActivity.this, "录音权限授予失败", Toast.LENGTH_SHORT).show();
                    finishCall();
                }
            }

            @Override
            public void onGranted(List<String> granted, boolean isAll) {
                if (isAll) {
                    initEngine();
                    switchToEarpiece();
                } else {
                    Toast.makeText(VoiceActivity.this, "没有录音权限", Toast.LENGTH_SHORT).show();
                    finishCall();
                }
            }
        });
        photo = MyApplication.getInstance().getPerson().getPhoto();
        liveMsgSender = new LiveRtcManager();
    }

    private void onDismissNotice(String key) {
        if (isFinishing()) {
            return;
        }
        if (key == null) {
            return;
        }
        if (!key.equals("dismiss_notice_dismiss")) {
            return;
        }
        runOnUiThread(() -> dismissToast());
    }

    /**
     * Reports the end as a hang-up when a call is live or an unconnected end otherwise, then shows
     * the busy toast, vibrates and closes unless already finishing.
     */
    private void onAgoraLogout() {
        stopRingtone();
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUpCall(5, "rtm_logout");
        } else {
            reportCallEnd(9, "rtm_logout");
        }
        Toast.makeText(this, "语音被占线", Toast.LENGTH_LONG).show();
        vibrate();
        if (isFinishing()) {
            return;
        }
        finishCall();
    }

    /**
     * The first callback passes its code to requestCallStatus as the error string; the second
     * shows a failure toast and closes.
     */
    private void queryUserStatus() {
        RtmManager.getInstance().queryPeerOnline(hisUid, code -> reportInviteFailedCallback(code), code -> onOperateErrorCallback(code));
    }

    private void switchToEarpiece() {
        setSpeakerOff();
    }

    /**
     * Both the token and channel must be non-empty and the engine must exist, otherwise the screen
     * closes with a voice error. After the engine join is issued, the signaling channel is joined
     * too.
     */
    private void joinChannel(String token) {
        int uid = MyApplication.getInstance().getUserAccountInfo().getUid();
        if (rtcEngine != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(channelName)) {
            int joinChannelSuccess = rtcEngine.joinChannel(token, channelName, "Extra Optional Data", uid);
            Log.i(TAG, "joinChannel enter ret :" + joinChannelSuccess);
            if (joinChannelSuccess != 0) {
                showToast("网络不好，连麦失败，请重试");
                finishCall();
            }
            joinInviteChannel();
            return;
        }
        showToast("语音异常，请重试");
        finishCall();
    }

    /**
     * Log settings and the event handler must be in the config before create; after creation the
     * default route is the earpiece, the recording volume is set to 100 and video is turned off.
     */
    private void createEngine() {
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        configLog(logConfig);
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = VoiceActivity.this;
        config.mAppId = appId;
        config.mEventHandler = engineHandler;
        config.mLogConfig = logConfig;
        try {
            rtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("网络不好，语音失败，请重试");
            finishCall();
            return;
        }

        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        rtcEngine.adjustRecordingSignalVolume(100);
        disableVideoEnableAudio();
    }

    /**
     * Created during construction with this activity, before onCreate runs, and handed to the
     * engine in createEngine.
     */
    private final IRtcEngineEventHandler engineHandler = new EngineEventHandler(this);

    private void disableVideoEnableAudio() {
        if (rtcEngine != null) {
            rtcEngine.disableVideo();
            rtcEngine.enableAudio();
        }
    }

    /**
     * Engine logs go under the app's files directory in astrolabe/agora/rtc.log at error level
     * only; the directory is created on first use.
     */
    private void configLog(RtcEngineConfig.LogConfig logConfig) {
        File directory = new File(getApplicationContext().getFilesDir().getPath() + "/astrolabe/agora");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_ERROR);
            logConfig.filePath = directory.getAbsolutePath() + File.separator + "rtc.log";
            logConfig.fileSize = 1024 * 2;
        } catch (Exception e) {
            showToast("请授予星盘说存储权限");
        }
    }

    /**
     * Buttons from all three panels share this listener; each view is wired only when its panel is
     * set up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_callme_on:
                // Joining happens only in the accept callback; the button is disabled first so a
                // second tap cannot accept twice, and a progress dialog covers the wait.
                RtmManager.getInstance().acceptCall(() -> joinChannelEvent(), code -> onConnectErrorEvent(code));
                btnCallOn.setEnabled(false);
                if (isFinishing()) {
                    return;
                }
                showProgress();
                break;
            case R.id.btn_callh:
                refuseCall();
                break;
            case R.id.btn_calling_chat:
                if (!TextUtils.isEmpty(toImUri)) {
                    // The IM address gets its scheme text replaced from a string resource before
                    // the chat screen opens, and the unread dot is hidden.
                    NewImChatActivity.Launcher.startCall(this, toImUri.replace("birthdayplus", getString(R.string.birthday_pro)), sourceTag);
                    viewDot.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_calling_off:

                // hungUp is set before any engine callback can arrive, so the lost-connection
                // warning is suppressed for this deliberate hang-up.
                hungUp = true;
                RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);
                hangUpOutgoing();
                break;
            case R.id.btn_callme_off:
                // See canOperate: this stays blocked for the first 3 seconds after creation.
                if (canOperate) {//时间没到不可以操作
                    showToast("操作频繁 请稍后");
                    return;
                }
                RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);
                Log.i(TAG, "channelInviteEnd:" + channelName);
                reportCallEnd(1, "call_off");
                finishCall();
                break;
            case R.id.iv_calling_playtype:
                if (rtcEngine == null) {
                    return;
                }
                // The flag is passed before it is flipped: speakerOn starts true, so the first tap
                // enables the speakerphone, and on success the flag becomes false and the
                // speaker_off background is set.
                if (rtcEngine.setEnableSpeakerphone(speakerOn) == 0) {
                    speakerOn = !speakerOn;
                    if (speakerOn) {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.audio_play_speaker_on));
                    } else {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.audio_play_speaker_off));
                    }
                } else {
                    showToast("操作失败，请重试", 1);
                }
                break;
            case R.id.btn_calling_type:
                if (rtcEngine == null) {
                    return;
                }
                // Same pattern as the speaker toggle: muted starts true, so the first tap mutes
                // the local stream and flips the flag to false, which sets the mute_off
                // background.
                if (rtcEngine.muteLocalAudioStream(muted) == 0) {
                    muted = !muted;
                    if (muted) btnCallingType.setBackground(getResources().getDrawable(R.drawable.audio_mute_on));
                    else btnCallingType.setBackground(getResources().getDrawable(R.drawable.audio_mute_off));
                } else {
                    showToast("操作失败，请重试", 1);
                }
                break;
            case R.id.btn_qhistory:
                startActivity(new Intent(this, MyQuestionActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Declines through signaling without waiting for its result, reports code 2 and closes.
     */
    private void refuseCall() {
        RtmManager.getInstance().refuseCall(() -> null, code -> null);

        reportCallEnd(2, "callInRefuse");
        finishCall();
    }

    /**
     * The screen starts finishing before the report is sent, so hangUpCall's response only finds
     * isFinishing true and returns; the request itself still goes out.
     */
    private void hangUpOutgoing() {
        finishCall();
        hangUpCall(3, "callOutHangup");
    }

    /**
     * Vibrates for one second only while the in-call panel is not GONE; the Vibrator is kept so
     * dialogs and onDestroy can cancel it.
     */
    final void vibrate() {
        if (rlCalling.getVisibility() == View.GONE) {
            return;
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Outgoing calls only. A rational-consumption notice, when present, must be confirmed before
     * the agreement dialog; cancelling it closes the screen. A failed request shows the agreement
     * dialog directly. Call tips show now, and chat tips are kept for the in-call view.
     */
    private void fetchAskInfo() {
        new ServiceHolder().getService().getChatKnown(hisUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AskChatKnownEntity>() {
                    // Returns Unit (as null) because the notice dialog takes Kotlin function
                    // callbacks.
                    private Unit onNoticeConfirmed() {
                        showRechargeTipDialog();
                        return null;
                    }

                    private Unit onNoticeCanceled() {
                        finishCall();
                        return null;
                    }

                    @Override
                    public void onSuccess(AskChatKnownEntity data) {
                        if (data.getRational_consume_notice() != null) {
                            new RationalConsumerDialog(data.getRational_consume_notice(), () -> onNoticeConfirmed(), () -> onNoticeCanceled()).show(getSupportFragmentManager(), "");
                        } else {
                            showRechargeTipDialog();
                        }

                        if (!TextUtils.isEmpty(data.getCall_tips())) {
                            tvTips.setVisibility(View.VISIBLE);
                            tvTips.setText(data.getCall_tips());
                        }
                        chatTips = data.getChat_tips();
                        tvTips.setOnClickListener(view -> onClickTips(view));
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showRechargeTipDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onClickTips(View view) {
        tvTips.setVisibility(View.GONE);
    }

    /**
     * Built once and reused; touches outside do not close it, and only the close icon, which also
     * ends the call, or a confirmed agreement removes it.
     */
    private void showRechargeTipDialog() {
        if (isFinishing()) {
            return;
        }
        if (inviteDialog == null) {
            inviteDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            if (inviteDialog.getWindow() != null) {
                WindowManager.LayoutParams params = inviteDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;
                inviteDialog.getWindow().setAttributes(params);
                inviteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            inviteDialog.setContentView(R.layout.layout_voice_popup);
            inviteDialog.setCanceledOnTouchOutside(false);
            ImageView ivClose = inviteDialog.findViewById(R.id.ib_close);
            TextView tvContent = inviteDialog.findViewById(R.id.tv_content);
            ImageView ivAgree = inviteDialog.findViewById(R.id.iv_agree);
            Button btnConfirm = inviteDialog.findViewById(R.id.btn_confirm);
            ivAgree.setOnClickListener(view -> onClickAgree(ivAgree, btnConfirm, view));
            btnConfirm.setOnClickListener(view -> onClickConfirm(view));
            ivClose.setOnClickListener(view -> onClickClose(view));
            // A null name is shown as a default title in place of XXX.
            inviteTemplate = inviteTemplate.replaceAll("XXX", name == null ? "达人" : name);
            tvContent.setText(inviteTemplate);
        }
        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    /**
     * Called from onDestroy: only a call that rang for at least 30 seconds without reaching the
     * in-call view offers the chat screen.
     */
    private void maybeGoToChat() {
        if (rlCalling.getVisibility() == View.GONE && callSeconds >= 30) {
            Intent intent = new Intent(this, VoiceGoToChatActivity.class);
            intent.putExtra("to_im_uri", toImUri);
            startActivity(intent);
        }
    }

    /**
     * Hides all three panels and the timer before showing one; tvTime stays hidden unless the
     * caller shows it again, as showCallingView does.
     */
    private void showOnlyView(View view) {
        rlCallh.setVisibility(View.GONE);
        rlCalling.setVisibility(View.GONE);
        rlCallme.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Counting runs on the Timer's own thread; each call schedules another task on the same Timer,
     * and it is only started from inviteCallee.
     */
    private void startSecondTimer() {
        if (secondTimer == null) {
            secondTimer = new Timer();
        }
        secondTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                callSeconds++;
            }
        }, 0, 1000);
    }

    /**
     * Any earlier poll timer is cancelled first. The first fetch runs immediately, then every
     * walletTime seconds, so 60 gives a fetch every 60000 ms. With walletTime 0 or less the call
     * ends instead. Because fetchConnectStatus calls back here on failure, a failing fetch is
     * retried right away.
     */
    private void startConnectPolling() {
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();

        if (walletTime <= 0) {
            finishCall();
            return;
        }
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> fetchConnectStatus());
            }
        }, 0, walletTime * 1000);
    }

    /**
     * Restarts the countdown from the freshly set balanceSeconds; the first tick runs immediately
     * and decrements at once.
     */
    private void startBalanceTimer() {
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickBalance();
            }
        }, 0, 1000);
    }


    /**
     * One-shot: after 3 seconds canOperate is cleared and the Timer cancels itself from inside its
     * task.
     */
    private void startJoinTimeout() {
        if (callTimer == null) {
            callTimer = new Timer();
        }
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                canOperate = false;
                callTimer.cancel();
            }
        }, 3000);//三秒后允许页面操作
    }

    /**
     * Post-increment means the first tick shows 0 seconds and the counter then reads 1; the text
     * is set on the UI thread.
     */
    private void startDurationTimer() {
        if (durationTimer == null) {
            durationTimer = new Timer();
        }
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // formatDuration receives the value before increment, so the shown time trails
                // durationSeconds by one after each tick.
                runOnUiThread(() -> tvTime.setText(AstroUtils.formatDuration(durationSeconds++)));
            }
        }, 0, 1000);
    }

    private void bindHangUp() {

        btnCallhOff.setOnClickListener(this);

    }

    private void initViews() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.bg));
        rv.startScan();
        rv2.startScan();
        initCallingView();
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        ivChatMin.setVisibility(View.GONE);
        btnPay.setVisibility(View.VISIBLE);
        btnPay.setOnClickListener(view -> onClickPay(view));
        btnQHistory.setVisibility(View.VISIBLE);
        btnQHistory.setOnClickListener(this);
        ivChatMin.setOnClickListener(view -> onClickChatMin(view));

    }

    /**
     * The saved action makes onDestroy post "action_close" and remove the task later; the main
     * screen opens on index 1 in a new task.
     */
    private void onClickChatMin(View view) {
        PreferenceHelper.setAction("action_chat_min");
        LiveEventBusHelper.postString("action_chat_min", "action_chat_min");
        Intent intent = new Intent(this,NewMainActivity.class);
        intent.putExtra("index", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Marks this recharge as user-started so that a successful return does not restart ringing and
     * the online check.
     */
    private void onClickPay(View view) {
        rechargeReturn = true;
        openRecharge();
    }

    /**
     * Ringing and the ask-info request start together as soon as the screen opens. An invitation
     * received (calltype 0, as RtmCallEventHandler opens this screen) shows rlCallme, whose buttons
     * answer or decline it, instead.
     */
    private void initCallingView() {
        playRingtone();
        if (callType == 0) {
            showOnlyView(rlCallme);
        } else {
            showOnlyView(rlCallh);
            bindHangUp();
            fetchAskInfo();
        }

        // Name and avatar are set for both panels after the one matching callType is shown.
        tvName.setText(name);

        Glide.with(this).load(avatar).dontAnimate().centerCrop().into(civ);
        tvAsk.setOnClickListener(view -> onClickAsk(view));
    }

    private void onClickAsk(View view) {
        openQuestion();
    }

    /**
     * Does nothing without a post id; otherwise the id is encoded into the intent parameter of a
     * question-detail URI.
     */
    private void openQuestion() {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("post_id", postId);
        String result = AstroUtils.encodeMap(params);
        AstroUtils.openUri(this, getString(R.string.birthday_pro) + "://questiondetail?intent=" + result);
        overridePendingTransition(R.anim.slide_left_in, 0);
    }

    /**
     * Forever observers live beyond the screen's lifecycle, which is why onDestroy removes each
     * one explicitly.
     */
    private void subscribeEvents() {
        LiveEventBusHelper.observeStringForever("dismiss_notice", dismissNoticeObserver);
        LiveEventBusHelper.observeStringForever("agora_login_fail", agoraLoginFailObserver);
        LiveEventBusHelper.observeEventForever("InvitationFailure", invitationFailureObserver);
        LiveEventBusHelper.observeEventForever("onLocalInvitationRefused", invitationRefusedObserver);
        LiveEventBusHelper.observeEventForever("onLocalInvitationAccepted", invitationAcceptedObserver);
        LiveEventBusHelper.observeEventForever("onRemoteInvitationCanceledObserver", remoteCanceledObserver);
    }

    /**
     * Only the "agora_is_logout" key ends the call; any other key, an empty key or a finishing
     * screen is ignored.
     */
    private void onAgoraLoginFail(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (key == null) {
            return;
        }
        if (!key.equals("agora_is_logout")) {
            return;
        }
        runOnUiThread(() -> onAgoraLogout());
    }

    public void joinInviteChannel() {
        // The success callback sends any held live message; the failure callback releases the
        // signaling channel.
        RtmManager.getInstance().joinChannel(channelName, rtmListener, () -> onInvitationAcceptedEvent(), code -> onInvitationTimeoutEvent(code));
    }

    /**
     * Asks the server how much time is left. A null parse restarts polling, otherwise polling
     * stops here. The balance is reset from the response; 0 or less shows a toast and closes but
     * still reaches the timer restart. Status 1 and 2 warn, 2 also opens the recharge dialog, 3
     * closes only while the outgoing panel is visible, and 4 closes with a wallet error.
     */
    private void fetchConnectStatus() {
        new ServiceHolder().getService().getVoiceConnectStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            VoiceConnectedEntity entity = new VoiceConnectedParser().parse(data.toString());
                            if (entity == null) {
                                startConnectPolling();
                                return;
                            }
                            if (connectTimer != null) {
                                connectTimer.cancel();
                            }
                            balanceSeconds = entity.getTime();
                            if (balanceSeconds <= 0) {
                                if (balanceTimer != null) {
                                    balanceTimer.cancel();
                                }
                                showToast("余额不足~");
                                finishCall();
                            }
                            // Stamped before the countdown restarts so a three-minute warning
                            // right after this fetch is not shown twice.
                            lastConnectTime = System.currentTimeMillis();
                            startBalanceTimer();

                            switch (entity.getStatus()) {
                                case 1:
                                    Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG).show();
                                    errorMsg = entity.getMsg();
                                    showRechargeDialog(errorMsg);
                                    break;
                                case 3:
                                    if (rlCallh.getVisibility() == View.GONE) {
                                        return;
                                    }
                                    finishCall();
                                    break;
                                case 4:
                                    Toast.makeText(getApplicationContext(), "钱包异常", Toast.LENGTH_LONG).show();
                                    finishCall();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A parse failure is rethrown unchecked on the main thread instead of
                            // being treated like a failed request.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        startConnectPolling();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A negative result from the engine means the route change failed and only triggers a toast.
     */
    public void setSpeakerOff() {
        if (rtcEngine != null) {
            int type = rtcEngine.setEnableSpeakerphone(false);

            if (type < 0) {
                showToast("切换到听筒失败");
            }
        }
    }

    /**
     * Runs on the balance Timer's thread, so UI work is posted with runOnUiThread. The
     * exact-equality checks fire each warning once as the count passes it: from 182, two ticks
     * reach 180 and the three-minute handler runs.
     */
    private void tickBalance() {
        if (balanceTimer == null) {
            balanceTimer = new Timer();
            balanceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickBalance();
                }
            }, 0, 1000);
        } else {

            balanceSeconds--;

            if (balanceSeconds <= 0) { // 余额不足
                runOnUiThread(()->onBalanceEmpty());
            } else if (balanceSeconds == 60) {
                runOnUiThread(()->onBalanceOneMinute());
            } else if (balanceSeconds == 3 * 60) {
                runOnUiThread(()->onBalanceThreeMinutes());

            }
        }
    }

    /**
     * Closes the screen first and then stops the countdown so no further ticks run.
     */
    private void onBalanceEmpty() {
        showToast("余额不足了哦");
        finishCall();
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
    }

    /**
     * Skipped within 2 seconds of a status fetch, since that fetch already handled its own
     * low-balance status. Otherwise it warns, shows the recharge dialog with the last server
     * message if there is one, and refetches, which resets the countdown from the server.
     */
    private void onBalanceThreeMinutes() {// 余额不足三分钟
        if (System.currentTimeMillis() - lastConnectTime <= 2 * 1000) {// 2s内不再弹窗
            return;
        }
        Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG).show();

        if (!TextUtils.isEmpty(errorMsg)) {
            showRechargeDialog(errorMsg);
        } else {
            showRechargeDialog(null);
        }
        fetchConnectStatus();

    }

    private void onBalanceOneMinute() {// 余额不足一分钟
        Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG).show();
    }

    /**
     * Without a network-ready session the user is sent to login and the call ends. rechargeShowing
     * blocks repeat shows and is cleared only by a recharge result.
     */
    public void showRechargeDialog(String tips) {
        if (!isNetworkReady()) {
            gotoLogin();
            return;
        }
        if (rechargeShowing) {
            return;
        }
        vibrate();
        if (rechargeDialog == null) {
            rechargeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            if (rechargeDialog.getWindow() != null) {
                WindowManager.LayoutParams params = rechargeDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;

                rechargeDialog.getWindow().setAttributes(params);
                rechargeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            rechargeDialog.setContentView(R.layout.layout_recharge_dialog);
            rechargeDialog.setCanceledOnTouchOutside(false);
            rechargeDialog.setOnDismissListener(dialog -> onRechargeDismiss(dialog));
            confirmButton = rechargeDialog.findViewById(R.id.btnStartPractice);
            closeIcon = rechargeDialog.findViewById(R.id.ib_close);
            tipsText = rechargeDialog.findViewById(R.id.tv_no_money_tips);
        }

        // Listeners are reattached on every call, while the views were looked up once when the
        // dialog was first built.
        confirmButton.setOnClickListener(view -> onNoMoneyClick(view));
        if (tipsText != null && tips != null) {
            tipsText.setText(tips);
        }
        closeIcon.setOnClickListener(view -> onRechargeCancel(view));
        // The back key is consumed so the dialog can only be left through its buttons.
        rechargeDialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
        if (isFinishing()) {
            return;
        }
        if (!rechargeDialog.isShowing()) {
            rechargeShowing = true;
            rechargeDialog.show();
        }
    }

    /**
     * Dismissing stops any vibration, and ends the call only while the in-call view is GONE.
     * rechargeShowing is not reset, so later showRechargeDialog calls return early until a
     * successful recharge result.
     */
    private void onRechargeCancel(View v) {
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            rechargeDialog.dismiss();
            if (rlCalling.getVisibility() == View.GONE) {
                finishCall();
            }
        }
    }

    /**
     * The suffix is appended on every tap, so a tag "a" becomes "a...nomoney", then
     * "a...nomoney...nomoney".
     */
    private void onNoMoneyClick(View v) {
        sourceTag = sourceTag + "...nomoney";
        openRecharge();
    }

    private void onRechargeDismiss(DialogInterface dialog) {
        AstroUtils.setImmersiveMode(this);
    }

    private void gotoLogin() {
        showToast("请先登录", 1);
        Intent intent = new Intent();
        intent.setClass(VoiceActivity.this, GuideLoginActivity.class);
        startActivity(intent);

        finishCall();
    }

    /**
     * Tells the server a live call ended, with a state code and reason text. The screen closes on
     * success or failure; a message in the response is shown first.
     */
    final void hangUpCall(int state, String report) {
        new ServiceHolder().getService().disconnectChatUnconnected(channelName, new UnconnectedBody(state, report))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        VoiceConnectedEntity entity;
                        try {
                            entity = new VoiceConnectedParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            Toast.makeText(VoiceActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        finishCall();

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        finishCall();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * With a cached recharge config the page opens at once; otherwise a status fetch supplies it,
     * and the page opens in its default mode when none is found or the fetch fails.
     */
    private void openRecharge() {
        if (connectedEntity != null && connectedEntity.getRecharge_config() != null) {
            openRechargePage(false);
            return;
        }
        new ServiceHolder().getService().getVoiceConnectStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            VoiceConnectedEntity entity = new VoiceConnectedParser().parse(data.toString());
                            connectedEntity = entity;

                            if (connectedEntity != null && connectedEntity.getRecharge_config() != null) {
                                openRechargePage(false);
                            } else {
                                openRechargePage(true);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        openRechargePage(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Reports a call that never connected. Without a channel name there is nothing to report and
     * the screen closes at once; otherwise it closes when the request returns either way.
     */
    final void reportCallEnd(int code, String reason) {
        if (TextUtils.isEmpty(channelName)) {
            finishCall();
            return;
        }
        new ServiceHolder().getService().markChatUnconnectedWithReason(channelName, new UnconnectedBody(code, reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        finishCall();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        finishCall();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called once both joins are counted. Status 0 starts balance checks, -1 and 3 close, 4 shows
     * a settlement message and closes, 1 reports an unconnected end with code 7, and any other
     * status closes with the server message.
     */
    final void fetchConnectedState() {
        new ServiceHolder().getService().markChatConnected(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        VoiceConnectedEntity entity;
                        try {
                            entity = new VoiceConnectedParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (entity != null) {
                            Log.i(TAG, "connected：" + entity.getStatus());
                            if (entity.getStatus() == 0) {
                                fetchConnectStatus();
                            } else if (entity.getStatus() == -1 || entity.getStatus() == 3) {
                                finishCall();
                            } else if (entity.getStatus() == 4) {

                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    showToast(entity.getMsg(), 1);
                                } else {
                                    showToast("系统为您结算上次连麦费用，大概需要2分钟，稍候拨打~", 1);
                                }
                                // The in-call panel is hidden before closing so onDestroy reports
                                // an unconnected end rather than a hang-up.
                                rlCalling.setVisibility(View.GONE);
                                finishCall();
                            } else if (entity.getStatus() == 1) {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    showToast(entity.getMsg(), 1);
                                }
                                reportCallEnd(7, "getVoiceConnected status 1");
                            } else {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    showToast(entity.getMsg());
                                }
                                finishCall();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        reportCallEnd(1, "getVoiceConnected exception");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The connect request returns the channel, tokens, IM address and recharge config, stored
     * before the status is read. An empty hisUid stops after storing. Status 0 sends the
     * invitation, 3 opens the recharge dialog, and all other statuses show the message and close.
     * A failed request leaves the screen as is.
     */
    private void requestCallStatus(String uid, String error) {
        new ServiceHolder().getService().connectChat(new ConnectBody(uid, error, sourceTag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        VoicePrepareEntity entity;
                        try {
                            entity = new VoicePrepareParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (entity != null) {
                            // A fresh entity is made only to carry the recharge config, which
                            // openRecharge then finds without another fetch.
                            connectedEntity = new VoiceConnectedEntity();
                            connectedEntity.setRecharge_config(entity.getRecharge_config());
                            token = entity.getToken();

                            channelName = entity.getChannel();

                            toToken = entity.getToToken();
                            toImUri = entity.getTo_im_uri();
                            if (TextUtils.isEmpty(hisUid)) {
                                return;
                            }
                            switch (entity.getStatus()) {
                                case 0:
                                    inviteCallee(entity);
                                    break;
                                case -1:
                                case stateCode1:
                                case stateCode2:
                                case stateCode4:
                                case stateCode5:
                                case stateCode6:
                                    if (!TextUtils.isEmpty(entity.getMsg())) {
                                        showToast(entity.getMsg(), 1);
                                    }
                                    finishCall();
                                    break;
                                case stateCode3:
                                    if (!TextUtils.isEmpty(entity.getMsg())) {
                                        showToast(entity.getMsg(), 1);
                                    }
                                    errorMsg = entity.getMsg();
                                    showRechargeDialog(entity.getMsg());
                                    break;
                                default:
                                    if (!TextUtils.isEmpty(entity.getMsg())) {
                                        showToast(entity.getMsg());
                                    }
                                    finishCall();
                                    break;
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
     * Uses request code 1, which onActivityResult handles; ringing stops while the recharge page
     * is open.
     */
    private void openRechargePage(boolean isHidden) {
        Intent intent = new Intent(VoiceActivity.this, RechargeActivity.class);
        intent.putExtra("r", sourceTag);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", isHidden);
        if (connectedEntity != null) {
            intent.putExtra("payconfig", connectedEntity);
        }
        // The price is divided by 100 and truncated, so 199 gives 1.
        intent.putExtra("value", (int) (price / 100));
        startActivityForResult(intent, 1);
        stopRingtone();
    }


    private Unit joinChannelWithToToken() {
        joinChannel(toToken);
        return null;
    }

    /**
     * Event-bus callbacks are moved to the UI thread before they touch views or finish the screen.
     */
    private void onInvitationFailureEvent(InvitationInfo event) {
        runOnUiThread(() -> handleInvitationFailure(event));
    }

    private void handleInvitationFailure(InvitationInfo event) {
        if (event == null) return;
        if (isFinishing()) {
            return;
        }
        RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);
        // The reason carries the invitation's code, so code 3 is reported as
        // "3|InvitationFailure".
        hangUpWithReason(event.getCode() + "|InvitationFailure");
        finishCall();
    }

    private void onPeerBusyEvent(InvitationInfo event) {
        runOnUiThread(() -> onBusyEvent(event));
    }

    private void onBusyEvent(InvitationInfo event) {
        if (event == null) return;
        if (isFinishing()) {
            return;
        }
        showToast("陪伴师现在有事不方便接听，请稍后在拨", 1);
        RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);

        finishCall();
    }

    /**
     * Same rule the engine error paths use: state 5 for a live call, code 9 for an unconnected
     * one.
     */
    private void hangUpWithReason(String tag) {
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUpCall(5, tag);
        } else {
            reportCallEnd(9, tag);
        }
    }

    private void onRemoteHangUpEvent(InvitationInfo event) {
        runOnUiThread(() -> onPeerHangUpEvent(event));
    }

    private void onPeerHangUpEvent(InvitationInfo event) {
        if (event == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        showToast("对方已挂断", 1);
        try {
            RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finishCall();
    }

    private void onInviteEvent(InvitationInfo event) {
        runOnUiThread(() -> onJoinInvite(event));
    }

    /**
     * The accepted invitation's channel id replaces channelName, and clearing the handler cancels
     * the pending 40-second no-answer timeout before the join.
     */
    private void onJoinInvite(InvitationInfo event) {
        if (isFinishing()) {
            return;
        }
        if (event != null) {
            channelName = event.getChannelId();
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatLogger.logDebugWithTag(TAG, "加入频道");
            joinChannel(token);
        } else {
            showToast("接通出现异常，请反馈给我们");
            finishCall();
        }
    }

    /**
     * Marks the hang-up, reports state 4 only when a call is live, and closes in every case.
     */
    private void onPeerEnded() {
        hungUp = true;
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUpCall(4, "endByPerson");
        }
        finishCall();

    }

    /**
     * Only a playing player is stopped and released; a player that exists but is not playing is
     * left alone.
     */
    final void stopRingtone() {
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Stops ringing, swaps to the in-call panel, starts the timer, and only now wires the in-call
     * buttons.
     */
    final void showCallingView() {
        dismissProgressDialog();
        AstroUtils.setImmersiveMode(this);
        stopRingtone();
        showOnlyView(rlCalling);
        tvTime.setVisibility(View.VISIBLE);
        startDurationTimer();

        if (PreferenceHelper.isGiftShow()) {
            btnReward.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(chatTips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(chatTips);
        }
        btnReward.setOnClickListener(view -> onClickReward(view));

        btnCallingType.setOnClickListener(this);
        btnCallingOff.setOnClickListener(this);
        ivCallingPlaytype.setOnClickListener(this);
        btnCallingChat.setOnClickListener(this);
    }

    private void onClickReward(View view) {
        openGiftPage();
    }

    /**
     * The result comes back under request code 5, where onActivityResult hands the chosen gift to
     * sendGift.
     */
    public void openGiftPage() {
        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("r", sourceTag);
        LivePreEntity entity = new LivePreEntity();
        if (entity.getUid() == 0) {
            entity = new LivePreEntity();
            entity.setUid(Integer.parseInt(hisUid));
            entity.setChannel("chat");
        }
        intent.putExtra("liveEntity", entity);
        startActivityForResult(intent, 5);
    }

    private void showGiftPopup() {
        View layout = View.inflate(this, R.layout.layout_gift_popup, null);

        runOnUiThread(() -> showPopup(layout));
    }

    private void showPopup(View view) {

        DialogUtils.showCustomView(this, null, view, null, null, dialog -> {});
    }

    /**
     * A gift message needs an image URL, an animation URL and a nonzero count; otherwise nothing
     * is sent and no popup shows.
     */
    private void sendGift(GiftItem item) {
        if (item == null) {
            return;
        }
        if (liveMsgSender != null) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(16);
            LiveMsgEntity.Gift gift = new LiveMsgEntity.Gift();
            gift.setGiftCnt(item.getCount());
            gift.setSvgUrl(item.getCartoonUrl());
            gift.setGiftUrl(item.getImageUrl());
            if (!TextUtils.isEmpty(gift.getGiftUrl()) && !TextUtils.isEmpty(gift.getSvgUrl()) && gift.getGiftCnt() != 0) {
                entity.setGift(gift);
                if (TextUtils.isEmpty(PreferenceHelper.getNickname())) {
                    entity.setName(MyApplication.getInstance().getPerson().getName());
                } else {
                    entity.setName("" + MyApplication.getInstance().getUserAccountInfo().getUid());
                }
                entity.setTargetUid(MyApplication.getInstance().getUserAccountInfo().getUid());
                liveMsgSender.sendMessage(entity);// 发送

                runOnUiThread(() -> showGiftPopup());
            }
        }
    }

    private Unit onInvitationAccepted() {
        runOnUiThread(() -> onRemoteAnswered());
        return null;
    }

    /**
     * Sends a held message once: the enabled flag is cleared first, and the held message is
     * cleared after sending.
     */
    private void onRemoteAnswered() {
        if (liveMsgSender.enabled) {
            liveMsgSender.enabled = false;
            LiveMsgEntity msg = liveMsgSender.currentMessage;
            if (msg != null) {
                liveMsgSender.sendMessage(msg);
                liveMsgSender.currentMessage = null;
            }
        }
    }

    private Unit handleConnectError(Integer data) {
        showToast("接通出现异常，请反馈给我们");
        finishCall();
        return null;
    }

    private void onClickClose(View v) {
        if (inviteDialog.isShowing()) {
            inviteDialog.dismiss();
            finishCall();
        }
    }

    /**
     * Ignored until the agreement box is ticked; confirming starts the online check and closes the
     * dialog.
     */
    private void onClickConfirm(View v) {
        if (agreeChecked) {
            queryUserStatus();
            inviteDialog.dismiss();
        }
    }

    /**
     * Each tap flips the agreement and dims the confirm button to 0.4 while unchecked.
     */
    private void onClickAgree(ImageView ivAgree, Button button, View v) {
        agreeChecked = !agreeChecked;
        if (agreeChecked) {
            ivAgree.setBackground(ContextCompat.getDrawable(this, R.drawable.agree_icon_checked));
            button.setAlpha(1f);
        } else {
            ivAgree.setBackground(ContextCompat.getDrawable(this, R.drawable.agree_icon_normal));
            button.setAlpha(0.4f);
        }
    }

    /**
     * Clears the parked launch data and finishes in every case; logs are uploaded at most once per
     * screen and only when a channel name exists.
     */
    public void finishCall() {
        MyApplication.getInstance().pendingVoiceRequest = null;
        if (!logUploading && !TextUtils.isEmpty(channelName)) { // 上传log
            logUploading = true;
            LogFileUploader.uploadLogs(channelName);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Code 1 is the recharge page. On success, with no live call, a user-started recharge just
     * resets its flag, while one forced by a low balance restarts ringing and the online check; a
     * live call refetches its balance. Code 5 carries a chosen gift.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.i(TAG, "onActivityResult");
            if (rechargeDialog != null) {
                if (rechargeDialog.isShowing()) {
                    rechargeDialog.dismiss();
                }
                Log.i(TAG, "onActivityResult:dismissdialog");
            }
            rechargeShowing = false;
            if (rlCalling.getVisibility() == View.GONE) {
                if (rechargeReturn) {
                    rechargeReturn = false;
                    Log.i(TAG, "onActivityResult:主动充值");
                } else {
                    Log.i(TAG, "onActivityResult:playAudio:queryUserStatus");
                    playRingtone();
                    queryUserStatus();
                }
            } else {
                fetchConnectStatus();
            }
        } else if (requestCode == 1) {
            if (rlCalling.getVisibility() != View.GONE) {
                if (rechargeDialog != null && rechargeDialog.isShowing()) {
                    rechargeDialog.dismiss();
                    Log.i(TAG, "onActivityResult:dismissdialog");
                }
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            sendGift((GiftItem) data.getSerializableExtra("liveGiftBean"));
        }
    }

    /**
     * Launch data is read before the views because initCallingView uses callType, name and avatar.
     * The engine is created only after the permission grant.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.bg)
                .statusBarDarkFont(false)
                .init();
        setContentView(R.layout.activity_voice);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        requestPermissionAndInit();
        startJoinTimeout();
        subscribeEvents();
        MyApplication.getInstance().loginIfNeeded();
        AstroUtils.logUmengEvent(this, "chat");
        // A local Handler, not the field, so onDestroy's removeCallbacksAndMessages does not
        // cancel this 15-second hide.
        Handler handler = new Handler();
        handler.postDelayed(() -> hideVoiceHint(), 15000);
    }

    private void hideVoiceHint() {
        voiceHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Releases signaling, vibration, all timers and the ringtone. It reports the end as a hang-up
     * or unconnected end by rlCalling's visibility, then destroys the engine, may open the rating
     * or chat screens, and removes every observer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();

        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            try {
                RtmManager.getInstance().hangUp(rtcEngine, () -> null, code -> null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (vibrator != null) {
            vibrator.cancel();
        }
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        if (connectTimer != null) {
            connectTimer.cancel();
        }

        if (balanceTimer != null) {
            balanceTimer.cancel();
        }

        if (secondTimer != null) {
            secondTimer.cancel();
        }
        stopRingtone();

        audioManager = null;


        // The screen is already finishing, so the callbacks of these requests return without
        // acting; only the requests themselves matter here.
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUpCall(3, "onDestroy");
        } else {
            reportCallEnd(1, "onDestroy");
        }
        RtcEngine.destroy();
        rtcEngine = null;
        if (durationSeconds >= 300) {//通话满五分钟
            openMarkVoice();
        }
        maybeGoToChat();
        try {
            handler.removeCallbacksAndMessages(null);
            LiveEventBusHelper.removeStringObserver("dismiss_notice", dismissNoticeObserver);
            LiveEventBusHelper.removeStringObserver("agora_login_fail", agoraLoginFailObserver);
            LiveEventBusHelper.removeEventObserver("InvitationFailure", invitationFailureObserver);
            LiveEventBusHelper.removeEventObserver("onLocalInvitationRefused", invitationRefusedObserver);
            LiveEventBusHelper.removeEventObserver("onLocalInvitationAccepted", invitationAcceptedObserver);
            LiveEventBusHelper.removeEventObserver("onRemoteInvitationCanceledObserver", remoteCanceledObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtmManager.getInstance().resetInvitation();
        RtmManager.getInstance().configureLog();
        if ("action_chat_min".equals(PreferenceHelper.getAction())) {
            PreferenceHelper.setAction("");
            LiveEventBusHelper.postString("action_close", "action_close");
            finishAndRemoveTask();
        }
    }

    private void openMarkVoice() {
        if (rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, MarkVoiceActivity.class);
            intent.putExtra("avatar", avatar);

            intent.putExtra("duration", durationSeconds);
            intent.putExtra("channel", channelName);
            intent.putExtra("uid", hisUid);
            intent.putExtra("isFollow", true);
            intent.putExtra("r", sourceTag);
            startActivity(intent);
        }
    }

    /**
     * Back is always consumed. Volume keys step engine playback by 25 within 0 to 400 and hand the
     * key to the system only at a limit, so from 375 one press gives 400 and also changes system
     * volume. Other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //disable return key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP	) {
            volume += 25;
            if (volume >= 400) {
                volume = 400;
            }
            if (rtcEngine != null) {
                rtcEngine.adjustPlaybackSignalVolume(volume);
                showToast("已调大音量：" + volume);
            }
            if (volume >= 400) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN	) {

            volume -= 25;
            if (volume <= 0) {
                volume = 0;
            }
            if (rtcEngine != null) {
                rtcEngine.adjustPlaybackSignalVolume(volume);
                showToast("已调小音量：" + volume);
            }
            if (volume <= 0) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        AstroUtils.setImmersiveMode(this);
    }

    /**
     * Package-visible so EngineEventHandler can renew tokens and release signaling with it; null
     * before creation and after destroy.
     */
    RtcEngine rtcEngine;

    final String TAG = VoiceActivity.class.getName();

    /**
     * Starts true; the mute button passes the current value to the engine and then flips it.
     */
    private boolean muted = true;
    private int callType;
    private boolean logUploading = false;


    /**
     * Playback volume passed to the engine, kept between 0 and 400 by onKeyDown.
     */
    private int volume = 100;

    /**
     * Builds the invitation payload from the profile and the connect response, sends it, takes
     * walletTime from the response, starts the ring counter and schedules a 40-second no-answer
     * timeout. An empty channel reports code 7 and closes.
     */
    private void inviteCallee(VoicePrepareEntity data) {
        if (!TextUtils.isEmpty(data.getChannel())) {
            Log.i(TAG, "invite:" + data.getChannel());
            Map<String, Object> map = new HashMap<>();
            map.put("avatar", photo);
            map.put("toToken", toToken);
            map.put("nickname", PreferenceHelper.getNickname());
            map.put("user_consumption_level", data.getUser_consumption_level());
            map.put("all_consumption_img", data.getAll_consumption_img());
            map.put("im_uri", data.getIm_uri());
            if (!TextUtils.isEmpty(postId)) {
                map.put("postId", postId);
            }
            String content = toJsonString(map);
            RtmManager.getInstance().sendInvitation(hisUid, data.getChannel(), content, () -> null, code -> onCallErrorCallback(code));
            walletTime = data.getWallet_time();
            startSecondTimer();
            handler.postDelayed(() -> onCalleeTimeout(data), 40000);
        } else {
            Toast.makeText(this, "聊天频道不存在", Toast.LENGTH_SHORT).show();
            reportCallEnd(7, "channel is null");
            finishCall();
        }
    }

    /**
     * Runs if the invitation was not accepted within 40 seconds: cancels the invitation, reports
     * code 7 and closes.
     */
    private void onCalleeTimeout(VoicePrepareEntity data) {
        showToast("对方未接听", 1);
        RtmManager.getInstance().cancelCall(hisUid, data.getChannel(), () -> null, code -> null);
        reportCallEnd(7, "对方未接听");

        finishCall();
    }

    /**
     * A failed signaling channel join only releases that channel; the call itself goes on.
     */
    private Unit onInvitationTimeout(Integer data) {

        runOnUiThread(() -> RtmManager.getInstance().releaseChannel());
        return null;
    }

    private Unit onCallErrorEvent(Integer data) {
        showToast("呼叫出现异常，请重试:" + data);


        finishCall();
        return null;
    }

    private Unit reportInviteFailed(Integer data) {
        requestCallStatus(hisUid, data + "");

        return null;
    }

    private Unit onOperateErrorEvent(Integer data) {

        showToast("操作失败，请重试", 1);
        finishCall();
        return null;
    }


    /**
     * These public wrappers are the Kotlin function arguments given to RtmManager; each returns
     * null as Unit.
     */
    public Unit onInvitationAcceptedEvent() {
        onInvitationAccepted();
        return null;
    }

    public Unit joinChannelEvent() {
        joinChannelWithToToken();
        return null;
    }

    public Unit onConnectErrorEvent(Integer data) {
        handleConnectError(data);
        return null;
    }

    public Unit onInvitationTimeoutEvent(Integer data) {
        onInvitationTimeout(data);
        return null;
    }

    public Unit onCallErrorCallback(Integer data) {
        onCallErrorEvent(data);
        return null;
    }

    public Unit reportInviteFailedCallback(Integer data) {
        reportInviteFailed(data);
        return null;
    }

    public Unit onOperateErrorCallback(Integer data) {
        onOperateErrorEvent(data);
        return null;
    }
}
