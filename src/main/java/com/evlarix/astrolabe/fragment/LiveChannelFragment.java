package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.opensource.svgaplayer.SVGAImageView;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.api.ItemListResponse;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.helper.LiveRoomHelper;
import com.evlarix.astrolabe.helper.LiveViewHelper;
import com.evlarix.astrolabe.mvp.presenter.GiftQueueManager;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.view.SixTextView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import stat.util.StatLogger;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class LiveChannelFragment extends BaseFragment {

    public interface UserInfoCallback {
        void onUserInfo(LiveUserResp userResp);
    }
    /**
     * This field is static, so every instance of this fragment shares the same host activity.
     * Callbacks check it for null and isFinishing before doing any UI work.
     */
    private static Activity hostActivity;
    private Dialog confirmDialog;
    private LiveMagicVoieDialog magicVoiceDialog;
    private boolean isStarAnimating;
    private boolean isLmAnimating;
    private LiveBeautyDialog beautyDialog;
    private boolean beautyEnabled2;
    private VoiceConnectedEntity voiceConnectedEntity;
    private boolean connected;
    private String lastChannel;
    private GiftQueueManager presenter;
    private String channelName;
    private AnimationDrawable animDrawable;
    private SoundPool soundPool;
    private int entranceSoundId;
    private int connectSeconds;
    private Timer connectTimer;
    private Timer balanceTimer;
    /**
     * Public, so the host activity can attach its volume listener directly.
     */
    public LiveRoomActivity.VolumeListener roomCallback;
    private TextView balanceText;
    private TextView priceText;
    private ImageView rechargeIcon;
    private Dialog inviteDialog;
    private Dialog confirmDialog2;
    private TextView inviteTitleText;
    private TextView inviteContentText;
    private TextView rtcStatusText;
    private CircleImageView inviteAnchorAvatar;
    private TextView rtmStatusText;
    private CircleImageView inviteUserAvatar;
    private TextView localAudioText;
    private TextView inviteAnchorName;
    private TextView remoteAudioText;
    private TextView inviteUserName;
    @BindView(R.id.anchor_avator)
    CircleImageView anchorAvator;
    private TextView networkText;
    private Dialog lmDialog;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.bottom_mongolia)
    View bottomMongolia;
    @BindView(R.id.btn_follow_action)
    Button btnFollowAction;
    private TextView txQualityText;
    @BindView(R.id.civ_cahting_avatar_of_user)
    CircleImageView civCahtingAvatarOfUser;
    @BindView(R.id.civ_chat_head)
    CircleImageView civChatHead;
    @BindView(R.id.civ_follow_avatar)
    CircleImageView civFollowAvatar;
    @BindView(R.id.civ_rank)
    CircleImageView civRank;
    private TextView rxQualityText;
    private TextView delayText;
    ImageView guideImage;
    @BindView(R.id.enter_layout)
    LinearLayout enterLayout;
    private TextView lossRateText;
    TextView guideText;
    private TextView bitrateText;
    ImageView guideCloseImage;
    @BindView(R.id.heart_layout)
    TCHeartLayout heartLayout;
    @BindView(R.id.iv_bag)
    ImageView ivBag;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;
    @BindView(R.id.iv_follow_close)
    ImageView ivFollowClose;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.iv_grade_enter)
    ImageView ivGradeEnter;
    @BindView(R.id.iv_grade_star)
    ImageView ivGradeStar;
    @BindView(R.id.iv_hang_up)
    ImageView ivHangUp;
    @BindView(R.id.iv_img_action)
    ImageView ivImgAction;
    @BindView(R.id.iv_live_min)
    ImageView ivLiveMin;
    @BindView(R.id.iv_lm)
    ImageView ivLm;
    @BindView(R.id.iv_my_edit)
    ImageView ivMyEdit;
    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;
    @BindView(R.id.iv_rank_king)
    ImageView ivRankKing;
    private String channelId;
    private LiveCallback liveCallback;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.list_viewer)
    RecyclerView listViewer;
    @BindView(R.id.ll_anim_left)
    LinearLayout llAnimLeft;
    @BindView(R.id.ll_bg_chating)
    LinearLayout llBgChating;
    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;
    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.ll_lm_tip)
    LinearLayout llLmTip;
    @BindView(R.id.ll_queue)
    LinearLayout llQueue;
    @BindView(R.id.lm_action_layout)
    LinearLayout lmActionLayout;
    @BindView(R.id.lm_anchor_avator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lm_anim_layout)
    RelativeLayout lmAnimLayout;
    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.lm_user_avator)
    CircleImageView lmUserAvator;
    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.lm_viewer_avator)
    CircleImageView lmViewerAvator;
    @BindView(R.id.lming)
    LinearLayout lming;
    private LiveRoomHelper roomHelper;
    private LiveViewHelper viewHelper;
    private LiveRtcManager agoraEngine;
    private boolean isAnchor;
    Dialog closeDialog;
    @BindView(R.id.queue_layout)
    LinearLayout queueLayout;
    private LivePreEntity liveEntity;
    private int lmUserUid;
    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    private String liveTitle;
    private String lmUserName;
    @BindView(R.id.star_layout)
    LinearLayout starLayout;
    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;
    private int onlineCount;
    private String lmUserAvatar;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_enter_police)
    TextView tvEnterPolice;
    @BindView(R.id.tv_enter_user)
    TextView tvEnterUser;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_follow_hint)
    TextView tvFollowHint;
    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;
    @BindView(R.id.tv_followed)
    TextView tvFollowed;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_give)
    TextView tvGive;
    @BindView(R.id.tv_hangup)
    ImageView tvHangup;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_lian_mai)
    TextView tvLianMai;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tv_lm_user)
    TextView tvLmUser;
    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;
    @BindView(R.id.tv_star_name)
    TextView tvStarName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.tvlm_status)
    TextView tvlmStatus;
    LiveUserResp anchorInfo;
    @BindView(R.id.v_fans_level_chating)
    SixTextView vFansLevelChating;
    @BindView(R.id.v_fans_level_enter)
    SixTextView vFansLevelEnter;
    @BindView(R.id.v_fans_level_star)
    SixTextView vFansLevelStar;
    LiveUserResp hostProfile;
    private Dialog tipDialog;
    private Timer countdownTimer;
    private TextView tipDialogTitle;
    private TextView tipDialogContent;
    private Button tipDialogButton;
    /**
     * The viewer list and the three message queues are created once here and never replaced by the
     * code shown.
     */
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> effectQueue = new LinkedList<>();
    private ArrayList<Integer> onlineUids = new ArrayList<>();
    /**
     * Starts at 0. The member-joined handler treats the value 2 as an active link with the host.
     */
    private int connectState = 0;
    /**
     * The default page source for this screen.
     */
    private String pageSource = "livepage";
    /**
     * Local audio starts unmuted, and output starts on the speakerphone.
     */
    private boolean isMuted = false;
    private boolean isFinish = false;
    private boolean isSpeakerOn = true;
    /**
     * False until the room has been joined.
     */
    private boolean hasJoined = false;
    private ArrayList<ItemListResponse.Item> itemList = new ArrayList<>();
    private int lianmaiMode = 0;
    /**
     * Starts at 3. The exit-live broadcast sets it to 5 before leaving the room.
     */
    private int callMode = 3;
    private int connectCount = 2;
    private ArrayList<Integer> lmUids = new ArrayList<>();
    private int connectStartSeconds = 0;
    private int callPrice = 0;
    /**
     * Separate status holders for the local and the remote side of the call. Both exist from
     * construction, so they are never null.
     */
    private AgoraStatusBean localStatus = new AgoraStatusBean();
    private AgoraStatusBean remoteStatus = new AgoraStatusBean();
    // Handles follow changes, headset plug events and the exit-live request
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so intents without an action
            // are ignored here.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.evlarix.updateaccompany":
                    // The whole follow update is skipped unless the engine, anchor info and room
                    // entity are all set.
                    if (agoraEngine != null && anchorInfo != null && liveEntity != null) {
                        int uid = intent.getIntExtra("uid", 0);
                        // A missing "follow" extra counts as a follow, not an unfollow.
                        if (intent.getBooleanExtra("follow", true)) {
                            // The follow buttons only change when the followed uid is this room's
                            // host. The chat message below is built for any uid.
                            if (uid == liveEntity.getUid()) {
                                if (hostProfile != null) {
                                    hostProfile.setIsFollow(Boolean.TRUE);
                                }
                                if (!isAnchor) {
                                    tvFollow.setVisibility(View.GONE);
                                    tvFollowed.setVisibility(View.VISIBLE);
                                }
                            }
                            LiveMsgEntity entity = new LiveMsgEntity();
                            entity.setType(3);
                            entity.setUid(anchorInfo.getUid());
                            entity.setTargetUid(uid);
                            entity.setName(anchorInfo.getNickname());
                            entity.setText("\u5173\u6ce8\u4e86\u4f60");
                            enqueueMessage(entity);
                            agoraEngine.sendMessage(entity);
                            // The follow path ends here. The unfollow path below only updates
                            // local state and sends no message.
                            break;
                        }
                        if (uid == liveEntity.getUid()) {
                            if (hostProfile != null) {
                                hostProfile.setIsFollow(Boolean.FALSE);
                            }
                            if (!isAnchor) {
                                tvFollow.setVisibility(View.VISIBLE);
                                tvFollowed.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case "android.intent.action.HEADSET_PLUG":
                    {
                        // A missing "state" extra reads as 0 and is handled like an unplug. Values
                        // other than 0 and 1 change nothing.
                        int state = intent.getIntExtra("state", 0);
                        if (state == 1) {
                            StatLogger.logErrorWithTag(logTag, "\u63d2\u5165\u5230\u8033\u673a");
                            // Returning here has the same effect as a break, since nothing follows
                            // the switch.
                            if (agoraEngine == null) {
                                return;
                            }
                            // While a headset is plugged in, audio leaves the speaker and the
                            // speaker toggle is disabled, so the user cannot switch it back.
                            agoraEngine.setSpeakerphone(false);
                            isSpeakerOn = false;
                            updateOutAudioIcon();
                            ivOutAudio.setEnabled(false);
                            break;
                        }
                        if (state == 0) {
                            StatLogger.logErrorWithTag(logTag, "\u62d4\u51fa\u5230\u8033\u673a");
                            if (agoraEngine == null) {
                                return;
                            }
                            // Unplugging restores the speaker and re-enables the toggle.
                            // isSpeakerOn is set before the icon refresh so the icon matches.
                            agoraEngine.setSpeakerphone(true);
                            isSpeakerOn = true;
                            ivOutAudio.setEnabled(true);
                            updateOutAudioIcon();
                        }
                        break;
                    }
                case "com.evlarix.exitlive":
                    {
                        // callMode is set before leaveRoom so that leaveRoom already sees the new
                        // value.
                        callMode = 5;
                        leaveRoom("");
                        break;
                    }
                default:
                    break;
            }
        }
    };
    private final int stepZero;
    private final int stepOne;
    private final int stepTwo;
    private final int stepThree;
    private final int stepFour;
    private final int stepFive;
    private final int stepSix;
    private final int stepSeven;
    private final int stepEight;
    private String logTag;
    // When set, the next member-joined event is swallowed once
    private boolean ignoreNextJoin;
    private Handler handler;
    private int retryCount;
    private int lmSeconds;
    int unreadCount;
    private boolean isPaused;
    private boolean isFirstShow;
    private String disclaimerText;
    final RtmChannelListener rtmChannelListener;

    public LiveChannelFragment() {
        // Each stepN constant holds its own index, from 0 to 8.
        stepZero = 0;
        stepOne = 1;
        stepTwo = 2;
        stepThree = 3;
        stepFour = 4;
        stepFive = 5;
        stepSix = 6;
        stepSeven = 7;
        stepEight = 8;
        logTag = LiveChannelFragment.class.getName();
        ignoreNextJoin = false;
        // Bound to the main looper, so anything posted here runs on the UI thread whichever thread
        // posts it.
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        lmSeconds = 0;
        unreadCount = 0;
        isPaused = false;
        isFirstShow = false;
        disclaimerText = "\u611f\u8c22\u60a8\u5bf9XXX\u548c\u672c\u5e73\u53f0\u7684\u4fe1\u4efb\uff01\u4e00\u6b21\u6df1\u5165\u7684\u5206\u6790\u89e3\u8bfb\uff0c\u4e00\u4e2a\u5168\u65b0\u7684\u89c6\u89d2\uff0c\u90fd\u6709\u53ef\u80fd\u4e3a\u6211\u4eec\u63d0\u4f9b\u66f4\u591a\u7ebf\u7d22\uff0c\u5e2e\u52a9\u6211\u4eec\u68b3\u7406\u601d\u8def\uff0c\u66f4\u597d\u7684\u9762\u5bf9\u95ee\u9898\u548c\u8003\u9a8c\u3002\u4f46\u662f\uff0c\u6211\u4eec\u4e0d\u5f97\u4e0d\u63d0\u9192\u60a8\uff0c\u4efb\u4f55\u4e2a\u4eba\u7684\u5efa\u8bae\u6216\u63a8\u6d4b\u5747\u6e90\u4e8e\u4e2a\u4eba\u7ecf\u9a8c\u6216\u76f4\u89c9\uff0c\u4e0d\u80fd100%\u51c6\u786e\uff0c\u4e5f\u4e0d\u80fd\u4ee4\u60a8100%\u6ee1\u610f\uff0c\u6545XXX\u548c\u672c\u5e73\u53f0\u4e0d\u5bf9\u4efb\u4f55\u5efa\u8bae\u6216\u63a8\u6d4b\u63d0\u4f9b\u627f\u8bfa\u6216\u62c5\u4fdd\u3002XXX\u7684\u8a00\u8bba\u4e0d\u4ee3\u8868\u5e73\u53f0\u7acb\u573a\uff0c\u60a8\u652f\u4ed8\u7684\u8d39\u7528\u7528\u4e8e\u56de\u62a5XXX\u4ed8\u51fa\u7684\u65f6\u95f4\u548c\u7cbe\u529b\uff0c\u4ee5\u53ca\u5e73\u53f0\u7684\u5404\u9879\u6210\u672c\u3002\u8bf7\u60a8\u7406\u6027\u9009\u62e9\uff0c\u5207\u52ff\u8ff7\u4fe1\u3002\u5982\u4e3b\u64ad\u8fdd\u89c4\uff0c\u60a8\u53ef\u4ee5\u5411\u7ba1\u7406\u5458\u8fdb\u884c\u4e3e\u62a5\u548c\u6295\u8bc9\u3002\u8fde\u9ea6\u8fc7\u7a0b\u4e2d\u4e25\u7981\u51fa\u73b0\u8c29\u9a82\u884c\u4e3a\uff0c\u6d89\u9ec4\u8d4c\u6bd2\u3001\u5c01\u5efa\u8ff7\u4fe1\u7b49\u8fdd\u6cd5\u56fd\u5bb6\u6cd5\u5f8b\u6cd5\u89c4\u7684\u884c\u4e3a\uff0c\u4e25\u7981\u4e0e\u4e3b\u64ad\u53d1\u751f\u54a8\u8be2\u804a\u5929\u4e4b\u5916\u7684\u4efb\u4f55\u5173\u7cfb\uff0c\u4e25\u7981\u79c1\u4e0b\u4ea4\u6613\uff0c\u7531\u6b64\u4ea7\u751f\u7684\u7ea0\u7eb7\uff0c\u5e73\u53f0\u4e0d\u627f\u62c5\u76f8\u5173\u8d23\u4efb\u3002";
        rtmChannelListener = new RtmChannelListener() {
            private void notifyMemberLeft(RtmChannelMember member) {
                // Member ids must parse as integers. onMemberLeft only forwards non-empty ids, but
                // any non-numeric id still throws here.
                removeMember(Integer.parseInt(member.getUserId()));
            }

            private void notifyMessage(RtmMessage message) {
                handleRtmMessage(message.getText());
            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
                // The flag is cleared before returning, so exactly one join is swallowed per set.
                // It is checked before the activity test, so it is used up even while the activity
                // is finishing.
                if (ignoreNextJoin) {
                    ignoreNextJoin = false;
                    return;
                }
                if (hostActivity != null && !hostActivity.isFinishing() && member != null) {
                    StatLogger.logDebugWithTag(logTag, "onMemberJoined" + member.getUserId());
                    // Tell the connected peer how long the current link has lasted
                    if (MyApplication.isLiveConnected && !TextUtils.isEmpty(member.getUserId()) && (isAnchor
                            && member.getUserId().equals("" + lmUserUid) || connectState
                            == 2 && member.getUserId().equals("" + liveEntity.getUid()))) {
                        LiveMsgEntity entity = new LiveMsgEntity();
                        entity.setType(15);
                        entity.setLiveLMDuartionTime(connectSeconds);
                        // The member id must be a plain decimal number, or parseInt throws
                        // NumberFormatException. The ids are compared as strings above, so "07"
                        // would not match uid 7.
                        entity.setUid(Integer.parseInt(member.getUserId()));
                        agoraEngine.sendMessage(entity);
                    }
                }
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
                if (member != null && !TextUtils.isEmpty(member.getUserId()) && hostActivity != null
                        && !hostActivity.isFinishing()) {
                    StatLogger.logDebugWithTag(logTag, "onMemberLeft" + member.getUserId());
                    // RTM callbacks do not touch views directly; the removal is posted through
                    // runOnUi.
                    runOnUi(() -> notifyMemberLeft(member));
                }
            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                StatLogger.logDebugWithTag(logTag, "onMessageReceived" + message.getServerReceivedTs());
                if (!TextUtils.isEmpty(message.getText())) {
                    // Messages with empty text are dropped before anything is posted to the UI.
                    runOnUi(() -> notifyMessage(message));
                }
            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {}

            @Override
            public void onMemberCountUpdated(int count) {}
        };
    }

    /**
     * Does nothing once the host activity is gone or finishing. Otherwise it reopens the
     * fullscreen dialog.
     */
    private void refresh() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        showFullscreenDialog();
    }

    private void onRemoveMember(int uid) {
        removeMember(uid);
    }

    /**
     * Only the confirm button leads to checkGiveTimeTip. The cancel button has no listener.
     */
    private void showHangupConfirm(View view) {
        DialogUtils.showMessageWithNegative(hostActivity, "提示", "您确定要挂断此次语音？",
                "确定", value -> checkGiveTimeTip(value),
                "取消", null);
    }

    /**
     * With no anchor info nothing is sent. agoraEngine is used without a check, so it must be set
     * before this is called.
     */
    private void sendLiveRoomInfo() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setUid(anchorInfo.getUid());
        liveMsgEntity.setAvatar(anchorInfo.getAvatar());
        liveMsgEntity.setName(anchorInfo.getNickname());
        // The current channel name goes with the anchor's identity so that receivers can tell
        // which channel the info describes.
        liveMsgEntity.setLmChannel(channelName);
        liveMsgEntity.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        liveMsgEntity.setType(21);
        agoraEngine.sendMessage(liveMsgEntity);
    }

    private void onAgoraError(int err) {
        StatLogger.logWarnWithTag(logTag, "err:" + err);
        // The tag passed to leaveRoom carries the code; for example, err 2 gives "yuyin_2".
        String str = "yuyin_" + err;
        // Errors that arrive after the host activity is gone or finishing are only logged.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            // Recoverable or informational error codes are ignored; any other code leaves the room
            switch (err) {
                // Code 123 shows the viewer profile and keeps the room open.
                case 123:
                    showViewerProfile();
                    break;
                case 0:
                case 1005:
                case 1015:
                case 1027:
                case 17:
                case 18:
                case 1017:
                case 1018:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 1008:
                case 1009:
                case 1010:
                case 1011:
                case 1012:
                case 1013:
                case 5:
                    break;
                default:
                    leaveRoom(str);
            }
        }
    }

    private void dismissPromptDialog(View view) {
        // confirmDialog2 is dismissed without a null check, so this is only for clicks inside that
        // dialog.
        confirmDialog2.dismiss();
    }

    /**
     * Without anchor info, both the leave message and endConnection are skipped.
     */
    private void sendLeaveMessage() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setType(7);
        liveMsgEntity.setUid(anchorInfo.getUid());
        agoraEngine.sendMessage(liveMsgEntity);
        // The leave message is sent before endConnection tears down the link.
        endConnection();
    }

    /**
     * Silently drops the message when the activity is gone, the engine is unset or the entity is
     * null. The return value is always null.
     */
    private Unit dispatchMessage(LiveMsgEntity liveMsgEntity) {
        if (hostActivity != null && !hostActivity.isFinishing() && agoraEngine != null && liveMsgEntity != null) {
            agoraEngine.sendMessage(liveMsgEntity);
        }

        return null;
    }

    private void onFollowClick(LiveUserResp liveUserResp, View view) {
        // The host uid is passed as a decimal string, with 0 as the second argument.
        followHost(String.valueOf(liveUserResp.getUid()), 0);
    }
}
