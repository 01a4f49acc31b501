package com.evlarix.astrolabe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ItemListResponse;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.parser.VoiceConnectedParser;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.FilterMsgBody;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.MarkNickName;
import com.evlarix.astrolabe.entity.UnconnectedBody2;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.LogFileUploader;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.view.SixTextView;

import stat.util.StatLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.json.JSONException;
import org.litepal.LitePal;

public class LiveChannelFragment extends BaseFragment {

    ImageView hangupView;
    ImageView anchorStarIcon;
    LiveUserResp anchorInfo;
    LiveUserResp hostProfile;

    // Basic call state
    private int connectState = 0;
    private int connectCount;
    private int currentUid;
    private int connectSeconds;
    private int balanceSeconds;
    private int connectStartSeconds;
    private boolean isAnchor;
    private String channelName;
    private String channelId;
    private String avatarUrl;
    private String bgImgUrl;
    private String logTag;
    private String pageName = "livepage";
    /**
     * Sent to endVoiceConnect. It is overwritten by an offline reason or by 5 on a remote logout.
     */
    private int callMode = 3;
    private int region = 2;

    // View
    @BindView
    RecyclerView listChannel;
    @BindView
    TextView tvNum;
    @BindView
    Button btnFollowAction;
    @BindView
    CircleImageView civChatHead;
    @BindView
    ImageView ivChat;
    @BindView
    ImageView ivFollowClose;
    @BindView
    ImageView ivHangUp;
    @BindView
    LinearLayout llLmTip;
    @BindView
    LinearLayout lmLayout;
    @BindView
    RelativeLayout lmUserLayout;
    @BindView
    RelativeLayout rlFollowRoot;
    @BindView
    LinearLayout leftLayout;
    @BindView
    TextView tvStatus;
    @BindView
    TextView tvUnread;
    @BindView
    TextView tvLianMai;
    @BindView
    ImageView ivGradeEnter;
    @BindView
    TextView tvEnterPolice;
    @BindView
    TextView tvEnterUser;
    @BindView
    TextView tvFree;
    @BindView
    TextView tvIntroduce;
    @BindView
    TextView tvTime;
    @BindView
    TextView tvTipGiveTime;
    @BindView
    TextView tvTopTip;
    @BindView
    TextView tvlmStatus;
    @BindView
    SixTextView vFansLevelEnter;

    // Data lists
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private ArrayList<Integer> blockedUids = new ArrayList<>();
    private ArrayList<ItemListResponse.Item> channelList = new ArrayList<>();
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();

    private LiveRtcManager agoraEngine;
    private LiveCallback liveCallback;
    private LiveViewerAdapter viewerAdapter;
    private LiveChatAdapter msgAdapter;
    private VoiceConnectedEntity voiceConnectedEntity;
    private LivePreEntity liveEntity;
    private AnimationDrawable animDrawable;
    private Dialog confirmDialog2;
    private TextView connectTip;
    private CircleImageView lmAvatarView;
    private Timer connectTimer;
    /**
     * Static, so it is shared by every instance. All the lifecycle checks in this class read this
     * field.
     */
    private static Activity hostActivity;
    private Timer balanceTimer;

    public interface OnUserInfoListener {
        void onUserInfo(LiveUserResp user);
    }

