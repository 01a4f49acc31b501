package com.evlarix.astrolabe.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.JsonObject;
import com.hjq.permissions.h0;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.parser.LiveMsgParser;
import com.evlarix.astrolabe.api.parser.LiveQiangParser;
import com.evlarix.astrolabe.api.parser.LiveUserRespParser;
import com.evlarix.astrolabe.entity.LiveBody;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveQiangEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.MarkNickName;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.utils.media.PictureHelper;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.litepal.LitePal;

public class LiveChannelFragment extends BaseFragment {
    private final int MESSAGE_COUNT;
    private final int TIME_CONTINUE;
    @BindView
    RecyclerView listChannel;
    @BindView
    TCHeartLayout heartLayout;
    @BindView
    ImageView ivDisAudio;
    @BindView
    ImageView ivOutAudio;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private ArrayList<Integer> blockedUids = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private boolean beautyEnabled2;
    @BindView
    TextView tvNotice;
    private String pageName = "livepage";  //埋点页面
    private boolean micBanned = false;
    private boolean isAudioMuted = false;   //是否禁麦
    private boolean isSpeakerOn = true;  //音频模式 true：扬声器 false：听筒
    private int callMode = 3;
    @BindView
    RelativeLayout rlFollowRoot;
    @BindView
    ImageView ivFollowClose;
    ImageView anchorStarIcon;
    @BindView
    Button btnFollowAction;
    private TextView rankText;
    private TextView fansText;
    @BindView
    TextView tvFollow;
    @BindView
    TextView tvFollowed;
    @BindView
    TextView tvEnterUser;
    private ArrayList<Integer> blockedRegions = new ArrayList<>();
    private Dialog exitDialog;
    private Button btnConfirm;
    private Dialog closeDialog;
    private static Activity hostActivity;
    private int balanceSeconds;
    private Timer balanceTimer;
    int callPrice;
    private LiveBeautyDialog beautyDialog;
    private VoiceConnectedEntity voiceConnectedEntity;
    private String lastChannel;
    private String channelName;
    private String liveId;
    private LiveCallback liveCallback;
    private LiveViewerAdapter viewerAdapter;
    private LiveChatAdapter msgAdapter;
    private LiveRtcManager agoraEngine;
    private boolean isAnchor;
    private LivePreEntity liveEntity;
    private int currentUid;
    private String bgImgUrl;
    private String speakerName;
    private int liveMode;
    private String avatarUrl;
    LiveUserResp anchorInfo;
    LiveUserResp hostProfile;
    private boolean hasJoined;

    private void fetchChannelInfo() {
        new ServiceHolder().getService().requestChannelInfo(liveEntity.getChannel(), new LiveBody(pageName))
                .s(a.b()).l(b_2.b()).c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        agoraEngine.dismissDialog();
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                            agoraEngine.showDialog("");
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        agoraEngine.dismissDialog();
                        // If the activity is finishing or the fragment is detached, the response
                        // is dropped so no views are touched.
                        if (hostActivity == null || hostActivity.isFinishing() || response == null || !isAdded()) {
                            return;
                        }
                        LiveQiangEntity qiangEntity = null;
                        try {
                            qiangEntity = new LiveQiangParser().parse(response.toString());
                        } catch (JSONException e) {
                            // A parse failure is rethrown unchecked instead of being ignored.
                            throw new RuntimeException(e);
                        }
                        if (qiangEntity == null) {
                            return;
                        }
                        // voiceConnectedEntity is replaced only when a recharge config is present,
                        // otherwise the previous one is kept.
                        if (qiangEntity.getRecharge_config() != null) {
                            voiceConnectedEntity = new VoiceConnectedEntity();
                            voiceConnectedEntity.setRecharge_config(qiangEntity.getRecharge_config());
                        }
                        // Status "0" stores remaining seconds, price and channel before
                        // connecting. Status "7" stores time and price and asks the user to
                        // recharge. Any other status shows the server message.
                        switch (qiangEntity.getStatus()) {
                            case "0":
                                balanceSeconds = qiangEntity.getTime();
                                callPrice = qiangEntity.getPrice();
                                channelName = qiangEntity.getChannel();
                                // Chat type 0 goes straight into the connecting state, while other
                                // types report room info instead.
                                if (anchorInfo != null && anchorInfo.getChatType() == 0) {
                                    enterConnectingState();
                                } else {
                                    sendLiveRoomInfo();
                                }
                                break;
                            case "7":
                                balanceSeconds = qiangEntity.getTime();
                                callPrice = qiangEntity.getPrice();
                                //没钱提示语
                                DialogUtils2.instance.showConfirmDialog(hostActivity, 0, "", () -> showNoMoney());
                                break;
                            default:
                                agoraEngine.showToast(qiangEntity.getMsg());
                                // For chat type 1, a refused request resets live status with value
                                // 2.
                                if (anchorInfo != null && anchorInfo.getChatType() == 1) {
                                    updateLiveStatus(2);
                                }
                                break;
                        }
                    }

