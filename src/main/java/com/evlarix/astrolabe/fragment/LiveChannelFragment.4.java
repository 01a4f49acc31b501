package com.evlarix.astrolabe.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveChatActivity;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.RechargeActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.api.ItemListResponse;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.parser.NamedItemListParser;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.UnconnectedBody2;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.mvp.presenter.GiftQueueManager;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.AvatarUrlUtil;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Live room page fragment. It holds the view bindings, chat and viewer adapters, and the lianmai
 * connection state driven by connectState.
 */
public class LiveChannelFragment extends BaseFragment {
    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;

    @BindView(R.id.tv_beauty)
    TextView tvBeauty;

    @BindView(R.id.iv_broadcast_close)
    ImageView ivClose;

    @BindView(R.id.iv_live_min)
    ImageView ivLiveMin;

    @BindView(R.id.tv_broadcast_action)
    TextView tvAction;

    @BindView(R.id.tv_live_notice)
    TextView tvNotice;

    @BindView(R.id.im_prof)
    CircleImageView anchorAvator;

    @BindView(R.id.iv_public_chat)
    ImageView ivImgAction;

    @BindView(R.id.tv_chat)
    TextView tvChat;

    @BindView(R.id.tv_lianmai)
    TextView tvLianMai;

    @BindView(R.id.tv_unread_tip)
    TextView tvUnread;

    @BindView(R.id.iv_givegift_btn)
    ImageView ivGift;

    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;

    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    @BindView(R.id.ll_lm_action_layout)
    LinearLayout lmActionLayout;

    @BindView(R.id.ll_top_tip)
    LinearLayout queueLayout;

    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;

    @BindView(R.id.rl_lianmai_layout)
    RelativeLayout lmUserLayout;

    @BindView(R.id.ll_left)
    LinearLayout leftLayout;

    @BindView(R.id.civ_lm_user)
    CircleImageView lmUserAvator;

    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;

    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;

    @BindView(R.id.ll_lianmai_layout)
    LinearLayout lmLayout;

    @BindView(R.id.tv_end_lianmai)
    ImageView tvHangup;

    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;

    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;

    @BindView(R.id.tv_person_enter)
    TextView tvEnterPolice;

    @BindView(R.id.ll_enter_info)
    LinearLayout enterLayout;

    @BindView(R.id.tv_recharge)
    TextView tvRecharge;

    @BindView(R.id.list_channel)
    RecyclerView listChannel;

    @BindView(R.id.list_viewer)
    RecyclerView listViewer;


    /**
     * Static, so it is shared by every instance of this fragment. Callbacks that can arrive late
     * check it for null and isFinishing() before they touch views.
     */
    private static Activity hostActivity;
    private LiveRtcManager agoraEngine;
    private LiveCallback liveCallback;
    private AnimationDrawable animDrawable;
    private String channelId;
    private String channelName;
    private LivePreEntity liveEntity;
    private SoundPool soundPool;
    private LiveChatAdapter msgAdapter;
    private LiveViewerAdapter viewerAdapter;
    private Dialog callDialog;
    private String speakerName;
    private int currentUid;
    private GiftQueueManager presenter;
    private ArrayList<ItemListResponse.Item> channelList = new ArrayList<>();
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private ArrayList<Integer> blockedUids = new ArrayList<>();

    private int connectSeconds;
    /**
     * Selects the branch in onLianmaiStateChanged: 2 and 1 show the connected controls and 0 shows
     * the waiting user. Both failure handlers reset it to 0.
     */
    private int connectState = 0;
    private String pageName = "livepage";
    private boolean isAnchor;
    private boolean isMuted = false;
    private boolean isAudioMuted = false;
    private boolean beautyEnabled = false;
    private boolean beautyEnabled2;
    private int freeMinutes = 0;
    int callPrice;
    private int connectCount;
    private int callMode = 3;
    private boolean connected;
    private int lianmaiMode = 0;
    private Timer countdownTimer;
    private Timer connectTimer;
    private String avatarUrl;
    private String bgImgUrl;
    private LiveMagicVoieDialog magicVoiceDialog;
    LiveUserResp anchorInfo;
    private VoiceConnectedEntity voiceConnectedEntity;

