package com.evlarix.astrolabe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R2;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.StarBody;
import com.evlarix.astrolabe.entity.StatusBody;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.mvp.presenter.GiftQueueManager;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import stat.util.StatLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

public class LiveChannelFragment extends BaseFragment {

    int connectCount;

    public LiveRoomActivity.VolumeListener roomCallback;

    @BindView(R2.id.rl_root)
    RelativeLayout rootLayout;

    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LiveViewerAdapter viewerAdapter;
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private LiveChatAdapter msgAdapter;

    LiveUserResp hostProfile;

    private ArrayList<Integer> blockedUids = new ArrayList<>();

    private boolean isAnchor;

    private Dialog confirmDialog2;
    private CircleImageView avatarView;
    private CircleImageView guestAvatar;
    private TextView acceptText;
    private TextView connectText;
    private TextView giveCountText;
    private TextView endText;

    private VoiceConnectedEntity voiceConnectedEntity;
    private GiftQueueManager presenter;

    final RtmChannelListener channelListener;
    private LivePreEntity liveEntity;
    private static Activity hostActivity;
    private String channelId;
    private String channelName;
    private String bgImgUrl;

    private LiveCallback liveCallback;
    private SoundPool soundPool;

    private int connectState = 0;

    private String pageName = "livepage";

    private String logTag;

    private LiveRtcManager agoraEngine;
    private int currentUid;
    private int connectSeconds;

    /**
     * agoraStatus holds the other side's figures and localStatus the own. Both are filled only
     * when the role is 1.
     */
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private AgoraStatusBean localStatus = new AgoraStatusBean();

    private void showLinkDialog(String hostAvatar, String userAvatar, int talkTimeTotal) {

        if (getContext() == null) {
            return;
        }
        // The dialog and its views are built once and reused. Later calls only reload the avatars
        // and texts. setContentView must come before the findViewById calls or they return null.
        if (confirmDialog2 == null) {
            confirmDialog2 = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = confirmDialog2.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            confirmDialog2.getWindow().setAttributes(params);
            confirmDialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            confirmDialog2.setContentView(2131493001);
            confirmDialog2.setCanceledOnTouchOutside(false);
            acceptText = confirmDialog2.findViewById(2131297961);
            giveCountText = confirmDialog2.findViewById(2131298131);
            avatarView = confirmDialog2.findViewById(2131297182);
            guestAvatar = confirmDialog2.findViewById(2131297187);
            connectText = confirmDialog2.findViewById(2131298082);
            endText = confirmDialog2.findViewById(2131297963);


            // The accept listener is bound once with the dialog. The end listener below is rebound
            // on every call.
            acceptText.setOnClickListener(this::dismissPromptDialog);

            // Dismissing the dialog restores the status bar. The link popup does the same on
            // dismiss.
            confirmDialog2.setOnDismissListener(dialog -> LiveRoomActivity.statusBarListener.restoreStatusBar(hostActivity));
        }

        if (!TextUtils.isEmpty(hostAvatar)) {
            Glide.with(getContext()).load(hostAvatar).d().h().into(avatarView);
        }

        if (!TextUtils.isEmpty(userAvatar)) {
            Glide.with(getContext()).load(userAvatar).d().h().into(guestAvatar);
        }
        // talkTimeTotal is divided by 100 for display: 250 shows as "2.5" and 300 as "3.0".
        float v = talkTimeTotal / 100f;
        connectText.setText("与主播连麦 " + v);
        endText.setOnClickListener(this::onRetryDismissClick);
        // Calling again while the dialog is visible refreshes its content without showing it
        // twice.
        if (!confirmDialog2.isShowing()) {
            confirmDialog2.show();
        }

    }

    private void initGiftView() {
        // A new queue manager is made when there is none or when its container has lost its
        // context or view. An existing manager is reused otherwise.
        if (presenter == null || presenter.getContainer().getContext() == null || presenter.getView() == null) {
            presenter = new GiftQueueManager(llGift);
            presenter.start();
        }
    }