                    private void showNoMoney() {
                        reportStatus(LiveChannelFragment.this, "...nomoney");
                        checkRechargeThenJoin(2);
                    }
                });
    }

    private void scheduleBalanceCheck() {
        //余额可用时长到了后结束连麦
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the toast and leave
                // message are posted to the main thread.
                postToMainThread(() -> onBalanceEmpty());
            }

            private void onBalanceEmpty() {
                agoraEngine.showToast("余额不足了～");
                sendLeaveMessage();
                // The check fires once, so cancelling here ends the Timer thread after its single
                // run.
                balanceTimer.cancel();
            }
        }, balanceSeconds * 1000);
    }

    private void dispatchMsg(LiveMsgEntity msg) {
        showGift(msg);
    }


    //结束直播alert监听事件
    private boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Back on the close dialog counts as confirming the exit. Returning true consumes the key,
        // and other keys are passed on.
        if (i == KeyEvent.KEYCODE_BACK) {
            closeDialog.dismiss();
            callMode = 5;
            leaveRoom("");
            return true;
        }
        return false;
    }

    //消息消失
    private void fadeOutMsgView(View messageView, long duration, LinkedList<LiveMsgEntity> queue) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(duration);
        // The listener is attached right after start(), which still works because the end callback
        // arrives on a later frame.
        fadeOut.start();
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                beautyEnabled2 = false;
                // Queued messages are shown one at a time in FIFO order. The view is hidden only
                // once the queue is empty.
                if (queue.size() > 0) {
                    LiveMsgEntity msg = queue.removeFirst();
                    showEnterMessage2(msg);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }


    //重置麦克风和扬声器状态
    private void resetAudioState() {
        isAudioMuted = false;
        agoraEngine.muteLocalAudio(false);  //false表示解除静音
        // Debug mode routes audio to the earpiece and release builds use the speaker. isSpeakerOn
        // mirrors the engine so the icon stays in sync.
        if (MyApplication.getInstance().isDebugMode) {
            isSpeakerOn = false;
            agoraEngine.setSpeakerphone(false); //设置成听筒
        } else {
            isSpeakerOn = true;
            agoraEngine.setSpeakerphone(true); //设置成扬声器
        }
        agoraEngine.setVoicePreset(0);
    }

    private void onAudioDisconnected(int uid) {
        // A negative result from setClientRole is a failure, and its code goes into the leave
        // reason, e.g. -7 gives "yuyin_change_role_-7".
        int i = agoraEngine.setClientRole(2);
        if (i < 0) {
            agoraEngine.showToast("挂断失败，正在退出畅聊室");
            leaveRoom("yuyin_change_role_" + i);
        }
    }

    //进入消息滑出
    private void slideInMsgView(View messageView, long duration, LinkedList<LiveMsgEntity> queue) {
        // measure(0, 0) uses UNSPECIFIED specs, so the natural width is known before layout. A 300
        // px view slides from translationX -300 to 0, starting fully off the left edge.
        messageView.measure(0, 0);
        ObjectAnimator slideInLeft = ObjectAnimator.ofFloat(messageView, "translationX",
                -messageView.getMeasuredWidth(), 0f);
        slideInLeft.setInterpolator(new DecelerateInterpolator());
        slideInLeft.setDuration(duration);
        slideInLeft.start();
        // A previous fade-out leaves alpha at 0, so it is restored before the view is shown again.
        messageView.setAlpha(1);
        slideInLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each message slides in and then fades out with the same duration, so one message
                // occupies the view for twice that duration.
                fadeOutMsgView(messageView, duration, queue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void removeViewer(int uid) {
        if (anchorInfo == null) {
            return;
        }
        LiveViewerEntity viewer = new LiveViewerEntity();
        viewer.setUid(uid);
        viewers.remove(viewer);
        viewerAdapter.removeViewer(viewer);
        //连麦用户断开，主播端处理
        if (uid == currentUid && isAnchor) {
            sendLeaveMessage();
            sendUnconnected(3);
        } else if (uid == MyApplication.getInstance().getUserAccountInfo().getUid()) {
            callMode = 5;
            sendLeaveMessage();
            sendUnconnected(5);
            leaveRoom("connect_lost");
        }
    }

    private void showEnterUser(MarkNickName markNickName) {
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" +
                ellipsize(markNickName.getNickname(), 8) + "</font> 进入畅聊室"));
    }

    //监听礼物消息
    private void registerGiftListener() {
        // The observer is bound to this fragment as owner, so gift events follow its lifecycle.
        LiveEventBusHelper.observeWithOwner(LiveMsgEntity.class, "live_gift",
                this, msg -> dispatchMsg(msg));
    }

    //解析消息
    private void handleLiveMessage(String body) {
        // Any exception thrown while parsing or dispatching a message is swallowed, and unknown
        // types fall through to default and are ignored.
        try {
            LiveMsgEntity msg = new LiveMsgParser().parse(body);
            switch (msg.getType()) {
                case 0:
                case 1:
                    // Chat messages are shown only when their region is contained in
                    // blockedRegions.
                    if (blockedRegions.contains(msg.getRegion())) {
                        handleChatMsg(msg);
                    }
                    break;
                case 2:
                    handleHeartMsg(msg);
                    break;
                case 3:
                    if (isSelf(msg)) {
                        msgAdapter.addMessage(isAtBottom(listChannel), msg);
                    }
                    break;
                case 4:  //背景图消息
                    handleImageMsg(msg);
                    break;
                case 5:  //通知消息
                    updateNoticeVisibility(msg);
                    break;
                case 6:  //语音消息
                    handleChannelMsg(msg);
                    break;
                case 7:
                    callMode = 4;
                    endConnection();
                    break;
                case 9:
                    handleEnterMessage(msg);
                    break;
                case 10:
                    addViewer(msg);
                    break;
                case 19:
                    // Types 18, 19 and 20 are ignored until anchorInfo is loaded, and are acted on
                    // only when chat type is 1.
                    if (anchorInfo == null) {
                        return;
                    }
                    if (anchorInfo.getChatType() == 1) {
                        onHostChanged(msg);
                    }
                    break;
                case 18:
                    if (anchorInfo == null) {
                        return;
                    }
                    if (anchorInfo.getChatType() == 1) {
                        loadQueueList();
                    }
                    break;
                case 13:  //解除禁麦
                    if (isSelf(msg)) {
                        micBanned = false;
                    }
                    break;
                case 11:  //语音禁麦
                    if (isSelf(msg)) {
                        micBanned = true;
                    }
                    break;
                case 12: //踢出直播间
                    if (isSelf(msg)) {
                        agoraEngine.showToast("您已被主播踢出直播间");
                        callMode = 8;
                        leaveRoom("");
                    }
                    break;
                case 16:
                    showGift(msg);
                    break;
                case 17:
                    handleSpecialMsg(msg);
                    break;
                case 14:
                    if (isSelf(msg)) {
                        showGiveTimeTip(msg);
                        checkFreeCallTime(true);

                        // Voice info is reloaded only after the app reports it is ready.
                        if (MyApplication.appReady){
                            loadVoiceInfo();
                        }
                    }
                    break;
                case 15:
                    onLianmaiStateChanged(msg);
                    break;
                case 20:
                    if (anchorInfo == null) {
                        return;
                    }
                    if (anchorInfo.getChatType() == 1) {
                        handleLmMessage(msg);
                    }
                    break;
                case 22:
                    // Only the client whose stored channel equals the message's lmChannel ends the
                    // connection. An empty channelName never matches, even against an empty
                    // lmChannel.
                    boolean isMine = (channelName.equals(msg.getLmChannel()) && !TextUtils.isEmpty(channelName));
                    if (!isMine) {
                        return;
                    }
                    callMode = 10;
                    endConnection();
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
        }
    }

    /**
     * The first stored remark nickname replaces the sender name when it is non-empty, otherwise
     * the message is added unchanged. Nothing is added once the activity is gone.
     */
    private void appendNamedMsg(LiveMsgEntity msg, List list) {
        if (LiveChannelFragment.hostActivity != null && !LiveChannelFragment.hostActivity.isFinishing()) {
            if (list != null && list.size() > 0) {
                MarkNickName markNickName = (MarkNickName) list.get(0);
                if (!TextUtils.isEmpty(markNickName.getNickname())) {
                    msg.setName(markNickName.getNickname());
                    msgAdapter.addMessage(isAtBottom(listChannel), msg);
                    return;
                }
            }
            msgAdapter.addMessage(isAtBottom(listChannel), msg);
        }
    }

    private void onFollowClicked(View v) {
        // hasJoined is set even when hostProfile has not loaded yet and no follow request is sent.
        hasJoined = true;
        if (hostProfile != null) {
            followHost(String.valueOf(hostProfile.getUid()), 0);
        }
    }

    //音频状态，禁麦状态
    private void updateDisAudioIcon() {
        if (isAudioMuted) {
            ivDisAudio.setImageResource(R.mipmap.icon_mic);
        } else {
            ivDisAudio.setImageResource(R.mipmap.icon_dismic);
        }
    }

    //切换直播封面
    private void handleImageMsg(LiveMsgEntity msg) {
        bgImgUrl = msg.getImgUrl();
        // Only viewers forward the new image. The anchor just records bgImgUrl.
        if (liveCallback != null && !isAnchor) {
            liveCallback.onStreamStopped(msg.getImgUrl());
        }
    }

    private void showNickNameOnEnter(List list) {
        if (LiveChannelFragment.hostActivity != null && !LiveChannelFragment.hostActivity.isFinishing() && isAdded()) {
            if (list == null) {
                return;
            }
            if (list.size() > 0) {
                MarkNickName markNickName = (MarkNickName) list.get(0);
                if (!TextUtils.isEmpty(markNickName.getNickname())) {
                    // The text view is updated through runOnUiThread so the view is only touched
                    // on the main thread.
                    LiveChannelFragment.hostActivity.runOnUiThread(() -> showEnterUser(markNickName));
                }
            }
        }
    }

    //扬声器状态
    private void updateOutAudioIcon() {
        if (isSpeakerOn) {
            ivOutAudio.setImageResource(R.mipmap.speaker_open);
        } else {
            ivOutAudio.setImageResource(R.mipmap.speaker_close);
        }
    }

    //处理语音消息
    private void handleChannelMsg(LiveMsgEntity msg) {
        currentUid = msg.getLmId();
        speakerName = msg.getName();
        avatarUrl = msg.getLmAvatar();
        if (!TextUtils.isEmpty(msg.getLmChannel())) {
            channelName = msg.getLmChannel();
        }
        if (liveCallback != null) {
            liveCallback.onMessageReceived(msg);
        }
        //有目标用户时只有目标用户处理
        if (msg.getTargetUid() != 0) {
            if (isSelf(msg)) {
                onLianmaiStateChanged(msg);
            }
        } else {
            onLianmaiStateChanged(msg);
        }
    }

    private void onCloseDialog(int view) {
        leaveRoom("doClose_dialog");
    }

    private void onNoFollowFinish(View view) {
        leaveRoom("noFollowFinish");
    }

    //接受广播
    private void registerLiveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.exitlive");
        filter.addAction("com.evlarix.updateaccompany");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        // The receiver is registered on hostActivity and must be unregistered from that same
        // activity.
        hostActivity.registerReceiver(liveReceiver, filter);  //接收广播
    }

    //普通消息
    private void handleChatMsg(LiveMsgEntity msg) {
        // Remark names are looked up asynchronously only on the consult page and only for other
        // users' messages. The callback below therefore runs before that message reaches the list.
        if (AstroUtils.isInConsultPage() && !isMine(msg)) {
            LitePal.where("useId = ?", msg.getUid() + "")
                    .findAsync(MarkNickName.class)
                    .listen(list -> appendNamedMsg(msg, list));
        } else {
            msgAdapter.addMessage(isAtBottom(listChannel), msg);
        }
        if (liveCallback != null) {
            liveCallback.onMessageReceived(msg);
        }
    }

    private void appendEnterMsg(LiveMsgEntity msg, MarkNickName markNickName) {
        msg.setText("<font color='#FFF2A8'>" + markNickName.getNickname() + "</font>&nbsp;&nbsp;进入畅聊室\ud83d\udc4f");
        msgAdapter.addMessage(isAtBottom(listChannel), msg);
    }

    private void requestMediaPermissions() {
        // The usage explanation toast is shown before the request whenever either permission is
        // missing.
        if (!h0.d(getHostContext(), "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")) {
            AstroUtils.showEasyToast("存储和相机权限使用说明：用于发送图片");
        }

        h0.o(getHostContext()).h("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
                .j(new com.hjq.permissions.k_2() {
                    @Override
                    public void b(List<String> list, boolean b) {
                        // The cropped image picker opens only when b is true. Otherwise a toast is
                        // shown for each permission listed.
                        if (b) {
                            PictureHelper.Companion.getLazyInstance().pickImagesCropped(getHostContext(),
                                    media -> handlePickResult(media));
                        } else {
                            if (list.contains("android.permission.CAMERA")) {
                                Toast.makeText(getHostContext(), "需要相机权限", Toast.LENGTH_SHORT).show();
                            }
                            if (list.contains("android.permission.READ_MEDIA_IMAGES")) {
                                Toast.makeText(getHostContext(), "需要文件和媒体权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    private g.v onImagePicked(ArrayList media) {
                        // The value is read from the first picked item, so at least one item must
                        // be returned.
                        lastChannel = ((LocalMedia) media.get(0)).g();
                        uploadBackground();
                        return null;
                    }

                    @Override
                    public void a(List<String> list, boolean b) {
                        com.hjq.permissions.j_2.a(this, list, b);
                        if (b) {
                            if (list.contains("android.permission.CAMERA")) {
                                Toast.makeText(getHostContext(), "请手动授予相机权限", Toast.LENGTH_SHORT).show();
                            }
                            if (list.contains("android.permission.READ_MEDIA_IMAGES")) {
                                Toast.makeText(getHostContext(), "请手动授予文件和媒体权限", Toast.LENGTH_SHORT).show();
                            }
                            h0.l(getHostContext(), list);
                        }
                    }

                    public g.v handlePickResult(ArrayList media) {
                        onImagePicked(media);
                        return null;
                    }
                });
    }

    private void updateNoticeVisibility(LiveMsgEntity msg) {
        if (isSelf(msg)) {  //如果是自己收到
            if (!TextUtils.isEmpty(msg.getText())) {
                tvNotice.setVisibility(View.VISIBLE);
            } else {
                tvNotice.setVisibility(View.GONE);
            }
        }
    }

    private void openLiveRoom(View v) {
        exitDialog.dismiss();
        LiveRoomActivity.Companion.launch(hostActivity);
    }

    //关注与否
    private void fetchFollowStatus() {
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        // A live entry with uid 0 falls back to the current user's own uid.
        int hostId = liveEntity.getUid() == 0 ? MyApplication.getInstance().getUserAccountInfo().getUid() : liveEntity.getUid();
        new ServiceHolder().getService().getFollowStatus(hostId, liveEntity.getChannel()).s(a.b()).l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(JsonObject liveUser) {
                        if (hostActivity == null || hostActivity.isFinishing() || liveUser == null || !isAdded()) {
                            return;
                        }
                        LiveUserResp profile = new LiveUserRespParser().parse(liveUser.toString());
                        if (profile != null) {
                            hostProfile = profile;
                            if (profile.getIsFollow()) {
                                tvFollowed.setVisibility(View.VISIBLE);
                                tvFollow.setVisibility(View.GONE);
                                rlFollowRoot.setVisibility(View.GONE);
                            } else {
                                tvFollow.setVisibility(View.VISIBLE);
                                tvFollowed.setVisibility(View.GONE);
                                if (PreferenceHelper.isFollowClosed("" + hostProfile.getUid())) {
                                    rlFollowRoot.setVisibility(View.GONE);
                                } else {
                                    rlFollowRoot.setVisibility(View.GONE);
                                    // Close and follow listeners are attached only when the user
                                    // has not closed the follow prompt for this host.
                                    ivFollowClose.setOnClickListener(v -> onCloseFollow(v));
                                    btnFollowAction.setOnClickListener(v -> onFollowAction(v));
                                }
                            }
                        }
                    }

                    private void onCloseFollow(View v) {
                        hideFollowRoot();
                    }

                    private void onFollowAction(View v) {
                        followHost(String.valueOf(hostProfile.getUid()), 0);
                    }
                });
    }

    private void handleHeartMsg(LiveMsgEntity msg) {
        heartLayout.a();
        // The heart animation plays for every heart, but the star animation and callback fire only
        // for a uid's first heart.
        if (!blockedUids.contains(msg.getUid())) {
            blockedUids.add(msg.getUid());
            showStarAnim(msg);
            if (liveCallback != null) {
                liveCallback.onMessageReceived(msg);
            }
        }
    }

    private void appendEnterMsgWithName(LiveMsgEntity msg, List list) {
        if (LiveChannelFragment.hostActivity != null && !LiveChannelFragment.hostActivity.isFinishing()) {
            if (list == null) {
                return;
            }
            if (list.size() > 0) {
                MarkNickName markNickName = (MarkNickName) list.get(0);
                if (!TextUtils.isEmpty(markNickName.getNickname())) {
                    LiveChannelFragment.hostActivity.runOnUiThread(() -> appendEnterMsg(msg, markNickName));
                }
            }
        }
    }

    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp user);
    }

}
