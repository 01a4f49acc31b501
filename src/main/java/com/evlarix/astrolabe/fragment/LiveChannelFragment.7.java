package com.evlarix.astrolabe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.parser.VoiceConnectedParser;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveUserInfo;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.UpdateBody;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.QiniuUploadHelper;
import com.evlarix.astrolabe.utils.media.ImageLoader;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;

import stat.util.c_2;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class LiveChannelFragment extends BaseFragment {
    Dialog dismissDialog;
    private Dialog callDialog;
    private Dialog closeDialog;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private ArrayList<Integer> blockedUids = new ArrayList<>();
    private LiveBeautyDialog beautyDialog;
    LiveUserResp anchorInfo;
    LiveUserResp hostProfile;
    private LiveCallback liveCallback;
    private LiveChatAdapter chatAdapter;
    private LivePreEntity liveEntity;
    private String liveTitle;
    private String lastChannel;
    private Handler mainHandler;
    private TextView btnClose;
    @BindView(R.id.iv_bag)
    ImageView ivBag;
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;
    private boolean isMuted = false;
    int callPrice;
    private int freeMinutes = 0;
    /**
     * 3 is also the value startCountdown restores when the free time runs out.
     */
    private int callMode = 3;
    private boolean isAnchor;
    private int region = 2;
    private ArrayList<Integer> blockedRegions = new ArrayList<>();
    private int connectCount;
    private int lianmaiMode = 0;
    private int errorCount = 0;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private AgoraStatusBean localStatus = new AgoraStatusBean();
    /**
     * Static, so it is shared by every instance of this fragment. The callbacks check it for null
     * or finishing before touching views.
     */
    private static Activity hostActivity;
    private LiveRtcManager agoraEngine;

    private final int maxMsgCount;

    private String bgImgUrl, avatarUrl, channelName;
    private boolean connected;

    @SuppressLint("NewApi")
    private void bindViews(View view) {
        connectTip = view.findViewById(R.id.connect_tip);
        levelText = view.findViewById(R.id.tv_level);
        priceText = view.findViewById(R.id.tv_price);
        fansText = view.findViewById(R.id.tv_fan);
        hintText = view.findViewById(R.id.tv_hint);
        rankText = view.findViewById(R.id.tv_rank);
        rechargeText = view.findViewById(R.id.tv_recharge);
        freeText = view.findViewById(R.id.tv_free);
        giftText = view.findViewById(R.id.tv_gift);

        btnClose = view.findViewById(R.id.tv_close);
        btnClose.setOnClickListener(this::onDismissClick);
        LiveEventBusHelper.observeWithOwner(Integer.class, "agora_check_quality", this, new LiveChannelIntConsumer(this));

    }

    private String logTag;

    private void reloadChannelInfo() {
        requestChannelInfo();
    }

    /**
     * Sends the room notice as a type 5 message addressed to the given user, then updates the
     * notice view for that entity.
     */
    private void sendNoticeMessage(LiveMsgEntity entity) {
        LiveMsgEntity entity1 = new LiveMsgEntity();
        entity1.setTargetUid(entity.getUid());
        entity1.setType(5);
        entity1.setUid(anchorInfo.getUid());
        entity1.setText(liveEntity.getNotice());
        agoraEngine.sendMessage(entity1);
        updateNoticeVisibility(entity);
    }

    /**
     * currentUid and avatarUrl are updated for every non-null entity, even when the target is not
     * this user.
     */
    private void onHostChanged(LiveMsgEntity entity) {
        if (entity == null || anchorInfo == null) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
        if (currentUid == anchorInfo.getUid()) {
            // 目标用户是自己时，取消计时并进入抢麦
            cancelTimers();
            onQiangmaiStart();
        }
    }

    /**
     * connectSeconds is zeroed before the timers stop. The cancelled Timer objects stay
     * referenced, so a later start must build new ones, as the start methods do.
     */
    private void cancelTimers() {
        connectSeconds = 0;
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * The response is used only while the host activity is alive. Status "0" fills the room state
     * and then calls initAgoraEngine last, so the channel and token from the response are in place
     * before the engine starts. Status "1" and "2" report the message without leaving; any other
     * status also leaves the channel.
     */
    private void requestChannelInfo() {
        new ServiceHolder().getService()
                .getChannelInfo(liveEntity.getChannel())
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (hostActivity == null || hostActivity.isFinishing() || response == null) {
                            return;
                        }
                        String status = response.get("status").getAsString();
                        switch (status) {
                            case "0":
                                connectCount = response.get("watch_number").getAsInt();
                                callPrice = response.get("price").getAsInt();
                                if (1 == response.get("is_ban").getAsInt()) {
                                    isMuted = true;
                                } else {
                                    isMuted = false;
                                }
                                // lianmaiMode and the delayed action are touched only when the key
                                // is present, so an older value survives a response without it.
                                if (response.has("is_new")) {
                                    lianmaiMode = response.get("is_new").getAsInt();
                                    scheduleDelayedAction();
                                }
                                // The bag icon is shown only when is_show is 1. The click listener
                                // is attached whenever the key exists, even if the icon stays
                                // hidden.
                                if (response.has("is_show")) {
                                    errorCount = response.get("is_show").getAsInt();
                                    if (errorCount == 1) {
                                        ivBag.setVisibility(View.VISIBLE);
                                        if (response.has("luckbag_icon")) {
                                            String luckBagUrl = response.get("luckbag_icon").getAsString();
                                            ImageLoader.getInstance().loadImage(getHostContext(), luckBagUrl, ivBag);
                                        }
                                    }
                                    ivBag.setOnClickListener(v -> showLuckBag());
                                }
                                region = response.get("region").getAsInt();
                                JsonArray filterRegion = response.getAsJsonArray("filter_region");
                                // Regions are appended, not replaced, so a repeated call adds the
                                // same values again.
                                if (filterRegion != null) {
                                    for (int i = 0; i < filterRegion.size(); i++) {
                                        blockedRegions.add(filterRegion.get(i).getAsInt());
                                    }
                                }
                                String channel = response.get("channel").getAsString();
                                // An empty channel or token from the server keeps the value
                                // already held by liveEntity.
                                if (!TextUtils.isEmpty(channel)) {
                                    liveEntity.setChannel(channel);
                                }
                                String token = response.get("token").getAsString();
                                if (!TextUtils.isEmpty(token)) {
                                    liveEntity.setToken(token);
                                }

                                initAgoraEngine();
                                break;
                            case "1":
                            case "2":
                                agoraEngine.showToast(response.get("msg").getAsString());
                                if (liveCallback != null) {
                                    liveCallback.onError(response.get("msg").getAsString());
                                }
                                // showViewerProfile is called only on API 23 or later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showViewerProfile();
                                }
                                break;
                            default:
                                agoraEngine.showToast(response.get("msg").getAsString());
                                if (liveCallback != null) {
                                    liveCallback.onError(response.get("msg").getAsString());
                                }
                                leaveChannel();
                                break;

                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    private int balanceSeconds;
    private Timer balanceTimer;
    private int currentUid;

    private void onCloseClick(View view) {
        showNoticeDialog();
    }

    /**
     * Nothing is sent when no background image URL is set.
     */
    private void sendImageMessage() {
        if (!TextUtils.isEmpty(bgImgUrl)) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(4);
            entity.setUid(anchorInfo.getUid());
            entity.setImgUrl(bgImgUrl);
            agoraEngine.sendMessage(entity);
        }
    }

    private Timer countdownTimer;
    private Timer connectTimer;
    private int connectSeconds;
    private TextView connectTip;
    private TextView levelText;
    private TextView priceText;
    private TextView fansText;
    private TextView hintText;
    private TextView rankText;
    private TextView giftText;
    private TextView freeText;
    private TextView rechargeText;
    ImageView anchorStarIcon;

    /**
     * Counts call time once per second, starting at once, on the main thread. For the first 29
     * seconds the top tip shows a fixed 30-second notice. Once connectSeconds passes freeMinutes *
     * 60, the status text stays at that value and the tip counts down to (freeMinutes + 1) * 60.
     * For example, with freeMinutes = 2, at 150 seconds the tip shows 180 - 150 = 30. With
     * freeMinutes = 0, the countdown branch starts at 30 seconds and the call ends at 60.
     */
    private void startCountdown(int seconds) {
        connectSeconds = seconds;
        // connectTimer is shared with startConnectTimer, so starting either timer cancels the
        // other. A cancelled Timer cannot be scheduled again, which is why a new one is created
        // each time.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void run() {
                postToMainThread(() -> {
                    connectSeconds++;
                    if (connectSeconds < 30) {
                        tvTopTip.setVisibility(View.VISIBLE);
                        tvTopTip.setText(String.format(hostActivity.getString(R.string.negativeScreen60), 30));
                        tvStatus.setText(AstroUtils.formatDuration(connectSeconds));
                    } else if (connectSeconds > freeMinutes * 60) {
                        tvStatus.setText(AstroUtils.formatDuration(freeMinutes * 60));
                        tvTopTip.setVisibility(View.VISIBLE);
                        tvTopTip.setText(String.format(hostActivity.getString(R.string.hey_negativeScreen), (freeMinutes + 1) * 60 - connectSeconds));
                    } else {
                        tvTopTip.setVisibility(View.INVISIBLE);
                        tvStatus.setText(AstroUtils.formatDuration(connectSeconds));
                    }
                    // The stop test is an exact equality, so it only fires on the tick that lands
                    // on (freeMinutes + 1) * 60. That tick cancels the timer, hides the tip,
                    // resets callMode to 3 and sends the leave message.
                    if (connectSeconds == (freeMinutes + 1) * 60) {
                        connectTimer.cancel();
                        tvTopTip.setVisibility(View.INVISIBLE);
                        callMode = 3;
                        sendLeaveMessage();
                    }
                });
            }
        }, 0, 1000);
    }

    private void showSwitchIdentityRetry() {
        DialogUtils.showCancelableDialog(hostActivity, false, "", "切换身份失败，请重试", "重试", this::onAudioDisconnected);
    }

    private void onRetryClick(View view) {
        loadUserState(0);
    }

    /**
     * Only sets identifier 3 when isPatrol is 1; otherwise the entity's identifier is left as it
     * was.
     */
    private void markVipIdentifier(LiveMsgEntity entity) {
        if (anchorInfo != null && entity != null) {
            if (anchorInfo.getIsPatrol() == 1) {
                entity.setIdentifier(3);
            }
        }
    }

    TextView callText;
    private int connectStartSeconds;

    /**
     * Keeps the connected-time label current every second. connectSeconds picks up from the given
     * starting value rather than zero.
     */
    private void startConnectTimer(int seconds) {
        connectSeconds = seconds;
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        connectSeconds++;
                        tvLmState.setText("已连麦 " + AstroUtils.formatDuration(connectSeconds));
                        // Shows the recharge prompt when exactly 180 seconds of balance remain,
                        // counted from connectStartSeconds. For example, with balanceSeconds = 600
                        // and connectStartSeconds = 10, it appears once, at connectSeconds = 430.
                        if (balanceSeconds - (connectSeconds - connectStartSeconds) == 180) {
                            DialogUtils2.Companion.showDialogWithAction(hostActivity, 0, "为了避免连麦中断快去充值吧!", () -> checkRechargeThenJoin(2));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * This is a one-shot check 5000 ms later. If connected is still false by then, the
     * mic-permission failure path runs on the main thread. Calling again replaces any pending
     * check.
     */
    private void scheduleRetryCheck() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                c_2.d(logTag, "run: ");
                postToMainThread(new TimerTask() {
                    @Override
                    public void run() {
                        if (!connected) {
                            LiveChannelFragment.this.onMicPermissionFail();
                        }
                    }
                });
            }
        }, 5000);
    }

    private void handleMsgEntity(LiveMsgEntity entity) {
        showGift(entity);
    }

    private void onInviteClick(View view) {
        followHost(String.valueOf(hostProfile.getUid()), 0);
    }

    /**
     * Replaces any existing user info on the entity. An empty image URL or a level of zero or less
     * leaves that field unset.
     */
    private void fillUserInfo(LiveMsgEntity entity) {
        if (anchorInfo == null) {
            return;
        }
        LiveUserInfo userInfo = new LiveUserInfo();
        if (!TextUtils.isEmpty(anchorInfo.getAllConsumptionImg())) {
            userInfo.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        }
        if (anchorInfo.getUserConsumptionLevel() > 0) {
            userInfo.setFanLevel(anchorInfo.getUserConsumptionLevel());
        }
        entity.setUserInfo(userInfo);
        markVipIdentifier(entity);
    }

    private void updateLiveStatus(int status) {
        new ServiceHolder().getService()
                .updateChannelStatus(new UpdateBody(liveEntity.getChannel(), status))
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }
                        agoraEngine.dismissDialog();
                        agoraEngine.showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        agoraEngine.showDialog("");
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (hostActivity == null || hostActivity.isFinishing() || response == null) {
                            return;
                        }
                        agoraEngine.dismissDialog();
                        // Status "5" shows a dialog priced from the anchor's short-chat price. Its
                        // action restores the status bar before opening the wallet URI built from
                        // the app scheme.
                        if (response.has("status") && "5".equals(response.get("status").getAsString())) {
                            DialogUtils2.Companion.showDialogWithAction(hostActivity, anchorInfo.getChatShortPrice(), "", () -> {
                                LiveRoomActivity.statusBarListener.applyStatusBar(hostActivity);
                                AstroUtils.openUri(hostActivity, hostActivity.getString(R.string.scheme) + "://wallet");
                            });
                        }
                    }
                });
    }

    private void onDismissClick(View view) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            dismissDialog.dismiss();
        }
    }

    /**
     * Status 0 does nothing. Status 2 only shows its message. Any other status, or a failed
     * request, goes to the mic-permission failure path. A parse error is rethrown unchecked.
     */
    private void checkVoiceConnectStatus() {
        new ServiceHolder().getService().getVoiceConnectStatus(channelName)
                .s(a.b())
                .l(b_2.b())
                .c(
                        new ApiObserver<JsonObject>() {

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSuccess(JsonObject response) {
                                // Unlike the other callbacks here, this one also requires the
                                // fragment to be attached.
                                if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                                    return;
                                }
                                VoiceConnectedEntity voiceConnectedEntity = null;
                                try {
                                    voiceConnectedEntity = new VoiceConnectedParser().parse(response.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                if (voiceConnectedEntity != null) {
                                    if (voiceConnectedEntity.getStatus() == 2) {
                                        agoraEngine.showToast(voiceConnectedEntity.getMsg());
                                        return;
                                    }
                                    if (voiceConnectedEntity.getStatus() != 0) {
                                        agoraEngine.showToast(voiceConnectedEntity.getMsg());
                                        onMicPermissionFail();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                                    return;
                                }
                                onMicPermissionFail();
                            }
                        }
                );
    }

    /**
     * The stream-stopped callback fires for paths under liveBG/ even when isMuted then skips the
     * upload.
     */
    private void uploadBackground() {
        String url = "file://" + lastChannel;
        if (url.contains("liveBG/")) {
            if (liveCallback != null) {
                liveCallback.onStreamStopped(url);
            }
        }
        if (isMuted) {
            return;
        }
        // The upload key is the hash of the file URL. The same path always gives the same key, and
        // the key may start with a minus sign.
        QiniuUploadHelper.uploadForumFile(hostActivity, lastChannel, String.valueOf(url.hashCode()), new Callback<QiniuUploadResp>() {
            @Override
            public void onError(ApiException e) {
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                agoraEngine.showToast("图片上传失败");
            }

            @Override
            public void onSuccess(QiniuUploadResp data) {
                if (hostActivity == null || hostActivity.isFinishing() || data == null || !isAdded()) {
                    return;
                }
                // Only a live, attached fragment with a non-null result continues to
                // onBackgroundUploaded.
                onBackgroundUploaded(url, data);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The closed state is stored per host uid, so it outlasts this view.
     */
    private void hideFollowRoot() {
        PreferenceHelper.setFollowClosed("" + hostProfile.getUid());
        rlFollowRoot.setVisibility(View.GONE);
    }

    /**
     * Always returns null. The entity is sent with the anchor's avatar; its name is filled in only
     * if empty. It is then also handled locally on the main thread, so the sender sees it too.
     */
    private g.v sendEntityMessage(LiveMsgEntity entity) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return null;
        }
        if (agoraEngine != null && entity != null) {
            entity.setAvatar(anchorInfo.getAvatar());
            if (TextUtils.isEmpty(entity.getName())) {
                entity.setName(anchorInfo.getNickname());
            }
            agoraEngine.sendMessage(entity);
            postToMainThread(() -> handleMsgEntity(entity));
        }
        return null;
    }

    /**
     * callMode is set to 5 before leaving, so leaveRoom sees the rejection mode.
     */
    private void onRejectClick(View view) {
        closeDialog.dismiss();
        callMode = 5;
        leaveRoom("");
    }

    private SoundPool soundPool;//声明一个SoundPool
    private int entranceSoundId;//定义一个整型用load（）；来设置suondID

    private void playEntranceSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            //第一个参数是可以支持的声音数量，第二个是声音流的类型，第三个是声音的质量
            entranceSoundId = soundPool.load(hostActivity, R.raw.entrence, 1);
        } //载入音频流，返回在池中的id;
        // Playback happens only from the load-complete callback, and load runs only when the pool
        // is first created. The callback plays the sound once and again 3 seconds later.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId,
                                       int status) {
                soundPool.play(entranceSoundId, 15, 15, 0, 0, 1);//播放id
                //          第一个参数为正在播放的ID
                //          第二个参数为左声道音量
                //          第三个参数为右声道音量
                //          第四个参数为优先级
                //          第五个参数是否循环播放，0为不循环，-1为循环
                //          最后一个参数为播放比率，从0.5到2，通常为1
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(entranceSoundId, 15, 15, 0, 0, 1);//播放id
                    }
                }, 3000L);
            }
        });
    }

    private void onQiangmaiStart() {
        AstroUtils.logUmengEvent(hostActivity, "qiangmai");
        fetchChannelInfo();
    }

    /**
     * Always returns null. Codes 0 to 3 refresh lines from agoraStatus, codes 4 to 8 refresh lines
     * from localStatus, and null or any other code changes nothing.
     */
    private g.v updateNetworkStats(Integer integer) {
        if (integer != null && hostActivity != null && !hostActivity.isFinishing()) {
            switch (integer) {
                case 0:
                    connectTip.setVisibility(agoraStatus.getMuted() ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    levelText.setText("通话质量：" + agoraStatus.getRemoteAudioStatusStr());
                    break;
                case 2:
                    String priceTxt = "上行：" + agoraStatus.getTxQualityStr() +
                            "\n下行：" + agoraStatus.getRxQualityStr();
                    priceText.setText(priceTxt);
                    break;
                case 3:
                    fansText.setText("声源：" + agoraStatus.getRoutingStr());
                    break;
                case 4:
                    hintText.setText("通话质量：" + localStatus.getRemoteAudioStatusStr());
                    break;
                case 5:
                    String rankTxt = "上行：" + localStatus.getTxQualityStr() +
                            "\n下行：" + localStatus.getRxQualityStr();
                    rankText.setText(rankTxt);
                    break;
                case 6:
                    rechargeText.setText("声源：" + localStatus.getRoutingStr());
                    break;
                case 7:
                    freeText.setText(localStatus.getLocalAudioStateStr() + "(" + localStatus.getLocalAudioErrorStr() + ")");
                    break;
                case 8:
                    giftText.setText(localStatus.getNetStateStr() + "(" + localStatus.getNetReasonStr() + ")");
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp userInfo);
    }
}