    /**
     * Vibrates for one second when the device can, shows the free-time tip, marks the channel as
     * given in preferences, and hides the tip after 5 s.
     */
    private void showGiveTimeTip(LiveMsgEntity entity) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            Vibrator vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000L);
            }
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a looper thread such as the main thread.
            new Handler().postDelayed(() -> {
                hostActivity.runOnUiThread(() -> {
                    if (hostActivity != null && !hostActivity.isFinishing() && vibrator != null) {
                        vibrator.cancel();
                    }
                });
            }, 1000L);
        }
        tvFree.setVisibility(View.GONE);
        tvTipGiveTime.setVisibility(View.VISIBLE);
        tvTipGiveTime.setText("主播送您" + entity.getLiveLMFreeTime() + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
        tvTipGiveTime.setOnClickListener(view -> hideGiveTimeTip(view));
        if (liveEntity != null) {
            PreferenceHelper.markLiveShowGiven(liveEntity.getChannel());
        }

        // TimerTask runs on the Timer's own thread, so view changes go through runOnUiThread. Each
        // call makes its own Timer, and the task cancels it to end that thread.
        final Timer tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    hostActivity.runOnUiThread(() -> hideTipTextView());
                }
                if (tipTimer != null) {
                    tipTimer.cancel();
                }
            }

            private void hideTipTextView() {
                if (tvTipGiveTime != null) {
                    tvTipGiveTime.setVisibility(View.GONE);
                }
            }
        }, 5000L);
    }

    /**
     * Requires anchorInfo to be non-null, since its uid is unboxed. Level 0 hides the hang-up
     * button.
     */
    @SuppressLint("StringFormatMatches")
    private void refreshLianMaiState(int uid, int level) {
        if (uid == anchorInfo.getUid().intValue()) {
            tvLianMai.setEnabled(false);
            llLmTip.setVisibility(View.GONE);
            if (level == 0) {
                ivHangUp.setVisibility(View.GONE);
            } else {
                ivHangUp.setVisibility(View.VISIBLE);
            }
            tvlmStatus.setVisibility(View.VISIBLE);
            tvLianMai.setBackgroundResource(2131231225);
            tvlmStatus.setText(level == 0 ? hostActivity.getString(2131820833) : hostActivity.getString(2131820831));
        } else {
            resetLianMaiButton();
        }
    }

    /**
     * Ends a voice link. The anchor branch and the listener branch both run when both conditions
     * hold. Afterwards both layouts are hidden and currentUid is always 0.
     */
    private void endConnection() {
        MyApplication.appReady = false;
        if (isAnchor) {
            agoraEngine.showToast("连麦已结束");
            resetAudioState();
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            connectSeconds = 0;
            agoraStatus = new AgoraStatusBean();
            connectTip.setVisibility(View.GONE);
        }
        // State 2 marks an active voice link. It is reset to 0 before the request is sent, so a
        // second call does not post endVoiceConnect again.
        if (connectState == 2) {
            agoraEngine.showToast("连麦已结束");
            resetAudioState();
            connectState = 0;
            // A negative return from setClientRole counts as failure and offers the user a retry.
            if (agoraEngine.setClientRole(2) < 0) {
                showSwitchIdentityRetry();
            }
            tvLianMai.setVisibility(View.VISIBLE);
            (new ServiceHolder()).getApi().endVoiceConnect(channelName, new UnconnectedBody2(callMode))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onFailure(ApiException e) {
                            if (hostActivity != null && !hostActivity.isFinishing() || !isAdded()) {
                                if (anchorInfo.getChatType() == 0) {
                                    checkFreeCallTime(true);
                                }
                                // 300 seconds is five minutes of connection, the threshold for
                                // showing the report dialog. The counter is zeroed after this
                                // check, never before it.
                                if (connectSeconds >= 300) {
                                    showReportDialog();
                                }
                                cancelTimers();
                                connectSeconds = 0;
                            }
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            if (hostActivity != null && !hostActivity.isFinishing() || !isAdded()) {
                                if (anchorInfo.getChatType() == 0) {
                                    checkFreeCallTime(true);
                                }
                                if (connectSeconds >= 300) {
                                    showReportDialog();
                                }
                                cancelTimers();
                                connectSeconds = 0;
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        // Both timers are cancelled on every path. A cancelled java.util.Timer cannot be scheduled
        // again, so later code needs a fresh Timer.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        currentUid = 0;
    }

    /**
     * Nothing happens when liveEntity is null. Logs are uploaded before the activity finishes.
     */
    private void leaveChannel() {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            if (liveEntity != null) {
                LogFileUploader.uploadLogs(liveEntity.getChannel());
                if (hostActivity != null) {
                    hostActivity.finish();
                }
            }
        }
    }

    private void onDialogConfirm(int starCount, String comment, Dialog dialog) {
        giveStar(starCount, dialog);
    }

    private void onFollowCloseClick(View view) {
        hideFollowRoot();
    }

    private void onRetryDismissClick(View view) {
        requestRecordPermission();
        confirmDialog2.dismiss();
    }

    /**
     * Identifier 3 shows the patrol line instead of a user name. Names are cut to 8 characters and
     * escaped before they are rendered as HTML.
     */
    private void showEnterMessage(LiveMsgEntity entity) {
        if (entity.getIdentifier() == 3) {
            tvEnterPolice.setVisibility(View.VISIBLE);
            tvEnterUser.setVisibility(View.GONE);
        } else {
            tvEnterPolice.setVisibility(View.GONE);
            tvEnterUser.setVisibility(View.VISIBLE);
            String nickname = "<font color='#FFF2A8'>" + TextUtils.htmlEncode(ellipsize(entity.getName(), 8)) + "</font> 进入畅聊室";
            tvEnterUser.setText(Html.fromHtml(nickname));
            if (AstroUtils.isInConsultPage() && !isMine(entity)) {
                LitePal.where("useId = ?", entity.getUid() + "").findAsync(MarkNickName.class).listen(list -> showNickNameOnEnter(list));
            }
            loadGradeImage(entity);
        }
    }

    private void onNetworkError() {
        agoraEngine.showToast("网络连接失败，请检查网络设置");
        removeViewer(MyApplication.getInstance().getUserAccountInfo().getUid());
    }

    /**
     * The heat count rises on every entry, even when the viewer is already listed. On the consult
     * page, a chat line for another user is added only after the async nickname lookup.
     */
    private void onUserEnter(LiveMsgEntity entity) {
        addViewer(entity);
        connectCount++;
        tvNum.setText("热度 " + connectCount);
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setUserInfo(entity.getUserInfo());
        liveMsgEntity.setIdentifier(entity.getIdentifier());
        // The name is HTML-escaped before it is wrapped in font markup. The trailing escape is a
        // surrogate pair for one emoji and must stay intact.
        liveMsgEntity.setText("<font color='#FFF2A8'>" + TextUtils.htmlEncode(String.valueOf(entity.getName())) + "</font>" + "&nbsp;&nbsp;" + "进入畅聊室\uD83D\uDC4F");
        if (entity.getIdentifier() == 3) {
            liveMsgEntity.setText("<font color='#FF4C4C'>" + "巡查" + "</font>" + "&nbsp;&nbsp;" + "进入畅聊室\uD83D\uDC4F");
        } else if (AstroUtils.isInConsultPage() && !isMine(entity)) {
            LitePal.where("useId = ?", entity.getUid() + "").findAsync(MarkNickName.class).listen(list -> appendEnterMsgWithName(liveMsgEntity, list));
        } else {
            msgAdapter.addMessage(isAtBottom(listChannel), liveMsgEntity);
        }
        if (liveCallback != null) {
            liveCallback.onMessageReceived(entity);
        }
        showFanLevel(entity, vFansLevelEnter);
        showEnterMessage2(entity);
    }

    /**
     * Only the uid of the live entity ends the room. Its reason is stored in callMode, which
     * endVoiceConnect later sends to the server.
     */
    private void handleUserOffline(int uid, int reason) {
        StatLogger.d(logTag, "onUserOffline:" + uid);
        String reasonText = "" + reason;
        if (uid == liveEntity.getUid()) {
            if (reason == 1) {
                agoraEngine.showToast("主播掉线了～");
            }
            callMode = reason;
            leaveRoom("");
        } else {
            postToMainThread(() -> handleMemberJoin(uid));
        }
    }

    private Unit onRtmStateChanged(Integer state) {
        postToMainThread(() -> onRtmEvent(state));
        return null;
    }

    private void onFollowClick(View view) {
        followHost(String.valueOf(hostProfile.getUid()), 0);
    }

    /**
     * Deduplication relies on LiveViewerEntity.equals through contains. The list and the adapter
     * are appended together, so they stay in step.
     */
    private void addViewer(LiveMsgEntity msg) {
        LiveViewerEntity entity = new LiveViewerEntity();
        entity.setUid(msg.getUid());
        entity.setAvatar(msg.getAvatar());
        entity.setPolice(msg.getIdentifier() == 3);
        if (!viewers.contains(entity)) {
            viewers.add(entity);
            viewerAdapter.addViewer(entity);
        }
    }

    private SoundPool soundPool;

    private Dialog callDialog;

    /**
     * Visibility is set before the lifecycle check, so the view can become visible even when no
     * load starts.
     */
    private void loadGradeImage(LiveMsgEntity entity) {
        if (entity.getUserInfo() != null && !TextUtils.isEmpty(entity.getUserInfo().getLvImageUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                return;
            }
            Glide.with(hostActivity).load(entity.getUserInfo().getLvImageUrl()).d().into(ivGradeEnter);
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
    }

    /**
     * Text is sent over RTM only after the server filter returns. A failed filter call drops the
     * message without any notice. A null filter result is sent as "".
     */
    private void sendFilteredText(String content) {
        final String text = content;
        FilterMsgBody body = new FilterMsgBody(text, liveEntity.getChannel(), "text");
        (new ServiceHolder()).getApi().filterMessage(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject info) {
                        if (hostActivity != null && !hostActivity.isFinishing() && info != null) {
                            String filterContent = info.get("filter_content").getAsString();
                            if (filterContent == null) {
                                filterContent = "";
                            }
                            LiveMsgEntity entity = new LiveMsgEntity();
                            entity.setType(0);
                            entity.setText(filterContent);
                            if (anchorInfo != null) {
                                entity.setUid(anchorInfo.getUid());
                                entity.setName(anchorInfo.getNickname());
                            }
                            // The message identifier carries the current connect state.
                            entity.setIdentifier(connectState);
                            entity.setRegion(region);
                            fillUserInfo(entity);
                            agoraEngine.sendMessage(entity);
                            handleChatMsg(entity);
                            channelId = "";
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
     * Only the exact extra "agora_is_logout" leaves the room, with callMode 5.
     */
    private Unit onChatSwitchClicked(String extra) {
        if (hostActivity != null && !hostActivity.isFinishing() && !TextUtils.isEmpty(extra) && extra.equals("agora_is_logout")) {
            agoraEngine.showToast("您的账号已在另一台设备登录");
            callMode = 5;
            leaveRoom("rtm_logout");
        }
        return null;
    }

    private void initFollowButton() {
        if (hostProfile.getIsFollow()) {
            rlFollowRoot.setVisibility(View.GONE);
        } else {
            String uidKey = "" + hostProfile.getUid();
            if (PreferenceHelper.isFollowClosed(uidKey)) {
                rlFollowRoot.setVisibility(View.GONE);
            } else {
                rlFollowRoot.setVisibility(View.GONE);
                ivFollowClose.setOnClickListener(view -> onFollowCloseClick(view));
                btnFollowAction.setOnClickListener(view -> onFollowClick(view));
            }
        }
    }

    private void onPopupConfirm(PopupWindow popup, View view) {
        popup.dismiss();
        requestRecordPermission();
    }

    @SuppressLint("StringFormatMatches")
    private void resetLianMaiButton() {
        tvLianMai.setEnabled(true);
        llLmTip.setVisibility(View.VISIBLE);
        tvlmStatus.setVisibility(View.GONE);
        tvLianMai.setText(hostActivity.getString(2131820630));
        tvLianMai.setBackgroundResource(2131231228);
        // Also requires anchorInfo and hostActivity to be non-null.
        tvIntroduce.setText(String.format(hostActivity.getString(2131820665), Integer.valueOf(anchorInfo.getChatShortPrice())));
        tvTime.setText(String.format(hostActivity.getString(2131820836), Integer.valueOf(anchorInfo.getChatShortMin())));
    }

    private void updateLianMaiView(int uid, int level) {
        leftLayout.setVisibility(View.VISIBLE);
        Glide.with(hostActivity).load(avatarUrl).j(2131230923).into(civChatHead);
        ivHangUp.setVisibility(View.GONE);
        tvStatus.setText(level == 0 ? hostActivity.getString(2131820666) : AstroUtils.formatDuration(connectSeconds));
        ivChat.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
        ivChat.setImageResource(2131230812);
        if (level == 0) {
            tvTopTip.setVisibility(View.INVISIBLE);
        } else if (!(animDrawable = (AnimationDrawable) ivChat.getDrawable()).isRunning()) {
            animDrawable.start();
        }
        ivHangUp.setOnClickListener(view -> showHangupConfirm(view));
        refreshLianMaiState(uid, level);
    }

    private void setSoundLevel(int volume) {
        agoraEngine.setPlaybackVolume(volume);
    }

    private void onClearClick(View view) {
        msgAdapter.scrollToBottom();
    }

    /**
     * Does nothing when anchorInfo is null. If the current uid is already the anchor, it shows a
     * toast instead of updating the status.
     */
    private void onSwitchUserClick(PopupWindow popup, View view) {
        popup.dismiss();
        if (anchorInfo == null) {
            return;
        }
        if (currentUid == anchorInfo.getUid().intValue()) {
            showToast(hostActivity.getString(2131820639));
            return;
        }
        updateLiveStatus(2);
    }

    /**
     * In the queue, index 1 shows "二", index 2 shows "三", and any other index shows nothing. Out
     * of the queue, channelList sizes 0 to 3 are handled, size 3 disables adding, and larger sizes
     * leave the views unchanged.
     */
    private void updateMicSlots(final TextView tvSelected, TextView tvAdd, TextView tvPaid, RelativeLayout addMicLayout) {
        boolean inQueue = isInQueue(anchorInfo.getUid());
        final int index = indexOfItem(anchorInfo.getUid());
        tvAdd.setVisibility(inQueue ? View.GONE : View.VISIBLE);
        addMicLayout.setVisibility(inQueue ? View.VISIBLE : View.GONE);
        if (inQueue) {
            String number = "三";
            if (index == 1) {
                number = "二";
            } else if (index == 2) {
                number = "三";
            } else {
                number = "";
            }
            tvSelected.setText(String.format(hostActivity.getString(2131820834), number));
            tvPaid.setText(String.format(hostActivity.getString(2131820680), number));
        } else {
            if (channelList.size() == 0) {
                tvSelected.setText(hostActivity.getString(2131820826));
                tvAdd.setText(hostActivity.getString(2131821165));
                tvAdd.setBackgroundResource(2131231044);
                tvAdd.setEnabled(true);
            } else if (channelList.size() == 1) {
                tvSelected.setText(String.format(hostActivity.getString(2131820828), "二"));
                tvAdd.setText(hostActivity.getString(2131821165));
                tvAdd.setBackgroundResource(2131231044);
                tvAdd.setEnabled(true);
            } else if (channelList.size() == 2) {
                tvSelected.setText(String.format(hostActivity.getString(2131820828), "三"));
                tvAdd.setText(hostActivity.getString(2131821165));
                tvAdd.setBackgroundResource(2131231044);
                tvAdd.setEnabled(true);
            } else if (channelList.size() == 3) {
                tvSelected.setText(hostActivity.getString(2131820827));
                tvAdd.setText(hostActivity.getString(2131821178));
                tvAdd.setBackgroundResource(2131231041);
                tvAdd.setEnabled(false);
            }
        }
    }

    /**
     * Null or empty input gives "". Longer input keeps maxLength chars plus "...", so with max 8,
     * "0123456789" becomes "01234567...".
     */
    private String ellipsize(String content, int maxLength) {
        return TextUtils.isEmpty(content) ? "" : content.length() > maxLength ? content.substring(0, maxLength) + "..." : content;
    }

    private void loadUserState(final int type) {
        (new ServiceHolder()).getApi().followUser(String.valueOf(hostProfile.getUid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RationalConsumeCallback(this, type));
    }

    /**
     * Sends the held message at most once. The flag is cleared before sending, so a send that
     * re-enters here finds it false and does not resend.
     */
    private void flushPendingMsgs() {
        if (agoraEngine.enabled) {
            agoraEngine.enabled = false;
            if (agoraEngine.currentMessage != null) {
                agoraEngine.sendMessage(agoraEngine.currentMessage);
                agoraEngine.currentMessage = null;
            }
        }
    }

    /**
     * Zero hides the tip. Counts above 99 show as "99+".
     */
    private void updateUnreadTip(int count) {
        if (count == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText("● " + (count > 99 ? "99+" : count) + "条新消息");
        }
    }

    /**
     * Applies only on the anchor side, with a positive fan level and a non-patrol sender. When any
     * condition fails, the view is left as it was, not hidden.
     */
    private void showFanLevel(LiveMsgEntity msg, TextView tvProcess) {
        if (msg != null && tvProcess != null && isAnchor && msg.getUserInfo() != null
                && msg.getUserInfo().getFanLevel() > 0
                && msg.getIdentifier() != 3) {
            tvProcess.setVisibility(View.VISIBLE);
            tvProcess.setText(msg.getUserInfo().getFanLevel() + "");
        }
    }

    /**
     * Fetches the remaining balance. connectSeconds is recorded at fetch time so the balance check
     * can measure elapsed time from that point. A JSON parse error escapes onSuccess as an
     * unchecked exception.
     */
    private void loadVoiceInfo() {
        (new ServiceHolder()).getApi().getVoiceConnectInfo(channelName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onSuccess(JsonObject s) {
                if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                    try {
                        VoiceConnectedEntity entity = new VoiceConnectedParser().parse(s.toString());
                        if (entity != null) {
                            balanceSeconds = entity.getTime();
                            // Baseline for elapsed time, for example a fetch at 120 s with 600 s
                            // of balance runs out at 720 s.
                            connectStartSeconds = connectSeconds;
                            scheduleBalanceCheck();
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
