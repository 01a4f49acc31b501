package com.evlarix.astrolabe.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.opensource.svgaplayer.SVGAImageView;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.api.ItemListResponse;
import com.evlarix.astrolabe.api.LiveApi;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.dialog.LuckBagDialog;
import com.evlarix.astrolabe.entity.ChatMarkBody;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.MarkNickName;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftShopState;
import com.evlarix.astrolabe.mvp.presenter.GiftQueueManager;
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.umeng.analytics.MobclickAgent;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import stat.util.c_2;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.litepal.LitePal;

public class LiveChannelFragment extends BaseFragment {
    private static Activity hostActivity;
    private Dialog confirmDialog;
    private LiveMagicVoieDialog magicVoiceDialog;
    private boolean isStarAnimating;
    private boolean isLmAnimating;
    private VoiceConnectedEntity voiceConnectedEntity;
    private boolean connected;
    private GiftQueueManager presenter;
    private String channelName;
    private int connectSeconds;
    private TextView nameText;
    private TextView countText;
    private TextView timeText;
    private TextView tipText;
    private Dialog callDialog;
    ImageView anchorStarIcon;
    private TextView statusText;
    TextView callText;
    ImageView hangupView;
    @BindView(R.id.heartLayout)
    TCHeartLayout heartLayout;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    private String channelId;
    private LiveApi liveApi;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.ll_queue)
    LinearLayout llQueue;
    @BindView(R.id.iv_cover)
    RelativeLayout lmAnimLayout;
    private LiveViewerAdapter viewerAdapter;
    private LiveChatAdapter msgAdapter;
    private LiveRtcManager agoraEngine;
    private boolean isAnchor;
    Dialog dismissDialog;
    private LivePreEntity liveEntity;
    private int currentUid;
    private String anchorUrl;
    private String lmNickname;
    @BindView(R.id.star_layout)
    LinearLayout starLayout;
    @BindView(R.id.svga_iv)
    SVGAImageView svgIv;
    private int region;
    private String avatarUrl;
    @BindView(R.id.tv_lm_user)
    TextView tvLmUser;
    LiveUserResp anchorInfo;
    LiveUserResp hostProfile;
    private Timer countdownTimer;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private ArrayList<Integer> blockedRegions = new ArrayList<>();
    private int connectState = 0;
    private String pageName = "livepage";
    private boolean isMuted = false;
    private ArrayList<ItemListResponse.Item> channelList = new ArrayList<>();
    private int connectCount = 0;
    private int freeMinutes = 3;
    private int callMode = 2;
    private ArrayList<Integer> blockedUids = new ArrayList<>();
    private final int enterDelay;
    private String logTag;
    int callPrice;
    private String callTipText;

    public interface OnUserInfoListener {
        void onUserInfo(LiveUserResp userInfo);
    }

    private void submitMark(String nongName, String id, final Dialog dialog) {
        ChatMarkBody body = new ChatMarkBody(nongName, 1);
        new ServiceHolder().getService().submitChatMark(id, body).s(e.b.a.h.a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The callback may arrive after the page has closed, so the toast and
                        // keyboard work run only while the activity is alive and the fragment is
                        // attached.
                        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                            showToast(e.getMessage());
                            AstroUtils.hideSoftKeyboard(hostActivity);
                        }
                    }

                    @Override
                    public void onComplete() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissLoading();
                        // The keyboard is hidden and the dialog-dismissed notice is sent for every
                        // response, before the status is checked.
                        if (hostActivity != null && !hostActivity.isFinishing() && response != null && isAdded()) {
                            AstroUtils.hideSoftKeyboard(hostActivity);
                            LiveRoomActivity.Companion.onDialogDismissed(hostActivity);
                            String status = response.get("status").getAsString();
                            // Status "0" is success and is the only case that closes the dialog.
                            // Any other status shows the server's message and leaves the dialog
                            // open.
                            if ("0".equals(status)) {
                                dialog.dismiss();
                                showToast("提交成功");
                            } else {
                                showToast(response.get("msg").getAsString());
                            }
                        }
                    }

                });
    }

    /**
     * 上麦欢迎动画，进行中的消息先排队
     */
    private void showWelcomeBanner(LiveMsgEntity msg) {
        // Only one welcome banner animates at a time. Messages arriving during an animation wait
        // in giftMsgs and are replayed when the fade-out ends.
        if (isLmAnimating) {
            giftMsgs.addLast(msg);
            return;
        }
        isLmAnimating = true;
        String anchorName = TextUtils.isEmpty(msg.getName()) ? "用户" : msg.getName();
        // Identifier 3 always shows a fixed label instead of the sender's name. An empty name
        // falls back to a generic label.
        if (msg.getIdentifier() == 3) {
            anchorName = "巡查";
        }
        String welcomeMsg = "欢迎 " + "<font color='#FFF2A8'>" + ellipsize(anchorName, 15) + "</font>" + " 上麦";

        tvLmUser.setText(Html.fromHtml(welcomeMsg));

        lmAnimLayout.setVisibility(View.VISIBLE);

        // measure(0, 0) passes UNSPECIFIED specs, so the banner reports its content width even
        // before it has been laid out. That width is the start offset: a 300 px wide banner slides
        // from translationX -300 to 0.
        lmAnimLayout.measure(0, 0);

        float distance = lmAnimLayout.getMeasuredWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(lmAnimLayout, "translationX", -distance, 0);//水平方向向右移动
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
        // A finished banner ends its fade at alpha 0, so the next banner must reset alpha to 1 or
        // it would slide in invisible.
        lmAnimLayout.setAlpha(1);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(lmAnimLayout, "alpha", 1.0f, 0);
                alphaAnim.setInterpolator(new LinearInterpolator());
                alphaAnim.setDuration(500);
                alphaAnim.start();
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The flag has to be cleared before the queued message is replayed.
                        // Otherwise the recursive call would see the animation as still running
                        // and put the message straight back in the queue.
                        isLmAnimating = false;
                        // Queued banners play one after another, oldest first. The layout is
                        // hidden only once the queue is empty, so it stays visible between chained
                        // banners.
                        if (giftMsgs.size() > 0) {
                            LiveMsgEntity msg = giftMsgs.removeFirst();
                            showWelcomeBanner(msg);
                        } else {
                            lmAnimLayout.setVisibility(View.GONE);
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

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void showInfoDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_promote_info, null, false);
        bindViews(dialogView);

        dismissDialog = DialogUtils2.Companion.showCustomDialog(hostActivity, dialogView);

        WindowManager.LayoutParams attributes = dismissDialog.getWindow().getAttributes();
        attributes.width = AstroUtils.dpToPx(hostActivity, 220);
        attributes.height = AstroUtils.dpToPx(hostActivity, 326);
        attributes.gravity = Gravity.CENTER;
    }

    /**
     * 切换语音模式
     */
    private void switchVoice(int mode) {
        agoraEngine.setVoicePreset(mode);
        // Mode 0 gets one icon; every other mode gets the other.
        if (mode == 0) {
            ivChangeVoice.setImageResource(R.drawable.mb_icon);
        } else {
            ivChangeVoice.setImageResource(R.drawable.bs_icon);
        }
    }

    /**
     * 点击爱心
     */
    private void onHeartClick(View view) {
        if (anchorInfo == null) {
            return;
        }
        // The anchor only plays the heart animation locally and sends nothing. Viewers broadcast a
        // type-2 message and also handle it locally.
        if (isAnchor) {
            heartLayout.a();
            return;
        }
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setType(2);
        // The heart is addressed to the anchor and carries the sender's connection state as
        // identifier.
        entity.setUid(anchorInfo.getUid());
        entity.setIdentifier(connectState);
        entity.setName(anchorInfo.getNickname());
        fillUserInfo(entity);
        agoraEngine.sendMessage(entity);
        handleHeartMsg(entity);
    }

    private void handleLmMessage(LiveMsgEntity entity) {
        if (entity == null || anchorInfo == null) {
            return;
        }

        // Messages are processed only when their uid equals currentUid, so the assignment below
        // leaves the value unchanged.
        if (currentUid != (entity.getUid())) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
        // The anchor's own status-1 message while idle moves connectState to 2 and requests client
        // role 1. A negative return means the role change failed, so role 2 is restored and
        // non-anchors are told the connection failed. This branch returns before the view or
        // countdown is touched.
        if (currentUid == anchorInfo.getUid() && entity.getLmStatus() == 1 && connectState == 0) {
            connectState = 2;
            int ret = agoraEngine.setClientRole(1);
            if (ret < 0) {
                agoraEngine.setClientRole(2);
                if (!isAnchor) {
                    onConnectFailed();
                }
            }
            return;
        }
        //连麦时长
        connectSeconds = entity.getDuration();
        // A positive duration counts as still connected even when the status is not 1. The
        // countdown restarts from that duration.
        if (entity.getLmStatus() == 1 || connectSeconds > 0) {
            updateLianMaiView(entity.getUid(), 1);
            startCountdown(connectSeconds);
        } else {// 下麦
            updateLianMaiView(entity.getUid(), 0);

        }
    }

    /**
     * 福袋弹窗
     */
    private void showLuckBag() {
        // Nothing is shown or logged if the host activity is gone.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        MobclickAgent.onEvent(getHostActivity(), "live_hello");
        LuckBagDialog luckBagDialog = LuckBagDialog.Companion.newInstance();
        luckBagDialog.setOutsideCancelable(false);
        luckBagDialog.setListener(new LuckBagDialog.LuckBagListener() {
            @Override
            public void onConfirm() {
                // The confirm button follows the host with flag 1 and then reports the dismissal.
                followHost(String.valueOf(hostProfile.getUid()), 1);
                LiveRoomActivity.Companion.onDialogDismissed(getHostActivity());
            }

            @Override
            public void onClose() {
                LiveRoomActivity.Companion.onDialogDismissed(getHostActivity());
            }
        });
        // onDialogShown is reported after show(), and each dialog button reports the matching
        // dismissal.
        luckBagDialog.show(getChildFragmentManager());
        LiveRoomActivity.Companion.onDialogShown(getHostActivity());
    }

    /**
     * 是否在排麦队列中
     */
    private boolean isInQueue(int uid) {
        for (int i = 0; i < channelList.size(); i++) {
            // Linear scan matching the uid against each queue item's id; an empty queue returns
            // false.
            if (uid == channelList.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    private void showGift(LiveMsgEntity msg) {
        if (msg.getGift() == null) {
            return;
        }

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        try {

            // In the consult page, gifts sent to someone else wait for an async lookup of a
            // locally stored nickname before the chat line is added. Otherwise the line is added
            // at once. The gift animation below is queued either way, without waiting for the
            // lookup.
            if (AstroUtils.isInConsultPage() && !isSelf(msg)) {
                c_2.b(logTag, "送礼1");
                LitePal.where("useId = ?", msg.getTargetUid() + "").findAsync(MarkNickName.class).listen(list -> {
                    onNickNameLoaded(msg, list);
                });
            } else {
                msgAdapter.addMessage(isAtBottom(listChannel), msg);
            }
            svgIv.setVisibility(View.VISIBLE);

            GiftItem giftItem = new GiftItem();
            giftItem.setCartoonUrl(msg.getGift().getSvgUrl());
            giftItem.setImageUrl(msg.getGift().getGiftUrl());
            // The gift count and artwork are copied into the queue item shown by the SVGA view.
            giftItem.setCount(msg.getGift().getGiftCnt());
            initGiftView();
            presenter.setSvgaView(svgIv);

            GiftShopState state = new GiftShopState();
            state.setGift(giftItem);

            LiveUserResp userResp = new LiveUserResp();
            userResp.setUid(msg.getTargetUid());
            userResp.setNickname(msg.getName());
            userResp.setAvatar(msg.getAvatar());
            if (msg.getUserInfo() != null) {
                userResp.setUserConsumptionLevel(msg.getUserInfo().getFanLevel());
                if (msg.getUserInfo().getLvImageUrl() != null) {
                    userResp.setAllConsumptionImg(msg.getUserInfo().getLvImageUrl());
                }
            }

            state.setShopInfo(userResp);

            // Gift animations go through the presenter's queue rather than playing directly.
            presenter.enqueue(state);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNoticeDialog() {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            dismissDialog.show();
        }
    }

    private boolean isSelf(LiveMsgEntity text) {
        // Without anchor info no message counts as targeting the anchor.
        if (anchorInfo == null) return false;
        return text.getTargetUid() == anchorInfo.getUid();
    }

    private void showMagicVoice(View view){
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        // The voice dialog and its listener are created once and reused on later opens.
        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setSelectListener(this::switchVoice);
        }
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        magicVoiceDialog.show(getChildFragmentManager());
    }

    private void  openGiftPage(View view){
        if (hostActivity == null || hostActivity.isFinishing() || liveEntity == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, LiveGiftBottomActivity.class);
        intent.putExtra("r", pageName);
        intent.putExtra("liveEntity",liveEntity);
        // Request code 5 identifies the gift page result.
        startActivityForResult(intent, 5);
    }

    /**
     * 用户进房：主播端同步观众列表和连麦信息，稍后在主线程刷新
     */
    private void onUserJoined(LiveMsgEntity entity) {
        // Every joiner is added to the viewer list. Only the anchor also replies with the audience
        // list and connection info.
        addViewer(entity);
        if (isAnchor) {
            sendAudienceList(entity);
            sendLmInfo(entity);
            // The refresh runs 500 ms after the join on a Timer thread. View work is therefore
            // posted back to the main thread.
            new Timer().schedule(new TimerTask() {
                private void refreshAfterJoin(LiveMsgEntity joined) {
                    refreshViewerCount();
                    showEnterMessage(joined);
                    cancel();
                }

                @Override
                public void run() {
                    postToMainThread(() -> refreshAfterJoin(entity));
                }
            }, 500L);
        }
    }

    /**
     * 星星动画，进行中的消息先排队
     */
    private void showStarAnim(LiveMsgEntity msg) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        if (isStarAnimating) {
            //动画进行时，先临时保存
            pendingMsgs.addLast(msg);
            return;
        }
        isStarAnimating = true;
        showStarInfo(msg);
        slideInMsgView(starLayout, 800, pendingMsgs);
    }

    @SuppressLint("WrongConstant")
    private void requestRecordPermission() {
        // The explanation toast appears only when the permission is not yet granted. The request
        // itself runs either way.
        if (!XXPermissions.isGranted(getHostActivity(),
                android.Manifest.permission.RECORD_AUDIO)) {
            AstroUtils.showEasyToast("录音权限使用说明：用于语音聊天互动");
        }
        XXPermissions.with(getHostActivity()).permission(android.Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> list, boolean never) {
                OnPermissionCallback.super.onDenied(list, never);
                // "never" means the permission was permanently denied, so the user is sent to the
                // app's permission settings.
                if (never) {
                    Toast.makeText(getHostActivity(), "请手动授权麦克风权限", Toast.LENGTH_SHORT).show();
                    XXPermissions.startPermissionActivity(getHostActivity());
                } else {
                    Toast.makeText(getHostActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGranted(List<String> list, boolean all) {
                if (all) {
                    // Chat type 0 starts the grab-mic flow. Any other type opens the paid call
                    // dialog with callPrice.
                    if (anchorInfo.getChatType() == 0) {
                        onQiangmaiStart();
                    } else {
                        showCallDialog(hostProfile.getAvatar(), anchorInfo.getAvatar(), callPrice);
                    }
                } else {
                    Toast.makeText(getHostActivity(), "需要麦克风权限", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private boolean isMine(LiveMsgEntity entity) {
        if (entity == null) {
            return false;
        } else {
            // Compares against the logged-in account's uid; null entities never match.
            return entity.getUid() == MyApplication.getInstance().getUserAccountInfo().getUid();
        }
    }

    /**
     * 通知新用户当前的连麦信息
     */
    private void sendLmInfo(LiveMsgEntity entity) {
        // A positive connectSeconds marks a connection in progress. Only then is the newcomer sent
        // the current connection details as a type-6 message addressed to that user.
        if (connectSeconds > 0) {
            LiveMsgEntity lmEntity = new LiveMsgEntity();
            lmEntity.setType(6);
            lmEntity.setUid(anchorInfo.getUid());
            lmEntity.setTargetUid(entity.getUid());
            lmEntity.setName(lmNickname);
            lmEntity.setLmId(currentUid);
            lmEntity.setLmAvatar(avatarUrl);
            lmEntity.setLmChannel(channelName);
            fillUserInfo(lmEntity);
            agoraEngine.sendMessage(lmEntity);
        }
    }

    /**
     * 全屏提示弹窗
     */
    private void showFullScreenDialog() {
        // The welfare flag is stored before showing, even when the dialog is already on screen.
        PreferenceHelper.setShowLiveWelfare(hostActivity, true);
        // The dialog is built once and reused; the check below keeps it from being shown twice.
        if (confirmDialog == null) {
            confirmDialog = new Dialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;  //设置黑暗度
            confirmDialog.getWindow().setAttributes(attributes);
            confirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//不设置的话，背景是透明的
            confirmDialog.setContentView(R.layout.dialog_fullscreen);
            confirmDialog.setCanceledOnTouchOutside(false);//点击外边不消失
            confirmDialog.findViewById(R.id.tv_i_know).setOnClickListener(this::onCancelDialogClicked);

        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 更新排麦队列头像
     */
    private void updateQueueAvatars(ArrayList<ItemListResponse.Item> channelList) {
        llQueue.removeAllViews();
        // A non-empty queue gives two slots, showing entries 1 and 2 and skipping entry 0. For
        // example, a queue of 3 fills both slots, and a queue of 2 fills only the first. An empty
        // queue gives three placeholder slots with the middle one spaced on both sides.
        int times = channelList.size() > 0 ? 2 : 3;
        for (int i = 0; i < times; i++) {
            View itemView = View.inflate(hostActivity, R.layout.item_live_call, null);
            CircleImageView avatarView = itemView.findViewById(R.id.civ_live);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AstroUtils.dpToPx(hostActivity, 35), AstroUtils.dpToPx(hostActivity, 35));

            if (channelList.size() > 0) {
                // Slots beyond the end of the list are left with the default image.
                if (i + 1 < channelList.size()) {
                    ItemListResponse.Item listItem = channelList.get(i + 1);
                    ((com.bumptech.glide.k_2) com.bumptech.glide.c_2.t(hostActivity).r(listItem.getContent()).j(R.drawable.icon_live_placeholder)).H0(avatarView);
                }
                if (i == 1) {
                    params.setMarginStart(AstroUtils.dpToPx(hostActivity, 15));
                }
            } else {
                if (i == 1) {
                    params.setMarginStart(AstroUtils.dpToPx(hostActivity, 15));
                    params.setMarginEnd(AstroUtils.dpToPx(hostActivity, 15));
                }
            }

            avatarView.setLayoutParams(params);

            itemView.setOnClickListener(this::onRetryClick);
            llQueue.addView(itemView);
        }
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        // True when the list cannot scroll further down, which includes a list whose content fits
        // on screen.
        return !recyclerView.canScrollVertically(1);
    }

    private void onNickNameLoaded(LiveMsgEntity msg, List<MarkNickName> list) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        c_2.b(logTag, "送礼2");
        // With no lookup result the message keeps its original name. The first stored record
        // replaces the name only when it has a non-empty nickname.
        if (list == null) {
            msgAdapter.addMessage(isAtBottom(listChannel), msg);
            return;
        }
        c_2.b(logTag, "送礼3");
        if (list.size() > 0) {
            MarkNickName markNickName = list.get(0);
            if (markNickName != null && !TextUtils.isEmpty(markNickName.getNickname())) {
                c_2.b(logTag, "送礼4");
                msg.setName(markNickName.getNickname());
            }
        }
        msgAdapter.addMessage(isAtBottom(listChannel), msg);
    }

    private void onMinimizeClick(View view) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            PreferenceHelper.setLiveAction("action_live_min");
            // liveEntity must be non-null here; its channel is saved so the minimized room can be
            // identified.
            PreferenceHelper.setMinimizedChannel(liveEntity.getChannel());
            LiveEventBusHelper.post("action_live_min", "action_live_min");
        }
    }

    /**
     * 向新用户发送观众列表
     */
    private void sendAudienceList(LiveMsgEntity entity) {
        LiveMsgEntity audienceEntity = new LiveMsgEntity();
        audienceEntity.setType(10);
        audienceEntity.setUid(anchorInfo.getUid());
        audienceEntity.setTargetUid(entity.getUid());
        // The full current viewer list is sent only to the new user, and the join message is then
        // added locally.
        audienceEntity.setAudience(viewerList);
        agoraEngine.sendMessage(audienceEntity);
        addEnterMessage(entity);
    }

    final void showCallDialog(String hostAvatar, String anchorAvatar, int price) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        // The dialog is built once and reused. Its click listeners keep the avatars and price from
        // the first call, even when later calls pass different values.
        if (callDialog == null) {
            callDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = callDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;
            callDialog.getWindow().setAttributes(attributes);
            callDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            callDialog.setContentView(2131493002);
            callDialog.setCanceledOnTouchOutside(false);
            anchorStarIcon = (ImageView) callDialog.findViewById(2131296979);
            callText = (TextView) callDialog.findViewById(2131297966);
            hangupView = (ImageView) callDialog.findViewById(2131297701);
            Button button = (Button) callDialog.findViewById(2131296457);
            hangupView.setOnClickListener(view -> onAgreementClick(button, view));
            button.setOnClickListener(view -> onCallConfirm(hostAvatar, anchorAvatar, price, view));
            anchorStarIcon.setOnClickListener(view -> onCallDialogClose(view));
        }
        // 将提示语中的 XXX 替换为对方昵称
        String tip = callTipText.replace("XXX", hostProfile.getNickname() == null ? "达人" : hostProfile.getNickname());
        callTipText = tip;
        if (tip != null && callText != null) {
            callText.setText(tip);
        }
        if (!callDialog.isShowing()) {
            callDialog.show();
        }
    }

}