    private Dialog closeDialog;
    private TextView rechargeHintText;
    private TextView followHintText;
    private Button btnConfirm;
    private TextView tipText;
    TextView timeText;

    LiveUserResp hostProfile;

    /**
     * Requires liveEntity, hostActivity, agoraEngine and the bound views to be set. Both adapters
     * get the same limit-change mapping below.
     */
    private void setupViews() {
        if (!PreferenceHelper.isGiftShow()) {
            rlRank.setVisibility(View.GONE);
            ivGift.setVisibility(View.GONE);
        }
        showInfoDialog();
        lmLayout.setVisibility(View.GONE);
        adjustLayoutForSmallScreen();
        LinearLayoutManager viewerLayoutManager = new LinearLayoutManager(hostActivity);
        viewerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(viewerLayoutManager);

        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(hostActivity);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listChannel.setLayoutManager(chatLayoutManager);

        viewerAdapter = new LiveViewerAdapter(hostActivity, listViewer);
        viewerAdapter.setRoomId(liveEntity.getChannel());
        viewerAdapter.setDialogTag(pageName);
        viewerAdapter.setCanManage(isAnchor);
        viewerAdapter.setListener(new LiveViewerAdapter.ProfileListener() {
            @Override
            public void onError(ApiException e) {
                agoraEngine.showToast(e.getMessage());
            }

            @Override
            public void onLimitChanged(int uid, int limitType, boolean isEnable) {
                LiveMsgEntity msgEntity = new LiveMsgEntity();
                msgEntity.setTargetUid(uid);
                // limitType 1 maps to type 11 when enabling and 13 when disabling. limitType 2
                // always maps to 12 whatever isEnable is. Any other limitType still sends the
                // message, with no type set.
                if (limitType == 1) {
                    if (isEnable) {
                        msgEntity.setType(11);
                    } else {
                        msgEntity.setType(13);
                    }
                } else if (limitType == 2) {
                    msgEntity.setType(12);
                }
                agoraEngine.sendMessage(msgEntity);
            }
        });
        listViewer.setAdapter(viewerAdapter);

        msgAdapter =
                new LiveChatAdapter(
                        hostActivity,
                        listChannel);
        msgAdapter.setRoomId(liveEntity.getChannel());
        msgAdapter.setDialogTag(pageName);
        msgAdapter.setAdmin(isAnchor);
        msgAdapter.setListener(new LiveViewerAdapter.ProfileListener() {
            @Override
            public void onError(ApiException e) {
                agoraEngine.showToast(e.getMessage());
            }

            @Override
            public void onLimitChanged(int uid, int limitType, boolean isEnable) {
                LiveMsgEntity msgEntity = new LiveMsgEntity();
                msgEntity.setTargetUid(uid);
                if (limitType == 1) {
                    if (isEnable) {
                        msgEntity.setType(11);
                    } else {
                        msgEntity.setType(13);
                    }
                } else if (limitType == 2) {
                    msgEntity.setType(12);
                }
                agoraEngine.sendMessage(msgEntity);
            }
        });
        listChannel.setAdapter(msgAdapter);
        tvUnread.setOnClickListener(this::onClearClick);
        msgAdapter.setUnreadListener(
                new LiveChatAdapter.UnreadListener() {
                    @Override
                    public void onChange(int unread) {
                        updateUnreadTip(unread);
                    }
                });
        listChannel.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The adapter scrolls to the newest message only once the user has
                        // scrolled back to the bottom.
                        if (isAtBottom(recyclerView)) {
                            msgAdapter.scrollToBottom();
                        }
                    }
                });
        LiveMsgEntity msgEntity = new LiveMsgEntity();
        LiveMsgEntity msgEntity2 = new LiveMsgEntity();
        msgEntity.setText("提倡文明用语，和平交流");
        msgEntity2.setText("主播结束连麦后才可以成功抢麦哦~");
        // isAtBottom is checked again before each add, so the second message follows the scroll
        // position left by the first.
        msgAdapter.addMessage(isAtBottom(listChannel), msgEntity);
        msgAdapter.addMessage(isAtBottom(listChannel), msgEntity2);

        tvLianMai.setVisibility(isAnchor ? View.INVISIBLE : View.VISIBLE);
        ivClose.setOnClickListener(this::onRefreshClicked);
        llBroadcastAction.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        // Only modes 1 and 2 set the action text and beauty button. Any other mode keeps the
        // layout defaults, but the click listener below is still attached.
        switch (liveEntity.getLiveMode()) {
            case 1:
                tvAction.setText("切换摄像头");
                tvBeauty.setVisibility(View.VISIBLE);
                tvBeauty.setOnClickListener(this::showBeautyDialog);
                break;
            case 2:
                tvAction.setText("切换背景图片");
                tvBeauty.setVisibility(View.GONE);
                break;
        }
        tvAction.setOnClickListener(this::onLiveModeClick);
        tvNotice.setVisibility(TextUtils.isEmpty(liveEntity.getLive_notice()) ? View.GONE : View.VISIBLE);
        tvNotice.setText(liveEntity.getNotice());
        anchorAvator.setOnClickListener(this::onAvatarClick);
        ivImgAction.setOnClickListener(this::onImgActionClick);
        tvChat.setOnClickListener(this::openChat);
        tvLianMai.setOnClickListener(this::onGiveTimeClick);
        rootLayout.setOnClickListener(this::onHeartClick);
        ivGift.setOnClickListener(this::openGiftPage);
        ivLiveMin.setOnClickListener(this::minimizeLive);
        // This runs after the gift-visibility preference check, so for the anchor INVISIBLE
        // replaces any earlier GONE and the button keeps its layout space.
        if (isAnchor) {
            ivGift.setVisibility(View.INVISIBLE);
        }
        if (isAnchor) {
            tvRtcCheck.setVisibility(View.VISIBLE);
            tvRtcCheck.setOnClickListener(this::onCloseClick);
        }
    }

    private void onRechargeClick(View view) {
        startRecharge(3);
    }

    private void onAvatarClick(View view) {
        // Does nothing until both the adapter and the host profile have been set.
        if (viewerAdapter != null && hostProfile != null) {
            viewerAdapter.loadProfile(hostProfile.getUid(), true);
        }
    }

    private void onCloseDialogClick(View view) {
        // callDialog must already exist. The status bar is restored before the dismiss.
        if (callDialog.isShowing()) {
            LiveRoomActivity.statusBarListener.update(hostActivity);
            callDialog.dismiss();
        }
    }

    private void loadLmAvatar(LiveMsgEntity entity) {
        // getAvatar() must be non-null. Avatars on this host are replaced by a URL looked up by
        // uid; all others use getLmAvatar.
        if (entity.getAvatar().contains("thirdwx.qlogo.cn")) {
            String realUrl = AvatarUrlUtil.getInstance().getAvatarUrl(String.valueOf(entity.getUid()));
            Glide.with(getContext())
                    .load(AstroUtils.appendSuffix(realUrl, AstroUtils.m2Suffix))
                    .d()
                    .into(lmUserAvator);
        } else {
            Glide.with(getContext())
                    .load(AstroUtils.appendSuffix(entity.getLmAvatar(), AstroUtils.m2Suffix))
                    .d()
                    .into(lmUserAvator);
        }
    }

    private void loadQueueList() {
        new ServiceHolder()
                .getService()
                .getLianmaiQueue(liveEntity.getChannel())
                .s(a.b())
                .l(b_2.b())
                .c(
                        new ApiObserver<JsonObject>() {
                            @Override
                            public void onFailure(ApiException e) {
                                if (hostActivity != null
                                        && !hostActivity.isFinishing()
                                        && isAdded()) {
                                    agoraEngine.showToast(e.getDetail());
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccess(JsonObject jq) {
                                // The response can arrive after the fragment is detached or the
                                // activity is finishing, so views are touched only while both are
                                // alive. A null parse result leaves the UI unchanged.
                                if (hostActivity != null
                                        && !hostActivity.isFinishing()
                                        && jq != null
                                        && isAdded()) {
                                    NamedItemListParser parser = new NamedItemListParser();
                                    ItemListResponse response = parser.parse(jq.toString());
                                    if (response != null) {
                                        queueLayout.setVisibility(View.VISIBLE);
                                        // The list is replaced, not merged. Its first item is
                                        // taken as the current connected user. connectSeconds of 0
                                        // picks view mode 0, otherwise mode 1.
                                        channelList = response.getItems();
                                        updateQueueAvatars(channelList);
                                        if (channelList.size() > 0) {
                                            currentUid = channelList.get(0).getId();
                                            avatarUrl = channelList.get(0).getContent();
                                            if (connectSeconds == 0) {
                                                updateLianMaiView(currentUid, 0);
                                            } else {
                                                updateLianMaiView(currentUid, 1);
                                            }
                                        } else {
                                            // An empty queue stops the connect timer and hides the
                                            // queue tip and left panel before the button is reset.
                                            if (connectTimer != null) {
                                                connectTimer.cancel();
                                            }
                                            leftLayout.setVisibility(View.GONE);
                                            tvTopTip.setVisibility(View.INVISIBLE);
                                            resetLianMaiButton();
                                        }
                                    }
                                }
                            }
                        });
    }

    private void sendUnconnected(int type) {
        // Fire-and-forget: success and failure are both ignored.
        new ServiceHolder()
                .getService()
                .reportUnconnected(channelName, new UnconnectedBody2(type))
                .s(a.b())
                .l(b_2.b())
                .c(
                        new ApiObserver<JsonObject>() {
                            @Override
                            public void onFailure(ApiException e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                            }
                        });
    }

    private void showEnterMessage2(LiveMsgEntity msgEntity) {
        // beautyEnabled2 works as a busy flag for the entry banner. The first message sets it and
        // is shown at once, and later ones wait in chatQueue. Nothing in this method clears it, so
        // the queue is passed to slideInMsgView for 1200.
        if (beautyEnabled2) {
            chatQueue.addLast(msgEntity);
        } else {
            beautyEnabled2 = true;
            showEnterMessage(msgEntity);
            if (msgEntity.getIdentifier() == 3) {
                slideInMsgView(tvEnterPolice, 1200, chatQueue);
            } else {
                enterLayout.setVisibility(View.VISIBLE);
                slideInMsgView(enterLayout, 1200, chatQueue);
            }
        }
    }

    private void requestStopLianmai() {
        // Fire-and-forget stop request with body type 1; the result is ignored, so the local reset
        // in the callers does not wait for it.
        new ServiceHolder()
                .getService()
                .stopLianmai(channelName, new UnconnectedBody2(1))
                .s(a.b())
                .l(b_2.b())
                .c(
                        new ApiObserver<JsonObject>() {
                            @Override
                            public void onFailure(ApiException e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                            }
                        });
    }


    private void onHangupClick(View view) {
        // Puts callMode back to its initial value 3 before the leave message is sent.
        callMode = 3;
        sendLeaveMessage();
    }

    private void onImgActionClick(View view) {
        onPageVisible(false);
    }

    /**
     * Drops to client role 2 and cancels timers before telling the server, so the local state is
     * already reset if the request fails. Unlike onConnectFailed, this also hides lmLayout.
     */
    private void onMicPermissionFail() {
        connectState = 0;
        agoraEngine.setClientRole(2);
        lmLayout.setVisibility(View.GONE);
        agoraEngine.showToast("抢麦失败！请检查麦克风权限，多次失败请重进直播间！");
        cancelTimers();
        requestStopLianmai();
    }

    private void showViewerProfile() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        // For the anchor this ends the room: it clears the liveRoomOpen flag, leaves the channel
        // and never shows the dialog.
        if (isAnchor) {
            agoraEngine.showToast("直播已结束");
            MyApplication.getInstance();
            MyApplication.liveRoomOpen = false;
            leaveChannel();
            return;
        }
        if (hostProfile == null) {
            return;
        }
        // The dialog is built once and reused. Name, avatar, follower count and follow state are
        // read only at build time, so later changes to hostProfile are not shown.
        if (closeDialog == null) {
            closeDialog = new Dialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            Window window = closeDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.x = 0;
            wl.y = 0;
            wl.gravity = Gravity.CENTER;
            wl.dimAmount = 0.7f;
            window.setAttributes(wl);
            closeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            closeDialog.setContentView(R.layout.liveroom_visitor);
            // Outside touches do not dismiss the dialog; back and other keys go through
            // onDialogKey.
            closeDialog.setCanceledOnTouchOutside(false);
            TextView userName = closeDialog.findViewById(R.id.user_name);
            userName.setText(hostProfile.getNickname());
            CircleImageView userAvatar = closeDialog.findViewById(R.id.user_avatar);
            Glide.with(getContext())
                    .load(hostProfile.getAvatar())
                    .d()
                    .into(userAvatar);
            rechargeHintText = closeDialog.findViewById(R.id.text_recharge_hint);
            followHintText = closeDialog.findViewById(R.id.text_follow_hint);
            btnConfirm = closeDialog.findViewById(R.id.btn_invite);

            rechargeHintText.setText(hostProfile.getFollowerCnt() + "粉丝");

            if (hostProfile.getIsFollow()) {
                followHintText.setVisibility(View.GONE);
                btnConfirm.setText("已关注");
                btnConfirm.setBackgroundResource(R.drawable.shape_solid_1a05);
                btnConfirm.setTextColor(hostActivity.getColor(R.color.gray2));
            } else {
                followHintText.setVisibility(View.VISIBLE);
                btnConfirm.setText("+ 关注");
                btnConfirm.setBackgroundResource(R.drawable.shape_stroke_b8);
                btnConfirm.setTextColor(hostActivity.getColor(R.color.blue));

            }

            btnConfirm.setOnClickListener(this::onInviteClick);
            closeDialog.findViewById(R.id.btn_reject).setOnClickListener(this::onRejectClick);
            closeDialog.setOnKeyListener(this::onDialogKey);
        }
        if (!closeDialog.isShowing()) {
            closeDialog.show();
        }
    }

    private void subscribeGiveSuccess() {
        // Passing this as owner ties the subscription to the fragment's lifecycle.
        LiveEventBusHelper.observeWithOwner(
                LiveMsgEntity.class,
                "live_give_success",
                this,
                new LiveChannelMsgShower(this));
    }


    private void onLianmaiStateChanged(LiveMsgEntity entity) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        // A duration of 0 shows the welcome banner. In state 2 it also checks voice status and
        // schedules the balance check, while a non-zero duration loads voice info instead. Either
        // way the connect timer starts from this duration.
        if (entity.getLiveLMDuartionTime() == 0) {
            showWelcomeBanner(entity);
        }
        switch (connectState) {
            // Both connected states cancel any running countdown and set appReady. Only this state
            // keeps the recharge button and shows the voice changer.
            case 2:
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                MyApplication.appReady = true;
                tvLianMai.setVisibility(View.INVISIBLE);
                updateLmLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                ivChangeVoice.setVisibility(View.VISIBLE);
                resetAudioState();
                if (entity.getLiveLMDuartionTime() == 0) {
                    checkVoiceConnectStatus();
                    scheduleBalanceCheck();
                } else {
                    loadVoiceInfo();
                }
                startConnectTimer(entity.getLiveLMDuartionTime());
                bindControlButtons();
                break;
            case 1:
                MyApplication.appReady = true;
                showChatingUser(entity);
                updateLmLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                tvRecharge.setVisibility(View.GONE);
                ivChangeVoice.setVisibility(View.GONE);
                resetAudioState();
                startConnectTimer(entity.getLiveLMDuartionTime());
                // The entrance sound plays only when the duration is non-zero, which is the
                // opposite of the banner condition above.
                if (entity.getLiveLMDuartionTime() > 0) {
                    playEntranceSound();
                }
                bindControlButtons();
                break;
            // The click listener captures this entity, so each state-0 event rebinds it to the
            // latest one.
            case 0:
                lmLayout.setVisibility(View.GONE);
                lmUserLayout.setVisibility(View.VISIBLE);
                loadLmAvatar(entity);
                lmUserLayout.setOnClickListener((view) -> onEntityClick(entity, view));
                break;
        }
    }

    private void showReportDialog() {
        // Does nothing until the host profile has loaded.
        if (hostProfile == null) {
            return;
        }
        DialogUtils2.Companion
                .showAnchorDialog(
                        hostActivity,
                        hostProfile.getAvatar(),
                        hostProfile.getIsFollow(),
                        hostProfile.getUid(),
                        (action, roomId, dialog) -> {
                            onDialogConfirm(action, roomId, dialog);
                        });
    }

    private void onToggleMute(View view) {
        // The flag is flipped before the engine call. A negative return flips it back so it keeps
        // matching the engine's mute state, and the icon is redrawn only on success.
        isAudioMuted = !isAudioMuted;
        int ret = agoraEngine.muteLocalAudio(isAudioMuted);
        if (ret < 0) {
            agoraEngine.showToast("切换是否静音失败");
            isAudioMuted = !isAudioMuted;
        } else {
            updateDisAudioIcon();
        }
    }

    private void openChat(View view) {
        Intent it = new Intent();
        it.setClass(hostActivity, LiveChatActivity.class);
        it.putExtra("content", channelId);
        // Starts the chat page with request code 1.
        this.startActivityForResult(it, 1);
    }

    /**
     * Redraws both audio icons from the current flags before attaching listeners. Both connected
     * states call this, so the listeners are replaced, not added twice.
     */
    private void bindControlButtons() {
        updateDisAudioIcon();
        updateOutAudioIcon();
        tvRecharge.setOnClickListener(this::onRechargeClick);
        tvHangup.setOnClickListener(this::onHangupClick);
        ivDisAudio.setOnClickListener(this::onToggleMute);
        ivOutAudio.setOnClickListener(this::toggleSpeaker);
        ivChangeVoice.setOnClickListener(this::showMagicVoice);
    }

    /**
     * Posts the invite dialog 5000 ms later, only when lianmaiMode is 1 and the anchor's chat type
     * is 1. new Handler() binds to the calling thread's Looper, so this must run on a Looper
     * thread.
     */
    private void scheduleDelayedAction() {
        if (anchorInfo == null) {
            return;
        }
        if (lianmaiMode == 1 && anchorInfo.getChatType() == 1) {
            Handler handler = new Handler();
            handler.postDelayed(this::showLiveInviteDialog, 5000);
        }
    }

    private void openRecharge(int requestCode, boolean isDefault) {
        // A country code of "-1" stops here with a toast before the recharge page opens.
        // getCountryCode() must not return null.
        if (PreferenceHelper.getCountryCode().equals("-1")) {
            agoraEngine.showToast("获取信息失败，请重启APP");
            return;
        }
        Intent it = new Intent(hostActivity, RechargeActivity.class);
        it.putExtra("remind", "*通话后免费时长优先扣除");
        it.putExtra("isDefault", isDefault);
        it.putExtra("r", pageName);
        if (voiceConnectedEntity != null) {
            // The pay config extra is sent only once voiceConnectedEntity has been loaded.
            it.putExtra("payconfig", voiceConnectedEntity);
        }
        // callPrice is divided by 100.0 and passed as a double, e.g. 1500 becomes 15.0.
        it.putExtra("value", callPrice / 100.);
        startActivityForResult(it, requestCode);
    }

    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp userResp);
    }

    /**
     * Same reset sequence as onMicPermissionFail, except that lmLayout is left as it is.
     */
    private void onConnectFailed() {
        connectState = 0;
        agoraEngine.setClientRole(2);
        agoraEngine.showToast("连麦失败！请检查麦克风权限，多次失败请重进直播间！");
        cancelTimers();
        requestStopLianmai();
    }

}