    private boolean isSpeakerOn = true;

    /**
     * The flag flips before the call and flips back when setSpeakerphone returns a negative code.
     * It therefore always matches the last setting that succeeded, and the icon is redrawn only
     * then.
     */
    private void toggleSpeaker(View v) {
        isSpeakerOn = !isSpeakerOn;
        int error = agoraEngine.setSpeakerphone(isSpeakerOn);
        if (error < 0) {
            isSpeakerOn = !isSpeakerOn;
            agoraEngine.showToast("切换是否外放失败");
        } else {
            updateOutAudioIcon();
        }
    }

    @BindView(R2.id.ll_gift)
    LinearLayout llGift;
    @BindView(R2.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    LiveUserResp anchorInfo;

    private void onGiveTimeClick(View v) {
        tvTipGiveTime.setVisibility(View.GONE);
        if (anchorInfo != null && hostProfile != null) {
            int chatType = anchorInfo.getChatType();
            // Chat type 1 loads state 0 and any other type loads state 1. Without both anchorInfo
            // and hostProfile the click only hides the tip.
            if (chatType == 1) {
                loadUserState(0);
            } else {
                loadUserState(1);
            }
        }
    }


    private void giveStar(int starNum, Dialog starPopup) {
        new ServiceHolder().getService().sendStar(channelName, new StarBody(starNum)).s(e.b.a.h.a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Results are dropped once the activity is finishing or the fragment is
                        // detached, so no dialog or toast targets a dead window.
                        if (hostActivity != null && !hostActivity.isFinishing() && result != null && isAdded()) {
                            String status = result.get("status").getAsString();
                            // Status "0" is success: the star popup closes and the rating dialog
                            // opens. Any other status shows the server's msg and leaves the popup
                            // open.
                            if ("0".equals(status)) {
                                starPopup.dismiss();
                                String data = result.get("data").getAsString();
                                // The score picked in the rating dialog is submitted together with
                                // channelName.
                                DialogUtils2.Companion.showResultDialog(hostActivity, starNum, data, (type, score, dialog) -> submitMark(score, channelName, dialog));
                            } else {
                                showToast(result.get("msg").getAsString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                            showToast(error.getDetail());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @SuppressLint("StringFormatMatches")
    final void showLinkPopup() {
        if (anchorInfo == null) {
            return;
        }
        if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
            return;
        }

        // Opening the popup is refused only when the user is first in the queue. A later queue
        // position still opens it.
        if (isInQueue(anchorInfo.getUid())) {
            int i = indexOfItem(anchorInfo.getUid());
            if (i == 0) {
                showToast(hostActivity.getString(2131820639));
                return;
            }
        }
        // 用来加载弹出窗的布局
        View popupView = LayoutInflater.from(getBaseActivity()).inflate(2131493258, null);
        // The popup spans the full width at content height and is anchored to the bottom centre of
        // rootLayout.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // Focusable lets the popup take key input. Outside touches do not dismiss it, so it closes
        // only through its own buttons or back.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 设置背景透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(2131886365);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.findViewById(2131296929).setOnClickListener(v -> popupWindow.dismiss());


        CircleImageView avatar1 = popupView.findViewById(2131296527);
        CircleImageView avatar2 = popupView.findViewById(2131296529);
        TextView connectStateText = popupView.findViewById(2131297844);
        TextView connectStateText3 = popupView.findViewById(2131297845);
        TextView statusText = popupView.findViewById(2131297883);
        TextView tipText = popupView.findViewById(2131297843);
        TextView confirmView = popupView.findViewById(2131297891);
        RelativeLayout topLayout = popupView.findViewById(2131297475);
        TextView tvGiveGift = popupView.findViewById(2131297784);
        TextView tvCancel = popupView.findViewById(2131297910);
        // 关闭按钮
        ImageView closeButton = popupView.findViewById(2131296929);
        // The empty-string concatenation turns the price into text. TextView.setText with a plain
        // int would look it up as a string resource instead.
        connectStateText.setText("" + anchorInfo.getChatShortPrice());
        // the string resource is formatted first, then passed through String.format once more
        connectStateText3.setText(String.format(hostActivity.getString(2131820836, anchorInfo.getChatShortMin())));
        if (!TextUtils.isEmpty(hostProfile.getAvatar())) {
            Glide.with(hostActivity).load(hostProfile.getAvatar()).into(avatar2);
        }

        if (!TextUtils.isEmpty(anchorInfo.getAvatar())) {
            Glide.with(hostActivity).load(anchorInfo.getAvatar()).into(avatar1);
        }
        updateMicSlots(statusText, confirmView, tipText, topLayout);
        closeButton.setOnClickListener(v -> popupWindow.dismiss());
        confirmView.setOnClickListener(v -> onPopupConfirm(popupWindow, v));
        tvGiveGift.setOnClickListener(v -> onSwitchUserClick(popupWindow, v));

        tvCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> LiveRoomActivity.statusBarListener.restoreStatusBar(hostActivity));
    }

    /**
     * Engine callbacks arrive off the main thread. Anything that touches views or fragment state
     * is wrapped in postToMainThread. The quality callbacks only record into the status beans and
     * post an event, so they stay on the callback thread. The method returns early when
     * hostActivity is null and otherwise needs liveEntity set.
     */
    private void initAgoraEngine() {
        if (hostActivity == null) {
            return;
        }
        LiveEventBusHelper.observeStringEvent("agora_login_fail", this, new LiveChannelStringConsumer(this));
        agoraEngine.init(hostActivity, liveEntity.getLiveMode(), buildEncoderConfig(liveEntity), new IRtcEngineEventHandler() {
            @Override
            public void onAudioRouteChanged(int routing) {
                StatLogger.logInfo(logTag, "onAudioRouteChanged:" + routing);
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    localStatus.setRouting(routing);
                    // The int posted with agora_check_quality says which field just changed: 0
                    // mute, 1 and 2 the other side's audio and network, 4 and 5 the own audio and
                    // network, 6 routing, 7 local audio, 8 connection. These are posted only when
                    // the role is 1.
                    LiveEventBusHelper.postInt("agora_check_quality", 6);
                }
            }

            @Override
            public void onClientRoleChanged(final int oldRole, final int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                postToMainThread(() -> {
                    // While connectSeconds is above zero, role changes are ignored entirely, so a
                    // running connection is not restarted or failed by a late callback.
                    if (connectSeconds > 0) {
                        return;
                    }
                    StatLogger.logDebugWithTag(logTag, "onClientRoleChanged");
                    // A role change is acted on only while connectState is 2. Success means
                    // exactly audience to broadcaster. Any other pair, such as broadcaster to
                    // audience, takes the failure branch.
                    if (connectState == 2) {
                        boolean success = oldRole == Constants.CLIENT_ROLE_AUDIENCE && newRole == Constants.CLIENT_ROLE_BROADCASTER;
                        if (anchorInfo == null) {
                            return;
                        }
                        int micState = anchorInfo.getChatType();
                        // With chat type 1 the connection starts locally: status check, a
                        // countdown from 0, and the mic view for currentUid. Otherwise a type 6
                        // message is sent to the channel and also passed to handleChannelMsg here.
                        if (success) {
                            if (micState == 1) {
                                checkVoiceConnectStatus();

                                startCountdown(0);
                                updateLianMaiView(currentUid, 1);
                            } else {
                                LiveMsgEntity msgEntity = new LiveMsgEntity();
                                msgEntity.setType(6);
                                msgEntity.setUid(anchorInfo.getUid());
                                msgEntity.setLmId(anchorInfo.getUid());
                                msgEntity.setName(anchorInfo.getNickname());
                                msgEntity.setLmChannel(channelName);
                                msgEntity.setLmAvatar(anchorInfo.getAvatar());
                                fillUserInfo(msgEntity);
                                agoraEngine.sendMessage(msgEntity);
                                handleChannelMsg(msgEntity);
                            }

                        } else {
                            // On failure, chat type 0 goes to onMicPermissionFail and every other
                            // type goes to onConnectFailed.
                            if (micState == 0) {
                                onMicPermissionFail();
                            } else {
                                onConnectFailed();
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                postToMainThread(LiveChannelFragment.this::onNetworkError);
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                StatLogger.logInfo(logTag, "onConnectionStateChanged:" + state + "|reason:" + reason);
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    localStatus.setNetState(state);
                    localStatus.setNetReason(reason);
                    LiveEventBusHelper.postInt("agora_check_quality", 8);
                }
            }

            @Override
            public void onError(final int errorCode) {
                super.onError(errorCode);
                postToMainThread(() -> onAgoraError(errorCode));
            }

            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);

                postToMainThread(() -> {
                    // The anchor reports live status 1 to the server; the outcome is ignored. Only
                    // video mode 1 hands the surface view to liveCallback.
                    if (isAnchor) {
                        new ServiceHolder().getService().updateLiveStatus(liveEntity.getChannel(), new StatusBody(1)).s(a.b()).l(b_2.b()).c(new ApiObserver<JsonObject>() {
                            @Override
                            public void onFailure(ApiException error) {

                            }

                            @Override
                            public void onSuccess(JsonObject result) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        if (liveCallback != null && agoraEngine.getSurfaceView() != null) {
                            if (liveEntity.getLiveMode() == 1) {
                                liveCallback.onVideoViewReady(agoraEngine.getSurfaceView());
                            }
                        }
                    }
                    // The status callback fires before the anchorInfo check, so it runs even when
                    // no enter message can be built.
                    if (liveCallback != null) {
                        liveCallback.onStatusChanged(channel, uid);
                    }
                    if (anchorInfo == null) {
                        return;
                    }
                    // Viewers announce themselves with a type 9 message and show the same entry
                    // locally through handleEnterMessage.
                    if (!isAnchor) {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(9);
                        msg.setName(anchorInfo.getNickname());
                        msg.setUid(anchorInfo.getUid());
                        msg.setTargetUid(uid);
                        msg.setAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        handleEnterMessage(msg);
                    }
                });
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
            }

            @Override
            public void onLocalAudioStateChanged(int state, int error) {
                StatLogger.logInfo(logTag, "onLocalAudioStateChanged:" + state + "|error:" + error);
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    localStatus.setLocalAudioState(state);
                    localStatus.setLocalAudioError(error);
                    LiveEventBusHelper.postInt("agora_check_quality", 7);
                }
                postToMainThread(() -> {
                    // state 3: the local audio stream failed
                    if (state == 3) {
                        // Error codes map to toasts: 1, 4 and 5 give a generic audio error, 2 asks
                        // for the voice permission, and 3 and 8 mean the microphone is busy. Other
                        // codes show no toast but still leave the room, with the code in the
                        // reason, e.g. "onLocalAudioStateChanged_2".
                        if (error == 1 || error == 4 || error == 5) {
                            showToast("本地音频出错");
                        } else if (error == 2) {
                            showToast("请开启语音权限");
                        } else if (error == 3 || error == 8) {
                            showToast("请检查麦克风是否被其他应用占用");
                        }
                        if (error != 0) {
                            leaveRoom("onLocalAudioStateChanged_" + error);
                        }
                    }
                });
            }

            @SuppressLint("NewApi")
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    // In the network quality callback uid 0 is the local user, so it fills
                    // localStatus. Every other uid overwrites the single agoraStatus.
                    if (uid == 0) {
                        localStatus.setTxQuality(txQuality);
                        localStatus.setRxQuality(rxQuality);
                        LiveEventBusHelper.postInt("agora_check_quality", 5);
                    } else {
                        agoraStatus.setTxQuality(txQuality);
                        agoraStatus.setRxQuality(rxQuality);
                        LiveEventBusHelper.postInt("agora_check_quality", 2);
                    }
                }
            }

            @Override
            public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                StatLogger.logWarnWithTag(logTag, "onRejoinChannelSuccess");
                LiveMsgEntity msg = new LiveMsgEntity();
                msg.setType(17);
                msg.setName(anchorInfo.getNickname());
                msg.setUid(anchorInfo.getUid());
                msg.setTargetUid(uid);
                msg.setAvatar(anchorInfo.getAvatar());
                fillUserInfo(msg);
                agoraEngine.sendMessage(msg);
            }

            @SuppressLint("NewApi")
            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                StatLogger.logInfo(logTag, "onRemoteAudioStats:" + stats.uid);
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    if (Objects.equals(stats.uid, MyApplication.getInstance().getUserAccountInfo().getUid())) {
                        localStatus.setRemoteAudioStatus(stats);
                        LiveEventBusHelper.postInt("agora_check_quality", 4);
                    } else {
                        agoraStatus.setRemoteAudioStatus(stats);
                        LiveEventBusHelper.postInt("agora_check_quality", 1);
                    }
                }
            }

            @Override
            public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
                // Only the STARTING state of the channel owner's uid in video mode sets up the
                // remote view. Other uids and states are ignored.
                if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
                    postToMainThread(() -> {
                        if (liveEntity.getUid() != uid) {
                            return;
                        }
                        if (liveCallback != null && agoraEngine.getSurfaceView() != null
                                && liveEntity.getLiveMode() == 1) {
                            agoraEngine.setupRemoteVideo(uid);
                            liveCallback.onVideoViewReady(agoraEngine.getSurfaceView());
                        }
                    });
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }

            @SuppressLint("NewApi")
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                StatLogger.logInfo(logTag, "onUserMuteAudio:" + uid);
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    if (Objects.equals(uid, MyApplication.getInstance().getUserAccountInfo().getUid())) {
                        localStatus.setMuted(muted);
                    } else {
                        agoraStatus.setMuted(muted);
                    }
                    LiveEventBusHelper.postInt("agora_check_quality", 0);
                }
            }

            @Override
            public void onUserOffline(final int uid, final int reason) {
                super.onUserOffline(uid, reason);
                // A user who only switched to audience is still in the channel, so only real
                // departures reach handleUserOffline.
                if (reason == Constants.USER_OFFLINE_BECOME_AUDIENCE) {
                    return;
                }
                postToMainThread(() -> handleUserOffline(uid, 4));
            }
        });
        // roomCallback is set only after the engine handler is registered, so volume updates reach
        // setSoundLevel.
        roomCallback = this::setSoundLevel;
        if (anchorInfo != null) {
            // Mode 1 joins with a video preview and mode 2 joins without one. Any other mode joins
            // no RTC channel, but the RTM channel below is still joined. Nothing is joined while
            // anchorInfo is null.
            switch (liveEntity.getLiveMode()) {
                case 1:
                    agoraEngine.joinChannelWithPreview(liveEntity.getChannel(), liveEntity.getRole(), liveEntity.getToken(), anchorInfo.getUid());
                    break;
                case 2:
                    agoraEngine.joinChannel(liveEntity.getChannel(), liveEntity.getRole(), liveEntity.getToken(), anchorInfo.getUid());
                    break;
                default:
                    break;
            }


            // The RTM channel is joined after the RTC join call, with this fragment's
            // channelListener.
            RtmManager.obtainInstance().joinChannel(liveEntity.getChannel(), channelListener, new LiveChannelRtmJoinCallback(this), new LiveChannelIntCallback(this));
        }
    }


    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp userResp);
    }


}
