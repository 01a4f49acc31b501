package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.dialog.LiveInviteDialog;
import com.evlarix.astrolabe.entity.FilterMsgBody;
import com.evlarix.astrolabe.entity.FollowRequestBody;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LiveOutBody;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem;
import com.evlarix.astrolabe.mvp.presenter.GiftQueueManager;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.chinese.LocaleUtils;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

public class LiveChannelFragment extends BaseFragment {
    /**
     * Static, so every instance shares it and it outlives the fragment. Async callbacks check it
     * for null or finishing before touching the UI.
     */
    private static Activity hostActivity;
    private GiftQueueManager presenter;
    @BindView(R.id.ivBag)
    ImageView ivBag;
    @BindView(R.id.iv_imgAction)
    ImageView ivImgAction;
    private LiveViewerAdapter viewerAdapter;
    private LiveChatAdapter msgAdapter;
    private LiveRtcManager agoraEngine;
    private LivePreEntity liveEntity;
    private String bgImgUrl;
    LiveUserResp anchorInfo;
    @BindView(R.id.rlFollowRoot)
    RelativeLayout rlFollowRoot;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvFollowed)
    TextView tvFollowed;
    @BindView(R.id.tv_lianMai)
    TextView tvLianMai;
    @BindView(R.id.tv_tipGiveTime)
    TextView tvTipGiveTime;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.tvChat)
    TextView tvChat;
    @BindView(R.id.tvTopTip)
    TextView tvTopTip;
    private LiveCallback liveCallback;
    /**
     * Anchors start at 1 and audience at 0. leaveRoom checks for 2, and every outgoing chat
     * message copies this value as its identifier.
     */
    private int connectState = 0;
    private boolean isAnchor;
    int callPrice;
    private String channelName;
    private String pageName = "livepage";
    private boolean connected;
    private LiveBeautyDialog beautyDialog;
    LiveUserResp hostProfile;

    private Dialog confirmDialog2;

    private boolean isMuted = false;
    private int connectSeconds;
    private int connectCount;
    private boolean hasJoined;
    private int freeMinutes = 0;
    /**
     * 3 is the default. Following while joined sets 5 just before leaving.
     */
    private int callMode = 3;
    private int region = 2;
    private int currentUid;
    private Handler mainHandler;
    private Dialog closeDialog;
    private Dialog exitDialog;
    private TextView dialogTopText;
    private ImageView dialogCloseIcon;
    private TextView dialogBottomText;

    private Button btnConfirm;
    private TextView followHintText;

    private String channelId;
    private Timer timer;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> messageList = new LinkedList<>();
    private LinkedList<LiveMsgEntity> messageBuffer = new LinkedList<>();
    private LinkedList<LiveMsgEntity> messageBacklog = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();

    /**
     * Only screens at most 1920 px tall and at most 480 dpi, both together, get 10sp texts and
     * 33dp bottom controls.
     */
    private void adjustLayoutForSmallScreen() {
        if (AstroUtils.getScreenHeightCompat(hostActivity) <= 1920 && AstroUtils.getScreenDensityDpi(hostActivity) <= 480) {
            tvLianMai.setTextSize(10.0F);
            tvChat.setTextSize(10.0F);
            ivImgAction.getLayoutParams().width = AstroUtils.dpToPx(hostActivity, 33.0F);
            ivImgAction.getLayoutParams().height = AstroUtils.dpToPx(hostActivity, 33.0F);
            ivGift.getLayoutParams().height = AstroUtils.dpToPx(hostActivity, 33.0F);
            ivGift.getLayoutParams().width = AstroUtils.dpToPx(hostActivity, 33.0F);
            tvChat.getLayoutParams().height = AstroUtils.dpToPx(hostActivity, 33.0F);
            tvLianMai.getLayoutParams().height = AstroUtils.dpToPx(hostActivity, 33.0F);
        }
    }

    /**
     * Only adds the viewer when isSelf(msg) holds.
     */
    private void addAudience(LiveMsgEntity msg) {
        if (isSelf(msg)) {
            viewerAdapter.addViewer(msg.getAudience());
        }
    }
    private g.v hideFloatingPanel() {
        loadUserState(0);
        return null;
    }

    private void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

    private void hideGiveTimeTip(View view) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    /**
     * Applies while the connection is shorter than freeMinutes + 1 minutes. With freeMinutes 2
     * that is under 180 seconds, and the top tip is hidden, callMode returns to 3 and the leave
     * message goes out.
     */
    private void checkGiveTimeTip(int seconds) {
        if (connectSeconds < (freeMinutes + 1) * 60) {
            tvTopTip.setVisibility(View.INVISIBLE);
            callMode = 3;
            sendLeaveMessage();
        }
    }

    /**
     * Builds a type-16 gift message from the gift picked (request code 5). Nothing is sent when
     * the gift or agoraEngine is null, or when the image URL, the animation URL or a non-zero
     * count is missing. anchorInfo must be non-null.
     */
    private void handleGiftResult(GiftItem gift) {
        if (gift == null) return;

        if (agoraEngine != null) {
            LiveMsgEntity msg = new LiveMsgEntity();
            msg.setType(16);

            LiveMsgEntity.Gift giftBody = new LiveMsgEntity.Gift();
            giftBody.setGiftCnt(gift.getCount());
            giftBody.setSvgUrl(gift.getCartoonUrl());
            giftBody.setGiftUrl(gift.getImageUrl());

            if (!TextUtils.isEmpty(giftBody.getGiftUrl())
                && !TextUtils.isEmpty(giftBody.getSvgUrl())
                && giftBody.getGiftCnt() != 0) {
                msg.setGift(giftBody);
                msg.setAvatar(anchorInfo.getAvatar());

                // With no stored nickname the app person's name is used. Otherwise it is the
                // anchorInfo nickname, falling back to the account uid as text, e.g. "10086".
                if (TextUtils.isEmpty(PreferenceHelper.getNickname())) {
                    msg.setName(MyApplication.getInstance().getPerson().getName());
                } else if (!TextUtils.isEmpty(anchorInfo.getNickname())) {
                    msg.setName(anchorInfo.getNickname());
                } else {
                    msg.setName(MyApplication.getInstance().getUserAccountInfo().getUid() + "");
                }

                msg.setTargetUid(MyApplication.getInstance().getUserAccountInfo().getUid());
                fillUserInfo(msg);
                agoraEngine.sendMessage(msg);
                // The same message is also dispatched locally on the main thread so the sender's
                // own view shows it.
                postToMainThread(() -> dispatchMsg(msg));
            }
        }
    }
    /**
     * The invite is marked shown before it appears, so it is not offered again even if showing
     * fails. It needs an attached, non-finishing activity and a loaded hostProfile.
     */
    private void showLiveInviteDialog() {
        if (getAttachedActivity() == null || getAttachedActivity().isFinishing()) return;
        if (hostProfile == null || !PreferenceHelper.shouldShowLiveInvite()) return;
        PreferenceHelper.markLiveInviteShown();
        new LiveInviteDialog(hostProfile, new LiveInviteCallback(this))
                .show(getChildFragmentManager(), "");
    }
    /**
     * The uploaded image URL passes through the server filter first. Its "filter_content" result
     * becomes the image URL of a type-1 message. On failure no message is sent.
     */
    private void sendImageMessage(String fileName, QiniuUploadResp uploadResp) {
        FilterMsgBody body = new FilterMsgBody(uploadResp.getUrl(), liveEntity.getChannel(), "image");
        new ServiceHolder().getService()
            .filterMessage(body)
            .s(a.b())
            .l(b_2.b())
            .c(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    if ((hostActivity == null || hostActivity.isFinishing() || response == null) && !isAdded()) {
                        return;
                    }
                    String filterUrl = response.get("filter_content").getAsString();
                    // A null filter result is sent as an empty image URL rather than dropped.
                    if (filterUrl == null) {
                        filterUrl = "";
                    }

                    LiveMsgEntity msg = new LiveMsgEntity();
                    msg.setType(1);
                    msg.setImgUrl(filterUrl);
                    if (anchorInfo != null) {
                        msg.setName(anchorInfo.getNickname());
                        msg.setUid(anchorInfo.getUid());
                    }
                    msg.setIdentifier(connectState);
                    msg.setRegion(region);
                    fillUserInfo(msg);

                    agoraEngine.sendMessage(msg);

                    if (msg.getType() == 4) return;
                    handleChatMsg(msg);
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
     * Leaving goes in three stages: end any voice connection, tell the server by role, then clear
     * local state. In chat type 1 with the anchor uid in the queue, a user holding that uid sends
     * the leave message when connectState is 2, or stops lianmai when a channel name is set.
     * Anyone else calls updateLiveStatus(2). In other chat types the leave message goes out only
     * after connectSeconds > 0.
     */
    public void leaveRoom(String reason) {
        if (anchorInfo != null && anchorInfo.getChatType() == 1) {
            if (isInQueue(anchorInfo.getUid())) {
                if (currentUid == anchorInfo.getUid()) {
                    if (connectState == 2) {
                        sendLeaveMessage();
                    } else if (!TextUtils.isEmpty(channelName)) {
                        requestStopLianmai();
                    }
                } else {
                    updateLiveStatus(2);
                }
            }
        } else if (connectSeconds > 0) {
            sendLeaveMessage();
        }

        // With no channel there is nothing to report, so the channel is left locally and the
        // method returns before PreferenceHelper.clearLiveEntity runs.
        if (liveEntity == null || liveEntity.getChannel() == null) {
            MyApplication.getInstance();
            MyApplication.liveRoomOpen = false;
            leaveChannel();
            return;
        }

        // Anchors and audience use different endpoints with the same callbacks. On success,
        // leaveChannel runs only while the activity is alive and the fragment is attached.
        if (isAnchor) {
            new ServiceHolder().getService()
                .anchorLeave(liveEntity.getChannel(), new LiveOutBody(reason))
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        agoraEngine.dismissDialog();
                        if (hostActivity != null && !hostActivity.isFinishing() || !isAdded()) {
                            leaveChannel();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                            return;
                        }
                        agoraEngine.showDialog("");
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        agoraEngine.dismissDialog();
                        if (hostActivity == null || hostActivity.isFinishing() || response == null || !isAdded()) {
                            return;
                        }
                        leaveChannel();
                    }
                });
        } else {
            new ServiceHolder().getService()
                .audienceLeave(liveEntity.getChannel(), new LiveOutBody(reason))
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        agoraEngine.dismissDialog();
                        if (hostActivity != null && !hostActivity.isFinishing() || !isAdded()) {
                            leaveChannel();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                            return;
                        }
                        agoraEngine.showDialog("");
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        agoraEngine.dismissDialog();
                        if (hostActivity == null || hostActivity.isFinishing() || response == null || !isAdded()) {
                            return;
                        }
                        leaveChannel();
                    }
                });
        }
        // These two steps run as soon as the leave request is sent, not when it answers, so the
        // open flag and the saved entity are cleared even when the server call fails.
        MyApplication.getInstance();
        MyApplication.liveRoomOpen = false;
        PreferenceHelper.clearLiveEntity();
    }
    public void setLiveActivity(Activity activity) {
        hostActivity = activity;
    }

    public void setExpanded(boolean expanded) {
        this.connected = expanded;
    }
    /**
     * Action 0 is the regular follow; any other value takes the lucky-bag branch. If hasJoined is
     * set, the room is left with callMode 5 whether the follow succeeds or fails.
     */
    public void followHost(String uid, int action) {
        FollowRequestBody body = new FollowRequestBody(pageName, liveEntity.getChannel(), action);
        new ServiceHolder().getService()
            .follow(uid, body)
            .s(a.b())
            .l(b_2.b())
            .c(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    if (hostActivity == null || hostActivity.isFinishing() || response == null || !isAdded()) {
                        return;
                    }
                    if (action == 0) {
                        String status = response.get("status").getAsString();
                        if ("0".equals(status)) {
                            if (!hasJoined) {
                                agoraEngine.showToast("关注成功");
                            }
                            Intent broadcast = new Intent("com.evlarix.updateaccompany");
                            // The uid must be a decimal string, or Integer.parseInt throws
                            // NumberFormatException.
                            broadcast.putExtra("uid", Integer.parseInt(uid));
                            hostActivity.sendBroadcast(broadcast);

                            // The exit dialog's button is restyled only if closeDialog was
                            // created.
                            if (closeDialog != null) {
                                followHintText.setVisibility(View.GONE);
                                btnConfirm.setText("已关注");
                                btnConfirm.setBackgroundResource(R.drawable.bg_gray_border);
                                btnConfirm.setTextColor(ContextCompat.getColor(hostActivity, R.color.gray_993F3F40));
                            }

                            rlFollowRoot.setVisibility(View.GONE);
                        } else {
                            String message = response.get("message").getAsString();
                            agoraEngine.showToast(message);
                        }
                        if (hasJoined) {
                            callMode = 5;
                            leaveRoom("followFinish");
                        }
                    } else {
                        // follow made through the lucky bag
                        ivBag.setVisibility(View.GONE);
                        tvFollowed.setVisibility(View.VISIBLE);
                        tvFollow.setVisibility(View.GONE);

                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(0);
                        msg.setText("关注你了主播");
                        if (anchorInfo != null) {
                            msg.setUid(anchorInfo.getUid());
                            msg.setName(anchorInfo.getNickname());
                        }
                        msg.setIdentifier(connectState);
                        msg.setRegion(region);
                        fillUserInfo(msg);

                        agoraEngine.sendMessage(msg);
                        handleChatMsg(msg);

                        // Only chat type 0 rechecks the free call time after the lucky-bag follow,
                        // and anchorInfo must be non-null here.
                        if (anchorInfo.getChatType() == 0) {
                            checkFreeCallTime(false);
                        }
                        agoraEngine.showToast("成功参与畅聊室福袋，已发放免费时长");
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    if (hostActivity == null || hostActivity.isFinishing()) return;
                    agoraEngine.showToast(e.getDetail());
                    if (hasJoined) {
                        callMode = 5;
                        leaveRoom("followFinish");
                    }
                }

                @Override
                public void onComplete() {
                }
            });
    }
    public void setLiveInfoApi(LiveCallback callback) {
        this.liveCallback = callback;
    }
    /**
     * The dialog is built once and reused, but its click listeners are reattached on every call.
     * -1 is MATCH_PARENT, and flag 2 is FLAG_DIM_BEHIND, here at 0.7 dim. It is shown only while
     * the activity is alive and the dialog is not already showing.
     */
    public void showFullscreenDialog() {
        if (exitDialog == null) {
            exitDialog = new Dialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            Window window = exitDialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = -1;
            attrs.height = -1;
            attrs.x = 0;
            attrs.y = 0;
            attrs.gravity = Gravity.CENTER;
            attrs.dimAmount = 0.7f;
            window.setAttributes(attrs);
            window.addFlags(2);
            exitDialog.setContentView(R.layout.dialog_fullscreen);
            exitDialog.setCanceledOnTouchOutside(false);
            // Dismissing restores the status bar that the translucent dialog covered.
            exitDialog.setOnDismissListener(dialog -> LiveRoomActivity.statusBarListener.refreshStatusBar(hostActivity));
            dialogTopText = exitDialog.findViewById(R.id.tv_dalogTop);
            dialogCloseIcon = exitDialog.findViewById(R.id.closeIcon);
            dialogBottomText = exitDialog.findViewById(R.id.closeReason);
        }
        dialogTopText.setOnClickListener(this::onFollowClicked);
        dialogBottomText.setOnClickListener(this::onNoFollowFinish);
        dialogCloseIcon.setOnClickListener(this::openLiveRoom);

        if (hostActivity != null && !hostActivity.isFinishing() && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp user);
    }
    public void onPageVisible(boolean myPage) {
        requestMediaPermissions();
    }
    /**
     * Setup order matters. Arguments are read first, then the role is chosen (role 1 is the
     * anchor), then initGiftView runs before presenter.setToViewer, so presenter must be non-null
     * by then. Without a liveEntity the method returns before agoraEngine is created, and it stays
     * null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) return;

        Bundle args = getArguments();
        if (args != null) {
            // This replaces the "livepage" default whenever arguments exist, so pageName becomes
            // null if "r" is missing.
            pageName = args.getString("r");
            liveEntity = (LivePreEntity) args.getSerializable("liveEntity");
        }
        if (liveEntity == null) return;

        isAnchor = liveEntity.getRole() == 1;
        initGiftView();

        if (isAnchor) {
            connectState = 1;
            presenter.setToViewer(true);
        } else {
            connectState = 0;
        }

        agoraEngine = new LiveRtcManager();
        if (hostActivity == null || hostActivity.isFinishing()) return;
        registerLiveReceiver();
        setupViews();
        loadLiveInfo();
    }
    /**
     * -1 is Activity.RESULT_OK. Code 1 carries chat input: sent text goes through the filter
     * unless muted, otherwise the content is kept as channelId. Codes 2 and 3 reload voice or
     * channel info. Code 5 carries a gift. Code 6 refetches follow status whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == -1) {
            if (data == null) return;
            boolean isSend = data.getBooleanExtra("isSend", false);
            String content = data.getStringExtra("content");
            if (isSend) {
                if (isMuted) return;
                sendFilteredText(content);
            } else {
                channelId = content;
            }
        } else if (requestCode == 2 && resultCode == -1) {
            if (connectState == 0) {
                fetchChannelInfo();
            } else {
                loadVoiceInfo();
            }
        } else if (requestCode == 3 && resultCode == -1) {
            loadVoiceInfo();
        } else if (requestCode == 5) {
            if (resultCode == -1 && data != null) {
                handleGiftResult((GiftItem) data.getSerializableExtra("liveGiftBean"));
            }
        } else if (requestCode == 6) {
            fetchFollowStatus();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hostActivity != null) {
            hostActivity.isFinishing();
        }
        View contentView = inflater.inflate(R.layout.fragment_live_channel, null);
        ButterKnife.bind(this, contentView);
        subscribeGiveSuccess();
        registerGiftListener();
        return contentView;
    }
    /**
     * All cleanup shares one try block, so an exception in any step silently skips every step
     * after it. The order is receiver, channel (the anchor also turns off local preview), timers,
     * presenter, close event, RTM channel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            MyApplication.liveRoomOpen = false;
            if (liveReceiver != null && hostActivity != null) {
                hostActivity.unregisterReceiver(liveReceiver);
            }
            if (agoraEngine != null) {
                agoraEngine.leaveChannel();
                if (isAnchor) {
                    agoraEngine.setLocalPreview(false, null, 0);
                }
            }
            cancelTimers();
            if (presenter != null) {
                presenter.cancelPending();
                presenter = null;
            }
            LiveEventBusHelper.postString("live_gift_close_live", "live_gift_close_live");
            RtmManager.obtainInstance().releaseChannel();
            RtmManager.obtainInstance().setupLogFile();
            // Only a minimized room ("action_live_min") clears the saved action and channels and
            // posts "action_close".
            if ("action_live_min".equals(PreferenceHelper.getAction())) {
                PreferenceHelper.setAction("");
                PreferenceHelper.setChannel("");
                PreferenceHelper.setCurrentChannel("");
                LiveEventBusHelper.postString("action_close", "action_close");
            }
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * 0 is PERMISSION_GRANTED. Code 2 vibrates for one second once granted. Code 4 is the audio
     * permission: granted starts qiangmai, denied shows a toast, and confirmDialog2 closes either
     * way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Vibrator vibrator = (Vibrator) hostActivity.getSystemService("vibrator");
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(1000L);
                    // stop the vibration after one second
                    new Handler().postDelayed(() -> {
                        hostActivity.runOnUiThread(() -> {
                            Activity activity = hostActivity;
                            if (activity != null && !activity.isFinishing() && vibrator != null) {
                                vibrator.cancel();
                            }
                        });
                    }, 1000L);
                }
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                onQiangmaiStart();
            } else {
                agoraEngine.showToast("没有音频权限");
            }
            if (confirmDialog2 != null && confirmDialog2.isShowing()) {
                confirmDialog2.dismiss();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Confirmation is asked when the user is the anchor, in a connection, or following; otherwise
     * the page refreshes directly.
     */
    public void handleExitRequest() {
        Boolean hasFollowed = false;
        if (hostProfile != null) {
            hasFollowed = hostProfile.getIsFollow();
        }
        if (isAnchor || connectSeconds > 0 || hasFollowed) {
            showExitConfirm();
        } else {
            refreshIfAttached();
        }
    }
    /**
     * The voice or lianmai prefix is added only when connectSeconds > 0. Audience in that state
     * need a non-null anchorInfo.
     */
    public void showExitConfirm() {
        String actionText = "退出";
        StringBuilder message = new StringBuilder();
        if (connectSeconds > 0) {
            if (isAnchor) {
                actionText = "确认关闭";
                message.append("还有用户在连麦，");
            } else if (anchorInfo.getChatType() != 0 && currentUid != anchorInfo.getUid()) {
                actionText = "退出";
            } else {
                actionText = LocaleUtils.translate("退出并结束语音");
                message.append(LocaleUtils.translate("您在语音，"));
            }
        }

        message.append("确定要");
        if (isAnchor) {
            message.append("关闭");
        } else {
            message.append("退出");
        }
        message.append("畅聊室吗");

        Context context = hostActivity == null ? getContext() : hostActivity;
        // With no Context the dialog cannot be shown, so the room is left at once with a reason
        // naming that case.
        if (context == null) {
            leaveRoom("doClose_context_is_null");
            return;
        }
        DialogUtils.showMessageWithNegative(
            context,
            "提示",
            message.toString(),
            actionText,
            which -> onCloseDialog(which),
            "取消",
            which -> LiveRoomActivity.statusBarListener.refreshStatusBar(hostActivity)
        );
    }

    /**
     * Each of these adapters forwards to a single handler and always returns null.
     */
    public g.v dispatchEntity(LiveMsgEntity m) {
        dispatchMessage(m);
        return null;
    }

    public g.v dispatchInteger(Integer m) {
        onUserStateChanged(m);
        return null;
    }

    public g.v dispatchText(String m) {
        handleRemoteLogout(m);
        return null;
    }

    public g.v dispatchVoid() {
        postMainTask();
        return null;
    }

    public g.v dispatchEntityResult(LiveMsgEntity r) {
        sendEntityMessage(r);
        return null;
    }

    public g.v dispatchIntegerResult(Integer r) {
        updateNetworkStats(r);
        return null;
    }

    public g.v dispatchVoidResult() {
        hideFloatingPanel();
        return null;
    }
}
