/*
 * Runs one live chat room screen. It loads the signed-in user's own profile and the room owner's
 * profile, fetches channel info, and then joins the RTC channel and the RTM message channel in
 * initAgoraEngine. Incoming RTM text is parsed in handleLiveMessage and routed by its integer type
 * to chat, heart, gift, notice, queue and mic-link handlers; local actions build the same types
 * and send them through agoraEngine.sendMessage. Link state is shared through connectState,
 * currentUid, channelName, connectSeconds and three Timers. setLiveActivity must run first, and
 * onActivityCreated then starts the chain loadLiveInfo, showAnchorInfo, requestChannelInfo,
 * initAgoraEngine.
 */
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
import com.evlarix.astrolabe.api.LiveUserInfo2;
import com.evlarix.astrolabe.entity.AgoraStatusBean;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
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
import android.annotation.SuppressLint;
import android.os.Vibrator;
import android.text.Html;
import android.widget.PopupWindow;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.api.parser.VoiceConnectedParser;
import com.evlarix.astrolabe.adapter.LiveChatAdapter;
import com.evlarix.astrolabe.adapter.LiveViewerAdapter;
import com.evlarix.astrolabe.entity.FilterMsgBody;
import com.evlarix.astrolabe.entity.MarkNickName;
import com.evlarix.astrolabe.entity.UnconnectedBody2;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.LogFileUploader;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.TimerTask;
import org.json.JSONException;
import org.litepal.LitePal;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import com.evlarix.astrolabe.adapter.ViewerAdapter;
import com.evlarix.astrolabe.api.PagingInfo;
import com.evlarix.astrolabe.api.parser.LiveUserRespParser;
import com.evlarix.astrolabe.api.parser.SurplusTimeParser;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import io.agora.rtc.video.VideoEncoderConfiguration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.evlarix.astrolabe.activity.LiveChatActivity;
import com.evlarix.astrolabe.activity.RechargeActivity;
import com.evlarix.astrolabe.api.parser.NamedItemListParser;
import com.evlarix.astrolabe.localdata.AvatarUrlProvider;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.evlarix.astrolabe.entity.StarBody;
import com.evlarix.astrolabe.entity.StatusBody;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import java.util.Objects;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.mvp.gift.request.ChannelRequest;
import com.evlarix.astrolabe.dialog.LuckBagDialog;
import com.evlarix.astrolabe.entity.ChatMarkBody;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem;
import com.evlarix.astrolabe.mvp.liveGift.model.GiftShopState;
import com.evlarix.astrolabe.mvp.giveFreeTime.View.GiveTimeUserListActivity;
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity;
import com.umeng.analytics.MobclickAgent;
import stat.util.StatLogger;
import android.media.AudioManager;
import android.os.Build;
import com.google.gson.JsonArray;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.entity.LiveUserInfo;
import com.evlarix.astrolabe.entity.UpdateBody;
import com.evlarix.astrolabe.utils.QiniuUploadHelper;
import com.evlarix.astrolabe.utils.media.ImageLoader;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.astrolabe.api.parser.LiveMsgParser;
import com.evlarix.astrolabe.api.parser.LiveQiangParser;
import com.evlarix.astrolabe.entity.LiveBody;
import com.evlarix.astrolabe.entity.LiveQiangEntity;
import com.evlarix.astrolabe.utils.media.PictureHelper;
import butterknife.ButterKnife;
import com.evlarix.astrolabe.dialog.LiveInviteDialog;
import com.evlarix.astrolabe.entity.FollowRequestBody;
import com.evlarix.astrolabe.entity.LiveOutBody;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.bumptech.glide.RequestBuilder;
import com.evlarix.astrolabe.utils.DialogUtils3;

/**
 * showToast, showLoading and dismissLoading are called below but not declared in this class, so
 * they come from the superclass chain. Nearly every network call follows one pattern: it
 * subscribes on the io scheduler and observes on the main thread. Its callback then returns early
 * when hostActivity is null or finishing, or when the fragment is no longer added, before it
 * touches any view. A new request should keep that guard, because responses can arrive after the
 * screen has closed.
 */
public class LiveChannelFragment extends BaseFragment {

    public interface UserInfoCallback {
        void onUserInfo(LiveUserResp userResp);
    }

    public interface GiveTimeCallback {
        void onGiveTime(LiveUserInfo2 user);
    }

    public interface ListLoadCallback {
        void onListLoaded(ArrayList list);
    }
    /**
     * Static, so one value is shared by every instance of this fragment and outlives any single
     * instance. setLiveActivity assigns it. Callbacks, timer tasks and dialog builders check it
     * for null and isFinishing before using it as a Context, and leaveChannel finishes it to close
     * the room. Nothing in this class clears it.
     */
    private static Activity hostActivity;
    private Dialog confirmDialog;
    private LiveMagicVoieDialog magicVoiceDialog;
    /**
     * Busy flag for the star banner. While it is true, showStarAnim appends new heart senders to
     * pendingMsgs instead of animating. fadeOutMsgView clears it once the banner has faded and
     * then replays the next queued message, so only one star banner is ever on screen.
     */
    private boolean isStarAnimating;
    /**
     * Busy flag for the join-the-mic welcome banner. showWelcomeBanner queues into giftMsgs while
     * it is true, and clears it itself when its fade-out finishes.
     */
    private boolean isLmAnimating;
    private LiveBeautyDialog beautyDialog;
    /**
     * Acts as the busy flag of the entry banner chain. showEnterMessage2 sets it before sliding a
     * banner in and queues later entries in chatQueue while it is set. fadeOutMsgView resets it
     * before replaying the next queued entry.
     */
    private boolean beautyEnabled2;
    /**
     * Cached recharge configuration. fetchChannelInfo fills it from the grab response, and
     * checkRechargeThenJoin fills it from the balance status call. Once it holds a recharge
     * config, checkRechargeThenJoin opens the recharge page without asking the server again.
     * openRecharge also passes it to that page as payconfig.
     */
    private VoiceConnectedEntity voiceConnectedEntity;
    /**
     * Written only through setExpanded. scheduleRetryCheck reads it five seconds after a link
     * attempt; if it is still false at that point, the attempt is treated as failed through
     * onMicPermissionFail.
     */
    private boolean connected;
    /**
     * Local file path of the last image picked in requestMediaPermissions. uploadBackground reads
     * it to build a file URI and to upload the file.
     */
    private String lastChannel;
    private GiftQueueManager presenter;
    /**
     * Voice channel of the current link. It is set from the grab response in fetchChannelInfo or
     * from the lmChannel of type 6 messages, and it is sent with every link API call: end, stop,
     * mark unconnected, star and status checks. A type 22 message ends the link only when its
     * lmChannel equals this value.
     */
    private String channelName;
    private AnimationDrawable animDrawable;
    private SoundPool soundPool;
    private int entranceSoundId;
    /**
     * Seconds the current link has been running. The link timers increment it once per second on
     * the main thread, and cancelTimers zeroes it. leaveRoom, showExitConfirm, handleExitRequest
     * and sendLmInfo treat a positive value as an active link. Type 15 messages hand it to a peer
     * that rejoins RTM, so that peer's clock resumes from the same count.
     */
    private int connectSeconds;
    /**
     * connectTimer ticks the link clock every second, started by startCountdown or
     * startConnectTimer. balanceTimer, below, fires once when the paid balance runs out
     * (scheduleBalanceCheck). Both are cancelled and replaced rather than reused, because a
     * cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer connectTimer;
    private Timer balanceTimer;
    /**
     * Set to setSoundLevel in initAgoraEngine, so the hosting activity can change playback volume
     * through the engine without knowing about it.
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
    /**
     * Unsent chat draft. onActivityResult stores the returned text here when the chat screen
     * closes without sending, and openChat passes it back as the initial content. A successful
     * send in sendFilteredText clears it to an empty string.
     */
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
    /**
     * Wrapper around the RTC and messaging engine, created in onActivityCreated before any view
     * setup. Every outgoing room message, client-role change, audio toggle, toast and loading
     * dialog in this class goes through it, so most paths assume it is non-null.
     */
    private LiveRtcManager agoraEngine;
    /**
     * True when liveEntity.getRole() is 1. The host side answers joins with the viewer list and
     * link info, moderates viewers and sees diagnostics. The viewer side can request the mic and
     * send hearts, gifts and follows.
     */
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
    /**
     * Profile fetched in loadLiveInfo for the signed-in account's own uid, so it describes the
     * local user. Its uid, nickname, avatar, level and patrol flag fill the sender fields of every
     * outgoing message, and isSelf compares message targets against its uid. chatType on it
     * chooses between free grab mode (0) and queue mode (1).
     */
    LiveUserResp anchorInfo;
    @BindView(R.id.v_fans_level_chating)
    SixTextView vFansLevelChating;
    @BindView(R.id.v_fans_level_enter)
    SixTextView vFansLevelEnter;
    @BindView(R.id.v_fans_level_star)
    SixTextView vFansLevelStar;
    /**
     * Profile of the room owner. It is loaded in showAnchorInfo (through loadAnchorInfo for
     * viewers, or the host's own profile for the host) and refreshed by fetchFollowStatus. Its
     * follow flag drives the follow buttons, the exit flow and the rating dialog, and its avatar
     * and nickname fill the link dialogs.
     */
    LiveUserResp hostProfile;
    private Dialog tipDialog;
    private Timer countdownTimer;
    private TextView tipDialogTitle;
    private TextView tipDialogContent;
    private Button tipDialogButton;
    /**
     * Viewer list kept in step with viewerAdapter. addViewer and removeViewer update both, and the
     * host sends the whole list to each newcomer in a type 10 message.
     */
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    /**
     * Pending entry banners; fadeOutMsgView replays them one at a time after the current banner
     * fades.
     */
    private LinkedList<LiveMsgEntity> chatQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftQueue = new LinkedList<>();
    private LinkedList<LiveMsgEntity> effectQueue = new LinkedList<>();
    private ArrayList<Integer> onlineUids = new ArrayList<>();
    /**
     * Link role of the local user. It is 1 for the host (set in onActivityCreated), 0 for a viewer
     * not on the mic, and 2 for a viewer who is connecting or linked (set in enterConnectingState
     * and handleLmMessage). It also travels as the identifier of outgoing chat and heart messages,
     * and showStarInfo reads identifier 2 to show the linked badge.
     */
    private int connectState = 0;
    private String pageSource = "livepage";
    /**
     * Set from is_ban in requestChannelInfo. While true, onActivityResult drops outgoing chat text
     * and uploadBackground stops before uploading.
     */
    private boolean isMuted = false;
    private boolean isFinish = false;
    private boolean isSpeakerOn = true;
    /**
     * Set by the follow-and-leave option of the exit dialog. It makes followHost skip its success
     * toast and leave the room once the follow response, or its failure, arrives.
     */
    private boolean hasJoined = false;
    private ArrayList<ItemListResponse.Item> itemList = new ArrayList<>();
    /**
     * Value of is_new from requestChannelInfo. With 1 and a queue-mode local profile,
     * scheduleDelayedAction opens the invite dialog five seconds later.
     */
    private int lianmaiMode = 0;
    /**
     * End reason code sent in UnconnectedBody2 by endConnection. Callers set it just before ending
     * a link or leaving: 3 for hang-up or time-out, 4 for a received type 7, 5 for leaving the
     * room or losing the connection, 8 for being kicked, 10 for a type 22 message, and the offline
     * reason in handleUserOffline.
     */
    private int callMode = 3;
    /**
     * Heat figure shown in tvNum. It is overwritten by watch_number in requestChannelInfo and
     * incremented by one in onUserEnter for each entry the host processes; viewers never increment
     * it.
     */
    private int connectCount = 2;
    private ArrayList<Integer> lmUids = new ArrayList<>();
    /**
     * Value of connectSeconds when the balance was last loaded. startConnectTimer subtracts it so
     * that only time used since that load is measured against balanceSeconds.
     */
    private int connectStartSeconds = 0;
    /**
     * Link price in hundredths of the displayed unit. openRecharge passes callPrice / 100. and
     * showLinkDialog shows the price / 100f, so 990 becomes 9.9 in both places.
     */
    int callPrice = 0;
    /**
     * Diagnostics snapshots for the host. localStatus holds the local side and agoraStatus the
     * remote side; engine callbacks fill them only when the room role is 1. updateNetworkStats
     * formats them into the diagnostics dialog.
     */
    private AgoraStatusBean localStatus = new AgoraStatusBean();
    private AgoraStatusBean remoteStatus = new AgoraStatusBean();
    // Handles follow changes, headset plug events and the exit-live request
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. Each case below is one of the three actions
            // registered in registerLiveReceiver.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // Sent by followHost after a successful normal follow. It acts only once the
                // engine, the local profile and the room entry all exist. The follow extra
                // defaults to true, so an intent without it counts as a follow; when the followed
                // uid is the room owner, the header buttons also flip.
                case "com.evlarix.updateaccompany":
                    if (agoraEngine != null && anchorInfo != null && liveEntity != null) {
                        int uid = intent.getIntExtra("uid", 0);
                        if (intent.getBooleanExtra("follow", true)) {
                            if (uid == liveEntity.getUid()) {
                                if (hostProfile != null) {
                                    hostProfile.setIsFollow(Boolean.TRUE);
                                }
                                if (!isAnchor) {
                                    tvFollow.setVisibility(View.GONE);
                                    tvFollowed.setVisibility(View.VISIBLE);
                                }
                            }
                            // Follow notice with the local user as uid and the followed user as
                            // targetUid. It is added to the local chat and sent to the room, where
                            // handleLiveMessage shows type 3 only to the user it targets.
                            LiveMsgEntity entity = new LiveMsgEntity();
                            entity.setType(3);
                            entity.setUid(anchorInfo.getUid());
                            entity.setTargetUid(uid);
                            entity.setName(anchorInfo.getNickname());
                            entity.setText("\u5173\u6ce8\u4e86\u4f60");
                            handleChatMsg(entity);
                            agoraEngine.sendMessage(entity);
                            // The follow path breaks here, so the unfollow handling below runs
                            // only when the follow extra is false.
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
                        // Extra state 1 means a headset was plugged in. Audio moves to the
                        // earpiece, and the speaker toggle is disabled so it cannot override the
                        // route. State 0 turns the speaker back on and re-enables the toggle. Both
                        // paths return early when the engine does not exist yet.
                        int state = intent.getIntExtra("state", 0);
                        if (state == 1) {
                            StatLogger.logWarnWithTag(logTag, "\u63d2\u5165\u5230\u8033\u673a");
                            if (agoraEngine == null) {
                                return;
                            }
                            agoraEngine.setSpeakerphone(false);
                            isSpeakerOn = false;
                            updateOutAudioIcon();
                            ivOutAudio.setEnabled(false);
                            break;
                        }
                        if (state == 0) {
                            StatLogger.logWarnWithTag(logTag, "\u62d4\u51fa\u5230\u8033\u673a");
                            if (agoraEngine == null) {
                                return;
                            }
                            agoraEngine.setSpeakerphone(true);
                            isSpeakerOn = true;
                            ivOutAudio.setEnabled(true);
                            updateOutAudioIcon();
                        }
                        break;
                    }
                case "com.evlarix.exitlive":
                    {
                        // Exit request broadcast from elsewhere in the app: end reason 5, then
                        // leaveRoom with an empty reason.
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
    /**
     * Main-looper handler behind postToMainThread. Engine callbacks, RTM callbacks and timer tasks
     * run on other threads and use it to reach views.
     */
    private Handler handler;
    private int retryCount;
    private int lmSeconds;
    int unreadCount;
    private boolean isPaused;
    private boolean isFirstShow;
    /**
     * RTM channel callbacks, passed to RtmManager.joinChannel in initAgoraEngine. Member
     * departures and messages are forwarded to the main thread before they touch views or lists.
     */
    final RtmChannelListener rtmChannelListener;

    /**
     * Only assigns fields: the constants, the main-thread handler, the call notice text and the
     * RTM listener. Arguments and views are read later, in onCreateView and onActivityCreated.
     */
    public LiveChannelFragment() {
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
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        lmSeconds = 0;
        unreadCount = 0;
        isPaused = false;
        isFirstShow = false;
        // Notice shown in the call dialog. It carries the literal placeholder XXX, which
        // showCallDialog replaces with the room owner's nickname.
        callTipText = "\u611f\u8c22\u60a8\u5bf9XXX\u548c\u672c\u5e73\u53f0\u7684\u4fe1\u4efb\uff01\u4e00\u6b21\u6df1\u5165\u7684\u5206\u6790\u89e3\u8bfb\uff0c\u4e00\u4e2a\u5168\u65b0\u7684\u89c6\u89d2\uff0c\u90fd\u6709\u53ef\u80fd\u4e3a\u6211\u4eec\u63d0\u4f9b\u66f4\u591a\u7ebf\u7d22\uff0c\u5e2e\u52a9\u6211\u4eec\u68b3\u7406\u601d\u8def\uff0c\u66f4\u597d\u7684\u9762\u5bf9\u95ee\u9898\u548c\u8003\u9a8c\u3002\u4f46\u662f\uff0c\u6211\u4eec\u4e0d\u5f97\u4e0d\u63d0\u9192\u60a8\uff0c\u4efb\u4f55\u4e2a\u4eba\u7684\u5efa\u8bae\u6216\u63a8\u6d4b\u5747\u6e90\u4e8e\u4e2a\u4eba\u7ecf\u9a8c\u6216\u76f4\u89c9\uff0c\u4e0d\u80fd100%\u51c6\u786e\uff0c\u4e5f\u4e0d\u80fd\u4ee4\u60a8100%\u6ee1\u610f\uff0c\u6545XXX\u548c\u672c\u5e73\u53f0\u4e0d\u5bf9\u4efb\u4f55\u5efa\u8bae\u6216\u63a8\u6d4b\u63d0\u4f9b\u627f\u8bfa\u6216\u62c5\u4fdd\u3002XXX\u7684\u8a00\u8bba\u4e0d\u4ee3\u8868\u5e73\u53f0\u7acb\u573a\uff0c\u60a8\u652f\u4ed8\u7684\u8d39\u7528\u7528\u4e8e\u56de\u62a5XXX\u4ed8\u51fa\u7684\u65f6\u95f4\u548c\u7cbe\u529b\uff0c\u4ee5\u53ca\u5e73\u53f0\u7684\u5404\u9879\u6210\u672c\u3002\u8bf7\u60a8\u7406\u6027\u9009\u62e9\uff0c\u5207\u52ff\u8ff7\u4fe1\u3002\u5982\u4e3b\u64ad\u8fdd\u89c4\uff0c\u60a8\u53ef\u4ee5\u5411\u7ba1\u7406\u5458\u8fdb\u884c\u4e3e\u62a5\u548c\u6295\u8bc9\u3002\u8fde\u9ea6\u8fc7\u7a0b\u4e2d\u4e25\u7981\u51fa\u73b0\u8c29\u9a82\u884c\u4e3a\uff0c\u6d89\u9ec4\u8d4c\u6bd2\u3001\u5c01\u5efa\u8ff7\u4fe1\u7b49\u8fdd\u6cd5\u56fd\u5bb6\u6cd5\u5f8b\u6cd5\u89c4\u7684\u884c\u4e3a\uff0c\u4e25\u7981\u4e0e\u4e3b\u64ad\u53d1\u751f\u54a8\u8be2\u804a\u5929\u4e4b\u5916\u7684\u4efb\u4f55\u5173\u7cfb\uff0c\u4e25\u7981\u79c1\u4e0b\u4ea4\u6613\uff0c\u7531\u6b64\u4ea7\u751f\u7684\u7ea0\u7eb7\uff0c\u5e73\u53f0\u4e0d\u627f\u62c5\u76f8\u5173\u8d23\u4efb\u3002";
        rtmChannelListener = new RtmChannelListener() {
            private void notifyMemberLeft(RtmChannelMember member) {
                // Member ids are parsed as integers, so a non-numeric id throws
                // NumberFormatException here on the main thread.
                removeViewer(Integer.parseInt(member.getUserId()));
            }

            private void notifyMessage(RtmMessage message) {
                handleLiveMessage(message.getText());
            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
                // Swallows exactly one join event and then clears itself; it must be set again to
                // skip another one.
                if (ignoreNextJoin) {
                    ignoreNextJoin = false;
                    return;
                }
                // Peer check. On the host side the joining member must be the currently linked
                // user (currentUid). On a viewer in connectState 2 it must be the room owner. This
                // covers a link partner who drops out of RTM and comes back while the link is
                // still running.
                if (hostActivity != null && !hostActivity.isFinishing() && member != null) {
                    StatLogger.logDebugWithTag(logTag, "onMemberJoined" + member.getUserId());
                    // Tell the connected peer how long the current link has lasted
                    if (MyApplication.liveRoomOpen && !TextUtils.isEmpty(member.getUserId()) && (isAnchor
                            && member.getUserId().equals("" + currentUid) || connectState
                            == 2 && member.getUserId().equals("" + liveEntity.getUid()))) {
                        // The type 15 message carries connectSeconds. The peer's
                        // onLianmaiStateChanged restarts its link clock from that count, and a
                        // nonzero count also skips the welcome banner there. For example, a
                        // partner who returns 95 seconds into a link resumes its clock at 95
                        // rather than 0.
                        LiveMsgEntity entity = new LiveMsgEntity();
                        entity.setType(15);
                        entity.setLiveLMDuartionTime(connectSeconds);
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
                    // postToMainThread.
                    postToMainThread(() -> notifyMemberLeft(member));
                }
            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                // Messages with empty text are dropped here, before the parser sees them.
                StatLogger.logDebugWithTag(logTag, "onMessageReceived" + message.getServerReceivedTs());
                if (!TextUtils.isEmpty(message.getText())) {
                    postToMainThread(() -> notifyMessage(message));
                }
            }

            // Attribute and member-count updates are not used; the heat figure comes from channel
            // info and join messages instead.
            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {}

            @Override
            public void onMemberCountUpdated(int count) {}
        };
    }

    /**
     * Shown when a viewer who neither follows nor is linked taps close. Instead of leaving at
     * once, the follow-before-leaving dialog appears.
     */
    private void refresh() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        showFullscreenDialog();
    }

    private void onRemoveMember(int uid) {
        removeViewer(uid);
    }

    /**
     * Confirming the hang-up goes through checkGiveTimeTip. That method ends the link only while
     * the count is still below the free minutes plus one minute.
     */
    private void showHangupConfirm(View view) {
        DialogUtils.showMessageWithNegative(hostActivity, "提示", "您确定要挂断此次语音？",
                "确定", value -> checkGiveTimeTip(value),
                "取消", null);
    }

    /**
     * Type 21 announcement naming the local user and carrying the voice channel from the grab
     * response. fetchChannelInfo sends it in non-free modes instead of switching role locally. It
     * is skipped until the local profile has loaded.
     */
    private void sendLiveRoomInfo() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setUid(anchorInfo.getUid());
        liveMsgEntity.setAvatar(anchorInfo.getAvatar());
        liveMsgEntity.setName(anchorInfo.getNickname());
        liveMsgEntity.setLmChannel(channelName);
        liveMsgEntity.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        liveMsgEntity.setType(21);
        agoraEngine.sendMessage(liveMsgEntity);
    }

    /**
     * Engine errors arrive here through postToMainThread. Code 123 goes to showViewerProfile, and
     * the listed codes are ignored. Any other code leaves the room with a reason built from the
     * code, so error 110 leaves with yuyin_110. Nothing happens once the activity is finishing.
     */
    private void onAgoraError(int err) {
        StatLogger.logWarnWithTag(logTag, "err:" + err);
        String leaveReason = "yuyin_" + err;
        if (hostActivity != null && !hostActivity.isFinishing()) {
            // Recoverable or informational error codes are ignored; any other code leaves the room
            switch (err) {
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
                    leaveRoom(leaveReason);
            }
        }
    }

    private void dismissPromptDialog(View view) {
        confirmDialog2.dismiss();
    }

    /**
     * Ends the current link from this side. The type 7 message makes every receiver run
     * endConnection too, with end reason 4. This side then runs endConnection with whatever
     * callMode its caller set just before.
     */
    private void sendLeaveMessage() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setType(7);
        liveMsgEntity.setUid(anchorInfo.getUid());
        agoraEngine.sendMessage(liveMsgEntity);
        endConnection();
    }

    /**
     * Returns Kotlin Unit (null) so it can serve as a Kotlin function callback. It sends only
     * while the activity and the engine are alive.
     */
    private Unit dispatchMessage(LiveMsgEntity liveMsgEntity) {
        if (hostActivity != null && !hostActivity.isFinishing() && agoraEngine != null && liveMsgEntity != null) {
            agoraEngine.sendMessage(liveMsgEntity);
        }

        return null;
    }

    private void onFollowClick(LiveUserResp liveUserResp, View view) {
        followHost(String.valueOf(liveUserResp.getUid()), 0);
    }


    ImageView hangupView;
    ImageView anchorStarIcon;
    private int currentUid;
    private int balanceSeconds;
    private String avatarUrl;
    private String bgImgUrl;
    private String pageName = "livepage";
    private int region = 2;
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private ArrayList<Integer> blockedUids = new ArrayList<>();
    private ArrayList<ItemListResponse.Item> channelList = new ArrayList<>();
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private LiveViewerAdapter viewerAdapter;
    private LiveChatAdapter msgAdapter;
    private TextView connectTip;
    private CircleImageView lmAvatarView;

    public interface OnUserInfoListener {
        void onUserInfo(LiveUserResp user);
    }

    /**
     * Shows the free-time gift tip after a type 14 message aimed at this user. The phone vibrates
     * for one second. The tip replaces the free-time line for five seconds, and the channel is
     * marked as given so checkFreeCallTime does not show its own copy of the tip for the same
     * channel.
     */
    private void showGiveTimeTip(LiveMsgEntity entity) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            Vibrator vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000L);
            }
            // new Handler() binds to the calling thread's looper; this is the main thread, because
            // handleLiveMessage is posted there.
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

        // One-shot timer that hides the tip after 5000 ms on the UI thread and then cancels
        // itself, so its thread ends.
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
     * Queue-mode mic button state. When uid is the local user, the button is disabled, the tip row
     * hides and a status line shows, with one text for level 0 (waiting) and another for linked.
     * The hang-up icon appears only when linked. For anyone else, resetLianMaiButton restores the
     * request state. anchorInfo must be loaded.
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
     * Local tear-down of a link, used on both sides. The host resets audio, the clock and the
     * remote diagnostics. A linked viewer resets audio, drops to the audience role and reports the
     * end with callMode. Both paths then stop the timers, hide the link views and clear
     * currentUid.
     */
    private void endConnection() {
        // appReady tells checkFreeCallTime and the type 14 handling whether a link is active. It
        // is cleared first, so those paths already see the link as over.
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
        if (connectState == 2) {
            agoraEngine.showToast("连麦已结束");
            resetAudioState();
            connectState = 0;
            // 2 is the audience role. A negative return means the engine refused the change, and
            // the retry dialog tries again through onAudioDisconnected.
            if (agoraEngine.setClientRole(2) < 0) {
                showSwitchIdentityRetry();
            }
            tvLianMai.setVisibility(View.VISIBLE);
            new ServiceHolder().getService().endVoiceConnect(channelName, new UnconnectedBody2(callMode))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onFailure(ApiException e) {
                            if (hostActivity != null && !hostActivity.isFinishing() || !isAdded()) {
                                if (anchorInfo.getChatType() == 0) {
                                    checkFreeCallTime(true);
                                }
                                // connectSeconds is still intact here, because endConnection
                                // cancels connectTimer but does not zero the count. Links of 300
                                // seconds or more open the rating dialog, and only then is the
                                // count cleared. Both callbacks do the same work, so the server
                                // result does not change what happens locally.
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
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        // With currentUid cleared, later removeViewer calls no longer treat the old partner as
        // linked.
        currentUid = 0;
    }

    /**
     * Uploads this channel's logs and closes the activity. It does nothing without a room entry,
     * and the RTC channel itself is left later, in onDestroy.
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
     * Fills the entry banner. Identifier 3 shows only the patrol banner. Otherwise the name is cut
     * to 8 characters plus ..., HTML-escaped and wrapped in a coloured font tag. On the consult
     * page, a saved nickname for someone else's uid replaces it asynchronously through
     * showNickNameOnEnter.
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

    /**
     * Connection loss removes the local user from the viewer list. That sends removeViewer down
     * its self branch: any link ends with reason 5 and the room is left with connect_lost.
     */
    private void onNetworkError() {
        agoraEngine.showToast("网络连接失败，请检查网络设置");
        removeViewer(MyApplication.getInstance().getUserAccountInfo().getUid());
    }

    /**
     * Host-side handling of an arrival. It adds the viewer, raises the heat by one, adds an entry
     * line to the chat, reports to the callback, and shows the fan level and entry banner. The
     * chat line is added at once, except on the consult page for other users, where
     * appendEnterMsgWithName adds it after the nickname lookup.
     */
    private void onUserEnter(LiveMsgEntity entity) {
        addViewer(entity);
        connectCount++;
        tvNum.setText("热度 " + connectCount);
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setUserInfo(entity.getUserInfo());
        liveMsgEntity.setIdentifier(entity.getIdentifier());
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
     * Reached from onUserOffline, which always passes 4. When the room owner goes offline,
     * callMode takes the reason and the room is left. For anyone else only the viewer entry is
     * removed, which can still end a link through removeViewer.
     */
    private void handleUserOffline(int uid, int reason) {
        StatLogger.logWarnWithTag(logTag, "onUserOffline:" + uid);
        String reasonText = "" + reason;
        if (uid == liveEntity.getUid()) {
            if (reason == 1) {
                agoraEngine.showToast("主播掉线了～");
            }
            callMode = reason;
            leaveRoom("");
        } else {
            postToMainThread(() -> removeViewer(uid));
        }
    }

    /**
     * RTM connection state callback. The code is moved to the main thread, where onRtmEvent leaves
     * the room.
     */
    private Unit onRtmStateChanged(Integer state) {
        postToMainThread(() -> onRtmEvent(state));
        return null;
    }

    private void onFollowClick(View view) {
        followHost(String.valueOf(hostProfile.getUid()), 0);
    }

    /**
     * Duplicates are filtered with List.contains, so the check depends on how LiveViewerEntity
     * defines equals. Identifier 3 marks the entry as patrol in the viewer list.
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

    private Dialog callDialog;

    /**
     * Shows the sender's level image in the entry banner, or hides the view when the sender has no
     * level image.
     */
    private void loadGradeImage(LiveMsgEntity entity) {
        if (entity.getUserInfo() != null && !TextUtils.isEmpty(entity.getUserInfo().getLvImageUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                return;
            }
            Glide.with(hostActivity).load(entity.getUserInfo().getLvImageUrl()).centerCrop().into(ivGradeEnter);
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
    }

    /**
     * Chat text goes through the server filter first. Only the returned filter_content is sent as
     * a type 0 message and echoed locally, so the room sees the filtered text. On failure nothing
     * is sent and the draft is kept.
     */
    private void sendFilteredText(String content) {
        final String text = content;
        FilterMsgBody body = new FilterMsgBody(text, liveEntity.getChannel(), "text");
        new ServiceHolder().getService().filterLiveMessage(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
     * Reacts only to the text agora_is_logout, meaning the account signed in on another device. It
     * shows a toast, sets end reason 5 and leaves with rtm_logout.
     */
    private Unit onChatSwitchClicked(String extra) {
        if (hostActivity != null && !hostActivity.isFinishing() && !TextUtils.isEmpty(extra) && extra.equals("agora_is_logout")) {
            agoraEngine.showToast("您的账号已在另一台设备登录");
            callMode = 5;
            leaveRoom("rtm_logout");
        }
        return null;
    }

    /**
     * Runs five seconds after showAnchorInfo. The follow banner stays hidden on every path. When
     * the user has not followed and has not closed the banner for this owner, the close and follow
     * buttons are also wired.
     */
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

    /**
     * Restores the queue-mode mic button, then fills the price and minutes lines from the local
     * profile through format resources.
     */
    @SuppressLint("StringFormatMatches")
    private void resetLianMaiButton() {
        tvLianMai.setEnabled(true);
        llLmTip.setVisibility(View.VISIBLE);
        tvlmStatus.setVisibility(View.GONE);
        tvLianMai.setText(hostActivity.getString(2131820630));
        tvLianMai.setBackgroundResource(2131231228);
        tvIntroduce.setText(String.format(hostActivity.getString(2131820665), anchorInfo.getChatShortPrice()));
        tvTime.setText(String.format(hostActivity.getString(2131820836), anchorInfo.getChatShortMin()));
    }

    /**
     * Shows the link card for the head of the queue. Level 0 means waiting: fixed status text and
     * the chat icon hidden. Level 1 means linked: the elapsed time is shown and the icon's frame
     * animation starts if it is not running. The cast assumes the image set on ivChat is an
     * AnimationDrawable.
     */
    private void updateLianMaiView(int uid, int level) {
        leftLayout.setVisibility(View.VISIBLE);
        Glide.with(hostActivity).load(avatarUrl).error(2131230923).into(civChatHead);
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
     * Switch button in the link popup. A user who already holds the head of the queue only gets a
     * toast; anyone else leaves the queue with status 2.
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
     * Fills the popup's queue texts. For a queued user, index 1 gives 二 and index 2 gives 三; any
     * other index gives an empty string, and showLinkPopup has already returned for index 0. For a
     * user not in the queue, the texts follow channelList sizes 0 to 3, and at 3 the add button is
     * disabled. Larger sizes leave the views unchanged.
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
     * Null or empty text gives an empty string. Longer text is cut to maxLength characters plus
     * ..., so abcdefghij with maxLength 8 becomes abcdefgh... and text of exactly 8 characters
     * stays whole.
     */
    private String ellipsize(String content, int maxLength) {
        return TextUtils.isEmpty(content) ? "" : content.length() > maxLength ? content.substring(0, maxLength) + "..." : content;
    }

    /**
     * Asks the server about the user's state with the room owner and hands the result to
     * RationalConsumeCallback along with type. onGiveTimeClick passes 0 in queue mode and 1
     * otherwise, and queue slots pass 0.
     */
    private void loadUserState(final int type) {
        new ServiceHolder().getService().getChatKnown(String.valueOf(hostProfile.getUid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RationalConsumeCallback(this, type));
    }

    /**
     * Resends one held message. If the engine flagged a pending send, the flag is cleared first
     * and then currentMessage is sent and cleared, so a second call does nothing.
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
     * Zero hides the tip. Counts above 99 are shown as 99+, so 150 unread messages still read 99+.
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
     * Only the host sees fan levels, only for positive levels, and never for patrol senders
     * (identifier 3). The view is shown and filled here but never hidden.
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
     * Reloads the remaining balance during a link, for example after a recharge or a resumed link.
     * balanceSeconds takes the server time, connectStartSeconds records the current count, and
     * scheduleBalanceCheck restarts the out-of-balance timer from now. A parse error is rethrown
     * as an unchecked exception.
     */
    private void loadVoiceInfo() {
        new ServiceHolder().getService().getVoiceConnectInfo(channelName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onSuccess(JsonObject response) {
                if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
                    try {
                        VoiceConnectedEntity entity = new VoiceConnectedParser().parse(response.toString());
                        if (entity != null) {
                            balanceSeconds = entity.getTime();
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
    private Dialog exitDialog;
    private CircleImageView avatarView;
    private TextView rankText;
    private TextView fansText;
    TextView dialogText;
    private String source;
    private int counter;
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatMsgs = new LinkedList<>();
    private boolean beautyEnabled = false;
    private int freeMinutes = 0;
    private int pageLiveMode;
    private int pageCallMode;
    private boolean closing;

    /**
     * Fills the star banner: the linked badge for identifier 2, the patrol label for identifier 3,
     * and the level image when the sender has one.
     */
    private void showStarInfo(LiveMsgEntity msg) {

        if(msg.getIdentifier()==2){
            lming.setVisibility(View.VISIBLE);
        }else {
            lming.setVisibility(View.GONE);
        }

        tvStarName.setText(msg.getName());
        if (msg.getIdentifier() == 3) {
            tvStarName.setText("巡查");
        }
        starLayout.setVisibility(View.VISIBLE);

        if (msg.getUserInfo()==null ||TextUtils.isEmpty(msg.getUserInfo().getLvImageUrl())) {
            ivGradeStar.setVisibility(View.GONE);
        } else {
            ivGradeStar.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(msg.getUserInfo().getLvImageUrl()).centerCrop().into(ivGradeStar);
        }

    }

    /**
     * Viewer path: loads the room owner's profile, falling back to the signed-in uid when the room
     * entry has uid 0, and shows it through showAnchorInfo.
     */
    private void loadAnchorInfo() {
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        int uid = liveEntity.getUid() == 0 ? MyApplication.getInstance().getUserAccountInfo().getUid() : liveEntity.getUid();
        new ServiceHolder().getService()
                .getLiveUserProfile(uid, liveEntity.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }

                        if (value == null) {
                            return;
                        }

                        if (!isAdded()) {
                            return;
                        }
                        LiveUserResp resp = new LiveUserRespParser().parse(value.toString());

                        if (resp != null) {
                            showAnchorInfo(resp);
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
     * Queues flushPendingMsgs on the main thread and returns null as Kotlin Unit.
     */
    private Unit postMainTask() {
        postToMainThread(() -> flushPendingMsgs());
        return null;
    }

    private void onRefreshClicked(View v) {
        handleExitRequest();
    }

    private void onCancelDialogClicked(View v) {
        confirmDialog.dismiss();
    }

    /**
     * Stores the owner's profile and fills the header, then moves startup along. The follow banner
     * is set up five seconds later, and reloadChannelInfo fetches the channel info that leads to
     * joining. Hosts see neither follow button.
     */
    private void showAnchorInfo(LiveUserResp resp) {
        if (resp == null) {
            return;
        }
        hostProfile = resp;
        Glide.with(getContext()).load(resp.getAvatar()).centerCrop().into(anchorAvator);
        tvAnchorName.setText(resp.getNickname());
        if (resp.getIsFollow()) {
            tvFollowed.setVisibility(View.VISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        if (isAnchor) {
            tvFollow.setVisibility(View.GONE);
            tvFollowed.setVisibility(View.GONE);
        }
        tvFollow.setOnClickListener(v -> onFollowClick(resp, v));

        if (hostProfile == null) {
            return;
        }
        Glide.with(hostActivity)
                .load(hostProfile.getAvatar())
                .dontAnimate()
                .centerCrop()
                .into(civFollowAvatar);
        tvFollowName.setText(hostProfile.getNickname());
        new Handler().postDelayed(() -> initFollowButton(), 5000L);
        reloadChannelInfo();
    }

    // Free talk time query
    private void checkFreeCallTime(final boolean refresh) {
        // Fetches free talk time for the channel. Both server fields are in seconds and are turned
        // into whole minutes by integer division, so 59 seconds count as 0 minutes. It is called
        // with false at startup or after a lucky-bag follow, and with true after a link ends or a
        // type 14 gift.
        new ServiceHolder().getService()
                .getChatReward(liveEntity == null ? "" : liveEntity.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }

                        if (!isAdded()) {
                            return;
                        }

                        PagingInfo resp;
                        try {
                            resp = new SurplusTimeParser().parse(value.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        if (resp == null) {
                            return;
                        }
                        // refresh true skips the welfare dialog and the free-time line, and only
                        // stores the minutes and updates the button. For example, a total of 330
                        // gives 5 minutes: the welfare dialog opens when hasMore is set and it has
                        // not been shown before, and the line reads 5 minutes.
                        if (!refresh) {
                            if (resp.isHasMore() && resp.getTotal() / 60 >= 5) {
                                final boolean isFlag = PreferenceHelper.isShowLiveWelfare(hostActivity);
                                if (!isFlag) {
                                    showFullScreenDialog();
                                }
                            }

                            if (resp.getTotal() / 60 > 0 && tvTipGiveTime.getVisibility() != View.VISIBLE) {
                                tvFree.setVisibility(View.VISIBLE);
                                tvFree.setText("● 免费连麦时长：" + resp.getTotal() / 60 + "分钟");
                            } else {
                                tvFree.setVisibility(View.GONE);
                            }
                        }
                        PreferenceHelper.setChatWelfareTime(hostActivity, resp.getTotal() / 60);

                        // A page value under 60 seconds leaves the grab-mic label. Otherwise the
                        // intro adds page and total minutes, so page 120 with total 330 reads 7
                        // minutes. The gift tip below appears once per channel and only while no
                        // link is active.
                        if (resp.getPage() / 60 == 0) {
                            tvLianMai.setText("抢麦");
                        } else {
                            llLmTip.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.GONE);
                            tvIntroduce.setText("免费语音:" + (resp.getPage() / 60 + resp.getTotal() / 60) + "分钟");
                            if (liveEntity == null) {
                                return;
                            }
                            if (!PreferenceHelper.isLiveShowGiven(liveEntity.getChannel()) && !MyApplication.appReady) {
                                tvFree.setVisibility(View.GONE);
                                tvTipGiveTime.setVisibility(View.VISIBLE);
                                tvTipGiveTime.setText("主播送您" + resp.getPage() / 60 + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
                                tvTipGiveTime.setOnClickListener(v -> tvTipGiveTime.setVisibility(View.GONE));
                                PreferenceHelper.markLiveShowGiven(liveEntity.getChannel());
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (hostActivity != null && !hostActivity.isFinishing()) {
                                            hostActivity.runOnUiThread(() -> {
                                                if (tvTipGiveTime != null) {
                                                    tvTipGiveTime.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    }
                                }, 5000L);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure, the button falls back to the grab-mic label and both
                        // free-time hints are hidden.
                        tvLianMai.setText("抢麦");
                        tvFree.setVisibility(View.GONE);
                        tvTipGiveTime.setVisibility(View.GONE);
                        StatLogger.logWarnWithTag(logTag, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Host side: fills the partner card with the link avatar and level image (both with the size
     * suffix), the name or patrol label, and the fan level.
     */
    private void showChatingUser(LiveMsgEntity entity) {
        if (entity == null) {
            return;
        }
        Glide.with(getContext())
                .load(AstroUtils.appendSuffix(entity.getLmAvatar(), AstroUtils.m2Suffix))
                .centerCrop()
                .into(civCahtingAvatarOfUser);
        if (entity.getUserInfo() != null && !TextUtils.isEmpty(entity.getUserInfo().getLvImageUrl())) {
            Glide.with(getContext()).load(AstroUtils.appendSuffix(entity.getUserInfo().getLvImageUrl(), AstroUtils.m2Suffix)).centerCrop().into(ivChatingLevel);
        }
        if (entity.getName() != null) {
            tvNameChating.setText(entity.getName());
            if (entity.getIdentifier() == 3) {
                tvNameChating.setText("巡查");
            }
        }
        showFanLevel(entity, vFansLevelChating);
    }

    /**
     * Position of id in the queue, or -1 when it is absent. Position 0 is the user currently on
     * the mic.
     */
    private int indexOfItem(int id) {
        for (
                int i = 0;
                i < channelList.size(); i++) {
            if (id == channelList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * RTM failure: leaves with a reason of rtm_ plus the code, reports the code through the
     * callback, then releases the RTM channel.
     */
    private void onRtmEvent(Integer code) {
        callMode = 5;
        leaveRoom("rtm_" + code);
        liveCallback.onError("" + code);
        RtmManager.getInstance().releaseChannel();
    }

    /**
     * The dialog and its listener are built once and reused. Filter and slider changes are applied
     * together with the current beautyEnabled value, and the switch callback stores the new value
     * before applying the options again.
     */
    private void showBeautyDialog(View view) {
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.newInstance();
            beautyDialog.setBeautyListener(new LiveBeautyDialog.BeautyListener() {
                @Override
                public void onFilterSelected(int filterId, int level) {
                    agoraEngine.setLighteningContrast(beautyEnabled, level);
                }

                @Override
                public void onValueChanged(int type, float value) {
                    agoraEngine.setBeautyOption(beautyEnabled, value, type);
                }

                @Override
                public void onSwitchChanged(boolean enabled) {
                    beautyEnabled = enabled;
                    agoraEngine.applyBeautyOptions(beautyEnabled);
                }
            });
        }
        if (hostActivity != null && !hostActivity.isFinishing()) {
            if (getChildFragmentManager() != null) {
                beautyDialog.showDialog(getChildFragmentManager());
            }
        }
    }

    /**
     * Agreement toggle in the call dialog. Each tap flips closing and swaps the icon, and the
     * continue button is fully opaque only while closing is true. onConfirmCall proceeds only in
     * that state.
     */
    private void toggleMicButton(Button micBtn, View dialogView) {
        closing = !closing;
        if (closing) {
            hangupView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.live_end_selector));
            micBtn.setAlpha(1.0f);
        } else {
            hangupView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.live_hangup_selector));
            micBtn.setAlpha(0.4f);
        }
    }

    /**
     * Free-mode link start. It shows the connecting card, sets connectState 2, arms the
     * five-second failure check and asks for role 1. Roles 1 and 2 match the library's broadcaster
     * and audience constants that onClientRoleChanged compares, and the outcome arrives there. A
     * refused request drops back to role 2 at once and, on a viewer, runs the failure path.
     */
    private void enterConnectingState() {
        if (hostProfile == null || anchorInfo == null) {
            return;
        }
        Glide.with(getContext()).load(hostProfile.getAvatar()).centerCrop().into(lmAnchorAvator);
        Glide.with(getContext()).load(anchorInfo.getAvatar()).centerCrop().into(lmViewerAvator);
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);
        lmActionLayout.setVisibility(View.GONE);
        connectState = 2;
        updateLmLayout();
        scheduleRetryCheck();

        int result = agoraEngine.setClientRole(1);
        if (result < 0) {
            agoraEngine.setClientRole(2);
            if (!isAnchor) {
                onMicPermissionFail();
            }
        }
    }

    /**
     * Factory. The channel string goes under key r and the room entry under liveEntity;
     * onActivityCreated reads them back into pageName and liveEntity.
     */
    public static LiveChannelFragment newInstance(LivePreEntity liveEntity, String channel) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle b = new Bundle();
        b.putString("r", channel);
        b.putSerializable("liveEntity", liveEntity);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Shows the partner card in the host layout when connectState is 1, and the viewer layout
     * otherwise.
     */
    private void updateLmLayout() {
        lmLayout.setVisibility(View.VISIBLE);
        if (connectState == 1) {
            llChatingUser.setVisibility(View.GONE);
            rlCahtingMaster.setVisibility(View.VISIBLE);
        } else {
            llChatingUser.setVisibility(View.VISIBLE);
            rlCahtingMaster.setVisibility(View.GONE);
        }
    }

    /**
     * First startup request: loads the signed-in user's own profile into anchorInfo. Hosts show it
     * as the header; viewers go on to load the owner's profile. chatType 0 continues with the
     * free-time check. chatType 1 keeps the free minutes used by startCountdown, fills the button
     * and loads the queue.
     */
    private void loadLiveInfo() {
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        int uid = MyApplication.getInstance().getUserAccountInfo().getUid();
        new ServiceHolder().getService()
                .getLiveUserProfile(uid, liveEntity.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }

                        if (value == null) {
                            return;
                        }
                        LiveUserResp resp = new LiveUserRespParser().parse(value.toString());
                        if (resp == null) {
                            return;
                        }
                        anchorInfo = resp;
                        if (isAnchor) {
                            showAnchorInfo(resp);
                        } else {
                            loadAnchorInfo();
                        }

                        if (resp.getChatType() == 0) {
                            checkFreeCallTime(false);
                        }
                        if (resp.getChatType() == 1) {
                            freeMinutes = resp.getChatShortMin();
                            resetLianMaiButton();
                            loadQueueList();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        agoraEngine.showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onEntityClick(LiveMsgEntity entity, View v) {
        if (viewerAdapter != null) {
            if (entity != null) {
                viewerAdapter.loadProfile(entity.getLmId(), false);
            }
        }
    }

    /**
     * Host action button. Mode 1 switches camera; mode 2 opens the image picker for a new
     * background. Other modes do nothing.
     */
    private void onLiveModeClick(View v) {
       switch (liveEntity.getLiveMode()){
           case 1:
               agoraEngine.switchCamera();
               break;
           case 2:
               onPageVisible(true);
               break;
           default:
               break;
       }

    }

    /**
     * showCallDialog passes the owner's avatar, the local avatar and callPrice into uid, nickname
     * and type. With the agreement toggled on, a non-free profile joins the queue with status 1,
     * while a free one opens showLinkDialog with those values. Either way the activity callback
     * runs and the dialog closes.
     */
    private void onConfirmCall(String uid, String nickname, int type, View view) {
        if (closing) {
            if (anchorInfo == null || anchorInfo.getChatType() != 0) {
                updateLiveStatus(1);
            } else {
                showLinkDialog(uid, nickname, type);
            }
            LiveRoomActivity.activityCallback.onActivity(hostActivity);
            callDialog.dismiss();
        }
    }

    /**
     * Maps the room entry's video settings onto the library's encoder configuration. Unknown frame
     * rates fall back to 15 fps and unknown orientation modes to adaptive, so a frame rate of 20
     * becomes 15. Width, height and bitrate pass through unchanged.
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity entity) {
        int width = entity.getDimensions_x();
        int height = entity.getDimensions_y();
        int fps = entity.getFramerate();
        int bitrate = entity.getBitrate();
        int orientationMode = entity.getOrientation_mode();

        VideoEncoderConfiguration.FRAME_RATE frameRate;
        switch (fps) {
            case 1:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 24:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            case 15:
            default:
                frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
                break;
        }

        VideoEncoderConfiguration.ORIENTATION_MODE orientation;
        switch (orientationMode) {
            case 1:
                orientation = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientation = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            case 0:
            default:
                orientation = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
                break;
        }

        VideoEncoderConfiguration.VideoDimensions dims =
                new VideoEncoderConfiguration.VideoDimensions(width, height);
        return new VideoEncoderConfiguration(dims, frameRate, bitrate, orientation);
    }

    /**
     * Opens the recharge page under request code type (2 or 3), which onActivityResult answers by
     * grabbing again or reloading the balance. isDefault is true when no recharge config can be
     * found, whether the status call fails or returns none.
     */
    private void checkRechargeThenJoin(int type) {
        LiveRoomActivity.activityCallback.onActivity(hostActivity);
        if (voiceConnectedEntity != null && voiceConnectedEntity.getRecharge_config() != null) {
            openRecharge(type, false);
            return;
        }
        new ServiceHolder().getService()
                .getChatBalanceStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }

                        if (!isAdded()) {
                            return;
                        }
                        try {
                            voiceConnectedEntity = new VoiceConnectedParser().parse(value.toString());
                            if (voiceConnectedEntity == null || voiceConnectedEntity.getRecharge_config() == null) {
                                openRecharge(type, true);
                            } else {
                                openRecharge(type, false);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }
                        openRecharge(type, true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private String speakerName;
    private boolean isAudioMuted = false;
    private TextView rechargeHintText;
    private TextView followHintText;
    private Button btnConfirm;
    private TextView tipText;
    TextView timeText;

    /**
     * One-time view setup run from onActivityCreated: gift visibility, the diagnostics dialog,
     * both RecyclerViews with adapters and listeners, two fixed chat notices and every click
     * handler. The role decides which controls are visible.
     */
    private void setupViews() {
        if (!PreferenceHelper.isGiftShow()) {
            rlRank.setVisibility(View.GONE);
            ivGift.setVisibility(View.GONE);
        }
        // showInfoDialog also binds the diagnostics TextViews and registers the
        // agora_check_quality observer, so it must run before the engine posts quality codes.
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

            // Turns a moderation action into a room message. limitType 1 sends 11 when enabling
            // and 13 when disabling, and limitType 2 sends 12; handleLiveMessage treats these as
            // mic ban, unban and kick for the target. Any other limit type sends the message with
            // its default type.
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

            // Same mapping as the viewer list listener, for moderation started from the chat list.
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
        // Whenever scrolling reaches the end of the list, msgAdapter.scrollToBottom is called, the
        // same call the unread tip uses.
        listChannel.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (isAtBottom(recyclerView)) {
                            msgAdapter.scrollToBottom();
                        }
                    }
                });
        // Two fixed notices seed the chat list before any room message arrives.
        LiveMsgEntity msgEntity = new LiveMsgEntity();
        LiveMsgEntity msgEntity2 = new LiveMsgEntity();
        msgEntity.setText("提倡文明用语，和平交流");
        msgEntity2.setText("主播结束连麦后才可以成功抢麦哦~");
        msgAdapter.addMessage(isAtBottom(listChannel), msgEntity);
        msgAdapter.addMessage(isAtBottom(listChannel), msgEntity2);

        tvLianMai.setVisibility(isAnchor ? View.INVISIBLE : View.VISIBLE);
        ivClose.setOnClickListener(this::onRefreshClicked);
        llBroadcastAction.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        // Mode 1 offers camera switching and the beauty dialog; mode 2 changes the background
        // image. Other modes keep the layout defaults.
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
        tvGive.setOnClickListener(v -> GiveTimeUserListActivity.Companion.start(hostActivity, liveEntity));
        rootLayout.setOnClickListener(this::onHeartClick);
        ivGift.setOnClickListener(this::openGiftPage);
        ivLiveMin.setOnClickListener(this::onMinimizeClick);
        // For hosts the gift icon is made invisible, so it keeps its space, and the diagnostics
        // button is shown and wired.
        if (isAnchor) {
            ivGift.setVisibility(View.INVISIBLE);
        }
        if (isAnchor) {
            tvRtcCheck.setVisibility(View.VISIBLE);
            tvRtcCheck.setOnClickListener(this::onCloseClick);
        }
    }

    /**
     * Request code 3: on return, onActivityResult reloads the balance.
     */
    private void onRechargeClick(View view) {
        checkRechargeThenJoin(3);
    }

    private void onAvatarClick(View view) {
        if (viewerAdapter != null && hostProfile != null) {
            viewerAdapter.loadProfile(hostProfile.getUid(), true);
        }
    }

    private void onCloseDialogClick(View view) {
        if (callDialog.isShowing()) {
            LiveRoomActivity.activityCallback.onActivity(hostActivity);
            callDialog.dismiss();
        }
    }

    /**
     * Avatars whose URL contains a particular host string are replaced by the URL
     * AvatarUrlProvider holds for the sender's uid; all others load the link avatar. Both get the
     * size suffix. getAvatar must not be null.
     */
    private void loadLmAvatar(LiveMsgEntity entity) {
        if (entity.getAvatar().contains("thirdwx.qlogo.cn")) {
            String realUrl = AvatarUrlProvider.getInstance().getAvatarUrl(String.valueOf(entity.getUid()));
            Glide.with(getContext())
                    .load(AstroUtils.appendSuffix(realUrl, AstroUtils.m2Suffix))
                    .centerCrop()
                    .into(lmUserAvator);
        } else {
            Glide.with(getContext())
                    .load(AstroUtils.appendSuffix(entity.getLmAvatar(), AstroUtils.m2Suffix))
                    .centerCrop()
                    .into(lmUserAvator);
        }
    }

    /**
     * Queue mode: reloads the mic queue. The first item is the user on the mic; its id and image
     * become currentUid and avatarUrl, and the card shows waiting while connectSeconds is 0 and
     * linked otherwise. An empty queue stops the clock, hides the card and resets the button.
     * updateQueueAvatars draws the users after the first.
     */
    private void loadQueueList() {
        new ServiceHolder()
                .getService()
                .getLianmaiQueue(liveEntity.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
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
                            public void onSuccess(JsonObject json) {
                                if (hostActivity != null
                                        && !hostActivity.isFinishing()
                                        && json != null
                                        && isAdded()) {
                                    NamedItemListParser parser = new NamedItemListParser();
                                    ItemListResponse response = parser.parse(json.toString());
                                    if (response != null) {
                                        queueLayout.setVisibility(View.VISIBLE);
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

    /**
     * Reports a broken link with a reason type: removeViewer sends 3 when the host loses the
     * partner and 5 when the local user is removed. Responses are ignored.
     */
    private void sendUnconnected(int type) {
        new ServiceHolder()
                .getService()
                .markChatUnconnected(channelName, new UnconnectedBody2(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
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

    /**
     * Entry banners run one at a time. While one is on screen, new entries wait in chatQueue and
     * fadeOutMsgView replays them. Patrol entries animate tvEnterPolice and others animate
     * enterLayout, each sliding in over 1200 ms.
     */
    private void showEnterMessage2(LiveMsgEntity msgEntity) {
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

    /**
     * Tells the server this user stops linking, with type 1. It is used when a link attempt fails
     * and when a queued user on the mic leaves before connecting.
     */
    private void requestStopLianmai() {
        new ServiceHolder()
                .getService()
                .disconnectChat(channelName, new UnconnectedBody2(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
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


    /**
     * Hang-up button: end reason 3, then sendLeaveMessage.
     */
    private void onHangupClick(View view) {
        callMode = 3;
        sendLeaveMessage();
    }

    private void onImgActionClick(View view) {
        onPageVisible(false);
    }

    /**
     * A link attempt that failed while connecting. It returns to viewer state and the audience
     * role, hides the card, shows the mic-permission toast, stops all timers and tells the server
     * to stop.
     */
    private void onMicPermissionFail() {
        connectState = 0;
        agoraEngine.setClientRole(2);
        lmLayout.setVisibility(View.GONE);
        agoraEngine.showToast("抢麦失败！请检查麦克风权限，多次失败请重进直播间！");
        cancelTimers();
        requestStopLianmai();
    }

    /**
     * Room-over handling. Hosts get a toast, the room-open flag is cleared and the activity
     * closes. Viewers get a full-screen card, built once, with the owner's name, avatar, follower
     * count and follow state. The reject button and the back key leave the room; the follow button
     * only follows.
     */
    private void showViewerProfile() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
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
            closeDialog.setCanceledOnTouchOutside(false);
            TextView userName = closeDialog.findViewById(R.id.user_name);
            userName.setText(hostProfile.getNickname());
            CircleImageView userAvatar = closeDialog.findViewById(R.id.user_avatar);
            Glide.with(getContext())
                    .load(hostProfile.getAvatar())
                    .centerCrop()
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

    /**
     * Observes live_give_success for this fragment's lifecycle; LiveChannelMsgShower receives each
     * event.
     */
    private void subscribeGiveSuccess() {
        LiveEventBusHelper.observeWithOwner(
                LiveMsgEntity.class,
                "live_give_success",
                this,
                new LiveChannelMsgShower(this));
    }


    /**
     * Applies a link start to the local role. A zero duration, which means a fresh link, plays the
     * welcome banner. A linked viewer (2) shows its controls and starts the clock: it checks
     * status and arms the balance timer for a fresh link, or reloads the balance for a resumed
     * one. The host (1) shows the partner card and clock, with the entrance sound on a resumed
     * link. A plain viewer only shows the partner's avatar.
     */
    private void onLianmaiStateChanged(LiveMsgEntity entity) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        if (entity.getLiveLMDuartionTime() == 0) {
            showWelcomeBanner(entity);
        }
        switch (connectState) {
            case 2:
                // The five-second failure check is stopped first, because the link is now
                // confirmed.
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
                if (entity.getLiveLMDuartionTime() > 0) {
                    playEntranceSound();
                }
                bindControlButtons();
                break;
            case 0:
                lmLayout.setVisibility(View.GONE);
                lmUserLayout.setVisibility(View.VISIBLE);
                loadLmAvatar(entity);
                lmUserLayout.setOnClickListener((view) -> onEntityClick(entity, view));
                break;
        }
    }

    /**
     * Rating dialog after a link of five minutes or more. Its confirm callback passes the star
     * count and the dialog on to giveStar.
     */
    private void showReportDialog() {
        if (hostProfile == null) {
            return;
        }
        DialogUtils3.Dialogs
                .showEvaluateDialog(
                        hostActivity,
                        hostProfile.getAvatar(),
                        hostProfile.getIsFollow(),
                        hostProfile.getUid(),
                        (action, roomId, dialog) -> {
                            onDialogConfirm(action, roomId, dialog);
                        });
    }

    /**
     * Flips the flag first and flips it back when the engine returns a negative code, so the flag
     * stays in step with the engine's accepted state.
     */
    private void onToggleMute(View view) {
        isAudioMuted = !isAudioMuted;
        int ret = agoraEngine.muteLocalAudio(isAudioMuted);
        if (ret < 0) {
            agoraEngine.showToast("切换是否静音失败");
            isAudioMuted = !isAudioMuted;
        } else {
            updateDisAudioIcon();
        }
    }

    /**
     * Request code 1: onActivityResult either sends the text or keeps it as a draft.
     */
    private void openChat(View view) {
        Intent it = new Intent();
        it.setClass(hostActivity, LiveChatActivity.class);
        it.putExtra("content", channelId);
        this.startActivityForResult(it, 1);
    }

    /**
     * Rebinds the link controls on each link start and refreshes the mute and speaker icons from
     * the current flags.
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
     * Invite dialog for a new user (is_new 1) in queue mode, shown five seconds after the channel
     * info arrives.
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

    /**
     * A country code of -1 blocks the recharge page with a toast. The page gets the page name,
     * isDefault, the cached config when there is one, and callPrice in displayed units, so 990
     * becomes 9.9.
     */
    private void openRecharge(int requestCode, boolean isDefault) {
        if (PreferenceHelper.getCountryCode().equals("-1")) {
            agoraEngine.showToast("获取信息失败，请重启APP");
            return;
        }
        Intent it = new Intent(hostActivity, RechargeActivity.class);
        it.putExtra("remind", "*通话后免费时长优先扣除");
        it.putExtra("isDefault", isDefault);
        it.putExtra("r", pageName);
        if (voiceConnectedEntity != null) {
            it.putExtra("payconfig", voiceConnectedEntity);
        }
        it.putExtra("value", callPrice / 100.);
        startActivityForResult(it, requestCode);
    }

    public interface OnUserSelectedListener {
        void onUserSelected(LiveUserResp userResp);
    }

    /**
     * Like onMicPermissionFail, but it keeps the link card and uses a different toast.
     * onClientRoleChanged uses it for queue-mode role failures, and handleLmMessage uses it when
     * the role request is refused.
     */
    private void onConnectFailed() {
        connectState = 0;
        agoraEngine.setClientRole(2);
        agoraEngine.showToast("连麦失败！请检查麦克风权限，多次失败请重进直播间！");
        cancelTimers();
        requestStopLianmai();
    }
    private CircleImageView guestAvatar;
    private TextView acceptText;
    private TextView connectText;
    private TextView giveCountText;
    private TextView endText;


    /**
     * Free-mode price dialog, built once and refilled on every call. talkTimeTotal is the price in
     * hundredths, so 990 shows 9.9. The confirm text asks for the record permission and closes the
     * dialog, and any dismissal notifies the activity callback.
     */
    private void showLinkDialog(String hostAvatar, String userAvatar, int talkTimeTotal) {

        if (getContext() == null) {
            return;
        }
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
            acceptText = confirmDialog2.findViewById(R.id.tv_close);
            giveCountText = confirmDialog2.findViewById(R.id.tv_title);
            avatarView = confirmDialog2.findViewById(R.id.lmAnchorAvator);
            guestAvatar = confirmDialog2.findViewById(R.id.lmViewerAvator);
            connectText = confirmDialog2.findViewById(R.id.tv_price);
            endText = confirmDialog2.findViewById(R.id.tv_come_on);


            acceptText.setOnClickListener(this::dismissPromptDialog);

            confirmDialog2.setOnDismissListener(dialog -> LiveRoomActivity.activityCallback.onActivity(hostActivity));
        }

        if (!TextUtils.isEmpty(hostAvatar)) {
            Glide.with(getContext()).load(hostAvatar).centerCrop().dontAnimate().into(avatarView);
        }

        if (!TextUtils.isEmpty(userAvatar)) {
            Glide.with(getContext()).load(userAvatar).centerCrop().dontAnimate().into(guestAvatar);
        }
        float v = talkTimeTotal / 100f;
        connectText.setText("与主播连麦 " + v);
        endText.setOnClickListener(this::onRetryDismissClick);
        if (!confirmDialog2.isShowing()) {
            confirmDialog2.show();
        }

    }

    /**
     * Builds the gift queue manager over llGift when there is none or its container or view is
     * gone, then starts it.
     */
    private void initGiftView() {
        if (presenter == null || presenter.getContainer().getContext() == null || presenter.getView() == null) {
            presenter = new GiftQueueManager(llGift);
            presenter.start();
        }
    }

    /**
     * Same flip-and-revert pattern as mute: the flag is restored when the engine rejects the route
     * change.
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

    /**
     * Mic button. It hides the gift tip and asks the server for the user's state, with type 0 in
     * queue mode and 1 otherwise. Nothing happens until both profiles have loaded.
     */
    private void onGiveTimeClick(View v) {
        tvTipGiveTime.setVisibility(View.GONE);
        if (anchorInfo != null && hostProfile != null) {
            int chatType = anchorInfo.getChatType();
            if (chatType == 1) {
                loadUserState(0);
            } else {
                loadUserState(1);
            }
        }
    }


    /**
     * Submits a star rating for the link. Status 0 closes the rating dialog and opens the
     * impression dialog with the returned data, whose result goes to submitMark. Other statuses
     * show the server message.
     */
    private void giveStar(int starNum, Dialog starPopup) {
        new ServiceHolder().getService().submitChatStar(channelName, new StarBody(starNum)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (hostActivity != null && !hostActivity.isFinishing() && result != null && isAdded()) {
                            String status = result.get("status").getAsString();
                            if ("0".equals(status)) {
                                starPopup.dismiss();
                                String data = result.get("data").getAsString();
                                DialogUtils3.Dialogs.showImpressionDialog(hostActivity, starNum, data, (type, score, dialog) -> submitMark(score, channelName, dialog));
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


    /**
     * Queue-mode link popup. A user already at the head of the queue gets a toast and no popup.
     * Otherwise it shows both avatars, the price and minutes, and updateMicSlots fills in the
     * queue state. Confirm asks for the record permission, the switch button leaves the queue, and
     * dismissal notifies the activity callback.
     */
    @SuppressLint("StringFormatMatches")
    final void showLinkPopup() {
        if (anchorInfo == null) {
            return;
        }
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        if (isInQueue(anchorInfo.getUid())) {
            int i = indexOfItem(anchorInfo.getUid());
            if (i == 0) {
                showToast(hostActivity.getString(2131820639));
                return;
            }
        }
        // 用来加载弹出窗的布局
        View popupView = LayoutInflater.from(hostActivity).inflate(2131493258, null);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 设置背景透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(2131886365);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.findViewById(R.id.ivClose).setOnClickListener(v -> popupWindow.dismiss());


        CircleImageView leftAvatar = popupView.findViewById(R.id.civLeftHead);
        CircleImageView rightAvatar = popupView.findViewById(R.id.civRightHead);
        TextView shortPriceText = popupView.findViewById(R.id.tvLmPrice);
        TextView shortTimeText = popupView.findViewById(R.id.tvLmTime);
        TextView statusText = popupView.findViewById(R.id.tvSeat);
        TextView tipText = popupView.findViewById(R.id.tvLmDesc);
        TextView confirmView = popupView.findViewById(R.id.tvStart);
        RelativeLayout topLayout = popupView.findViewById(R.id.rlAction);
        TextView tvGiveGift = popupView.findViewById(R.id.tvCancel);
        TextView tvCancel = popupView.findViewById(R.id.tvWait);
        // 关闭按钮
        ImageView closeButton = popupView.findViewById(R.id.ivClose);
        shortPriceText.setText("" + anchorInfo.getChatShortPrice());
        // the string resource is formatted first, then passed through String.format once more
        shortTimeText.setText(String.format(hostActivity.getString(2131820836, anchorInfo.getChatShortMin())));
        if (!TextUtils.isEmpty(hostProfile.getAvatar())) {
            Glide.with(hostActivity).load(hostProfile.getAvatar()).into(rightAvatar);
        }

        if (!TextUtils.isEmpty(anchorInfo.getAvatar())) {
            Glide.with(hostActivity).load(anchorInfo.getAvatar()).into(leftAvatar);
        }
        updateMicSlots(statusText, confirmView, tipText, topLayout);
        closeButton.setOnClickListener(v -> popupWindow.dismiss());
        confirmView.setOnClickListener(v -> onPopupConfirm(popupWindow, v));
        tvGiveGift.setOnClickListener(v -> onSwitchUserClick(popupWindow, v));

        tvCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> LiveRoomActivity.activityCallback.onActivity(hostActivity));
    }

    /**
     * Starts the engine once channel info has supplied the channel and token. Engine callbacks
     * arrive off the main thread and are posted to it before touching views. On the host, each
     * diagnostic callback also updates a status snapshot and posts a code on agora_check_quality
     * for updateNetworkStats. The RTC join needs the local profile, and the RTM channel is joined
     * right after it.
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
                // Code 6 refreshes the local audio route line.
                if (liveEntity != null && liveEntity.getRole() == 1) {
                    localStatus.setRouting(routing);
                    LiveEventBusHelper.postInt("agora_check_quality", 6);
                }
            }

            @Override
            public void onClientRoleChanged(final int oldRole, final int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                // Ignored while a link clock is running, and acted on only for a viewer in
                // connectState 2. Success means the role went from audience to broadcaster. In
                // queue mode the server status is checked and the clock starts from 0. In free
                // mode a type 6 message announces the local user as partner and is applied locally
                // as well. Failure runs the path that matches the mode.
                postToMainThread(() -> {
                    if (connectSeconds > 0) {
                        return;
                    }
                    StatLogger.logDebugWithTag(logTag, "onClientRoleChanged");
                    if (connectState == 2) {
                        boolean success = oldRole == Constants.CLIENT_ROLE_AUDIENCE && newRole == Constants.CLIENT_ROLE_BROADCASTER;
                        if (anchorInfo == null) {
                            return;
                        }
                        int micState = anchorInfo.getChatType();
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
                // Code 8 refreshes the connection state and reason line.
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

                // On the host, the server is told the room is live (status 1, result ignored) and,
                // in video mode, the local surface is handed over. Every side reports the channel
                // and uid, and viewers without a loaded profile stop after that.
                postToMainThread(() -> {
                    if (isAnchor) {
                        new ServiceHolder().getService().updateLiveStatus(liveEntity.getChannel(), new StatusBody(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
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
                    if (liveCallback != null) {
                        liveCallback.onStatusChanged(channel, uid);
                    }
                    if (anchorInfo == null) {
                        return;
                    }
                    // Viewers announce themselves with a type 9 message and show the same entry
                    // locally through onUserJoined.
                    if (!isAnchor) {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(9);
                        msg.setName(anchorInfo.getNickname());
                        msg.setUid(anchorInfo.getUid());
                        msg.setTargetUid(uid);
                        msg.setAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        LiveChannelFragment.this.onUserJoined(msg);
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
                // Errors are acted on only for state 3. The error code picks the toast, and any
                // nonzero error then leaves the room with a reason containing the code; unlisted
                // nonzero codes leave without a toast.
                postToMainThread(() -> {
                    // state 3: the local audio stream failed
                    if (state == 3) {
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
                // In this callback uid 0 is the local user, which updates the local snapshot and
                // posts code 5. Any other uid updates the remote snapshot and posts code 2.
                if (liveEntity != null && liveEntity.getRole() == 1) {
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
                // After a reconnect, a type 17 message announces the user again, and receivers
                // handle it the same way as a type 9 arrival.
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
                // Stats for the signed-in uid go to the local snapshot with code 4; all others go
                // to the remote one with code 1.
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
                // Only the room owner's video is wired. When it starts in video mode, the remote
                // view is set up and handed to the callback.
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
                // Code 0 refreshes the mute notice in the diagnostics dialog.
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
                // A user who switched to the audience role is not treated as gone. Every other
                // reason is passed on as 4.
                if (reason == Constants.USER_OFFLINE_BECOME_AUDIENCE) {
                    return;
                }
                postToMainThread(() -> handleUserOffline(uid, 4));
            }
        });
        roomCallback = this::setSoundLevel;
        // Mode 1 joins with local preview and mode 2 joins audio only; any other mode joins
        // nothing. The local profile's uid is used as the RTC uid.
        if (anchorInfo != null) {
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
            // rtmChannelListener.
            RtmManager.getInstance().joinChannel(liveEntity.getChannel(), rtmChannelListener, new LiveChannelNoArgCallbackTwo(this), new LiveChannelIntCallback(this));
        }
    }
    private TextView nameText;
    private TextView countText;
    private TextView statusText;
    TextView callText;
    private ChannelRequest liveApi;
    Dialog dismissDialog;
    private String anchorUrl;
    private String lmNickname;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private ArrayList<Integer> blockedRegions = new ArrayList<>();
    private int enterDelay;
    private String callTipText;

    /**
     * Saves the user's impression text for the link id. Status 0 closes the dialog and shows a
     * success toast; other statuses show the server message. Both outcomes hide the keyboard.
     */
    private void submitMark(String nongName, String id, final Dialog dialog) {
        ChatMarkBody body = new ChatMarkBody(nongName, 1);
        new ServiceHolder().getService().submitChatMark(id, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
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
                        if (hostActivity != null && !hostActivity.isFinishing() && response != null && isAdded()) {
                            AstroUtils.hideSoftKeyboard(hostActivity);
                            LiveRoomActivity.activityCallback.onActivity(hostActivity);
                            String status = response.get("status").getAsString();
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
        if (isLmAnimating) {
            giftMsgs.addLast(msg);
            return;
        }
        isLmAnimating = true;
        // The name falls back to a default label when empty, becomes the patrol label for
        // identifier 3, and is cut to 15 characters.
        String anchorName = TextUtils.isEmpty(msg.getName()) ? "用户" : msg.getName();
        if (msg.getIdentifier() == 3) {
            anchorName = "巡查";
        }
        String welcomeMsg = "欢迎 " + "<font color='#FFF2A8'>" + ellipsize(anchorName, 15) + "</font>" + " 上麦";

        tvLmUser.setText(Html.fromHtml(welcomeMsg));

        lmAnimLayout.setVisibility(View.VISIBLE);

        // measure(0, 0) asks for the unconstrained size. The banner therefore starts exactly its
        // own width off the left edge, slides to 0 over 1000 ms, and then fades over 500 ms before
        // the next queued message starts.
        lmAnimLayout.measure(0, 0);

        float distance = lmAnimLayout.getMeasuredWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(lmAnimLayout, "translationX", -distance, 0);//水平方向向右移动
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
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
                        isLmAnimating = false;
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

    /**
     * Builds the host diagnostics dialog (220 by 326 dp, centred) without showing it;
     * showNoticeDialog shows it from the check button. bindViews wires its fields.
     */
    private void showInfoDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_promote_info, null, false);
        bindViews(dialogView);

        dismissDialog = DialogUtils3.Dialogs.createFullScreenDialog(hostActivity, dialogView);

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
        // Preset 0 gets one icon and every other preset the other. resetAudioState returns the
        // engine to preset 0.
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
        // Hosts only see a local heart. Viewers send a type 2 message with their link state as
        // identifier and then handle it locally the same way receivers do.
        if (anchorInfo == null) {
            return;
        }
        if (isAnchor) {
            heartLayout.addFavor();
            return;
        }
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setType(2);
        entity.setUid(anchorInfo.getUid());
        entity.setIdentifier(connectState);
        entity.setName(anchorInfo.getNickname());
        fillUserInfo(entity);
        agoraEngine.sendMessage(entity);
        handleHeartMsg(entity);
    }

    /**
     * Queue-mode type 20, acted on only when the message's uid equals currentUid. If that user is
     * local, reports on-mic status 1 and no link is active, the viewer becomes linked and requests
     * role 1, and onClientRoleChanged handles the result. Otherwise the duration drives the card:
     * on the mic, or any elapsed time, restarts the countdown from it; anything else shows
     * waiting.
     */
    private void handleLmMessage(LiveMsgEntity entity) {
        if (entity == null || anchorInfo == null) {
            return;
        }

        if (currentUid != (entity.getUid())) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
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
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        MobclickAgent.onEvent(hostActivity, "live_hello");
        LuckBagDialog luckBagDialog = LuckBagDialog.Companion.newInstance();
        luckBagDialog.setOutsideCancelable(false);
        luckBagDialog.setListener(new LuckBagDialog.LuckBagListener() {
            @Override
            public void onConfirm() {
                followHost(String.valueOf(hostProfile.getUid()), 1);
                LiveRoomActivity.activityCallback.onActivity(hostActivity);
            }

            @Override
            public void onClose() {
                LiveRoomActivity.activityCallback.onActivity(hostActivity);
            }
        });
        // activityCallback is called after show(), and each dialog button calls it again on
        // dismissal.
        luckBagDialog.showDialog(getChildFragmentManager());
        LiveRoomActivity.activityCallback.onActivity(hostActivity);
    }

    /**
     * 是否在排麦队列中
     */
    private boolean isInQueue(int uid) {
        // Linear scan of the queue by id; an empty queue gives false.
        for (int i = 0; i < channelList.size(); i++) {
            if (uid == channelList.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a gift. It adds the chat line, after a nickname lookup on the consult page when the
     * gift was not sent by the local user. It then queues the animation in the gift manager with
     * the gift's images and count and the sender's name, avatar and level. Exceptions are printed
     * and dropped.
     */
    private void showGift(LiveMsgEntity msg) {
        if (msg.getGift() == null) {
            return;
        }

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        try {

            if (AstroUtils.isInConsultPage() && !isSelf(msg)) {
                StatLogger.logDebugWithTag(logTag, "送礼1");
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

    /**
     * True when the message's targetUid is the local user; false before the local profile loads.
     * Gift messages carry the sender in targetUid, so for them it means sent by this user.
     */
    private boolean isSelf(LiveMsgEntity text) {
        if (anchorInfo == null) return false;
        return text.getTargetUid() == anchorInfo.getUid();
    }

    private void showMagicVoice(View view){
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setSelectListener(this::switchVoice);
        }
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        magicVoiceDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Request code 5: a chosen gift comes back to handleGiftResult.
     */
    private void  openGiftPage(View view){
        if (hostActivity == null || hostActivity.isFinishing() || liveEntity == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, LiveGiftBottomActivity.class);
        intent.putExtra("r", pageName);
        intent.putExtra("liveEntity",liveEntity);
        startActivityForResult(intent, 5);
    }

    /**
     * 用户进房：主播端同步观众列表和连麦信息，稍后在主线程刷新
     */
    private void onUserJoined(LiveMsgEntity entity) {
        addViewer(entity);
        if (isAnchor) {
            sendAudienceList(entity);
            sendLmInfo(entity);
            // On the host, the heat figure and entry banner refresh 500 ms later on the main
            // thread, and the task cancels itself after its single run. Viewers only add the
            // newcomer to their list.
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

    // Shows the heat figure again once a joined viewer is listed.
    private void refreshViewerCount() {
        tvNum.setText("热度 " + connectCount);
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
        // Shows an explanatory toast if the permission is missing, then requests it. When
        // everything is granted, free mode starts a grab and other modes open the call dialog. A
        // permanent denial opens the settings page.
        if (!XXPermissions.isGranted(hostActivity,
                android.Manifest.permission.RECORD_AUDIO)) {
            AstroUtils.showEasyToast("录音权限使用说明：用于语音聊天互动");
        }
        XXPermissions.with(hostActivity).permission(android.Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> list, boolean never) {
                OnPermissionCallback.super.onDenied(list, never);
                if (never) {
                    Toast.makeText(hostActivity, "请手动授权麦克风权限", Toast.LENGTH_SHORT).show();
                    XXPermissions.startPermissionActivity(hostActivity);
                } else {
                    Toast.makeText(hostActivity, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGranted(List<String> list, boolean all) {
                if (all) {
                    if (anchorInfo.getChatType() == 0) {
                        onQiangmaiStart();
                    } else {
                        showCallDialog(hostProfile.getAvatar(), anchorInfo.getAvatar(), callPrice);
                    }
                } else {
                    Toast.makeText(hostActivity, "需要麦克风权限", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * True when the sender uid is the signed-in account. Unlike isSelf, it compares uid rather
     * than targetUid.
     */
    private boolean isMine(LiveMsgEntity entity) {
        if (entity == null) {
            return false;
        } else {
            return entity.getUid() == MyApplication.getInstance().getUserAccountInfo().getUid();
        }
    }

    /**
     * 通知新用户当前的连麦信息
     */
    private void sendLmInfo(LiveMsgEntity entity) {
        // Sent only while a link is running, so a newcomer learns who is on the mic and on which
        // channel.
        if (connectSeconds > 0) {
            LiveMsgEntity lmEntity = new LiveMsgEntity();
            lmEntity.setType(6);
            lmEntity.setUid(anchorInfo.getUid());
            lmEntity.setTargetUid(entity.getUid());
            lmEntity.setName(speakerName);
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
        // The shown flag is stored before the dialog is built, so checkFreeCallTime does not offer
        // it again.
        PreferenceHelper.setShowLiveWelfare(hostActivity, true);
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
        // With a queue, two slots show items 1 and 2, because item 0 is on the mic; a queue of 2
        // fills only the first slot. With no queue, three empty slots are drawn with margins
        // around the middle one. Every slot opens a mic request on click.
        llQueue.removeAllViews();
        int times = channelList.size() > 0 ? 2 : 3;
        for (int i = 0; i < times; i++) {
            View itemView = View.inflate(hostActivity, R.layout.item_live_call, null);
            CircleImageView avatarView = itemView.findViewById(R.id.civ_live);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AstroUtils.dpToPx(hostActivity, 35), AstroUtils.dpToPx(hostActivity, 35));

            if (channelList.size() > 0) {
                if (i + 1 < channelList.size()) {
                    ItemListResponse.Item listItem = channelList.get(i + 1);
                    ((RequestBuilder) Glide.with(hostActivity).load(listItem.getContent()).error(R.drawable.icon_live_placeholder)).into(avatarView);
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

    /**
     * True when the list cannot scroll further down, meaning the newest message is visible. It is
     * passed to addMessage with every new message.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Gift chat line after the nickname lookup. A saved nickname replaces the sender name, and a
     * null result still adds the line.
     */
    private void onNickNameLoaded(LiveMsgEntity msg, List<MarkNickName> list) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        StatLogger.logDebugWithTag(logTag, "送礼2");
        if (list == null) {
            msgAdapter.addMessage(isAtBottom(listChannel), msg);
            return;
        }
        StatLogger.logDebugWithTag(logTag, "送礼3");
        if (list.size() > 0) {
            MarkNickName markNickName = list.get(0);
            if (markNickName != null && !TextUtils.isEmpty(markNickName.getNickname())) {
                StatLogger.logDebugWithTag(logTag, "送礼4");
                msg.setName(markNickName.getNickname());
            }
        }
        msgAdapter.addMessage(isAtBottom(listChannel), msg);
    }

    /**
     * Minimise. It stores the action and channel and posts action_live_min; onDestroy clears these
     * if the action is still set.
     */
    private void onMinimizeClick(View view) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            PreferenceHelper.setAction("action_live_min");
            PreferenceHelper.setCurrentChannel(liveEntity.getChannel());
            LiveEventBusHelper.postString("action_live_min", "action_live_min");
        }
    }

    /**
     * 向新用户发送观众列表
     */
    private void sendAudienceList(LiveMsgEntity entity) {
        // Type 10 to the newcomer with the full viewer list, which already includes them because
        // onUserJoined adds them first. onUserEnter then runs the local arrival handling.
        LiveMsgEntity audienceEntity = new LiveMsgEntity();
        audienceEntity.setType(10);
        audienceEntity.setUid(anchorInfo.getUid());
        audienceEntity.setTargetUid(entity.getUid());
        audienceEntity.setAudience(viewers);
        agoraEngine.sendMessage(audienceEntity);
        onUserEnter(entity);
    }

    final void showCallDialog(String hostAvatar, String anchorAvatar, int price) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }
        // Built once, so the button listeners keep the avatars and price captured on the first
        // call.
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
            anchorStarIcon = (ImageView) callDialog.findViewById(R.id.iv_close);
            callText = (TextView) callDialog.findViewById(R.id.tv_content);
            hangupView = (ImageView) callDialog.findViewById(R.id.tb);
            Button button = (Button) callDialog.findViewById(R.id.btn_continue);
            hangupView.setOnClickListener(view -> toggleMicButton(button, view));
            button.setOnClickListener(view -> onConfirmCall(hostAvatar, anchorAvatar, price, view));
            anchorStarIcon.setOnClickListener(view -> onCloseDialogClick(view));
        }
        // 将提示语中的 XXX 替换为对方昵称
        String tip = callTipText.replace("XXX", hostProfile.getNickname() == null ? "达人" : hostProfile.getNickname());
        // The replaced text is written back, so later calls find no XXX left and keep the first
        // nickname. A null nickname uses a default label.
        callTipText = tip;
        if (tip != null && callText != null) {
            callText.setText(tip);
        }
        if (!callDialog.isShowing()) {
            callDialog.show();
        }
    }
    private LiveChatAdapter chatAdapter;
    private TextView btnClose;
    private int errorCount = 0;

    private int maxMsgCount;

    /**
     * Binds the diagnostics dialog's TextViews used by updateNetworkStats and registers the
     * agora_check_quality observer for this fragment's lifecycle.
     */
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

    private void reloadChannelInfo() {
        requestChannelInfo();
    }

    private void sendNoticeMessage(LiveMsgEntity entity) {
        LiveMsgEntity noticeMsg = new LiveMsgEntity();
        noticeMsg.setTargetUid(entity.getUid());
        noticeMsg.setType(5);
        noticeMsg.setUid(anchorInfo.getUid());
        noticeMsg.setText(liveEntity.getNotice());
        agoraEngine.sendMessage(noticeMsg);
        updateNoticeVisibility(entity);
    }

    /**
     * Queue-mode type 19 records the new head of the queue. If it is the local user, the timers
     * stop and a grab starts.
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
     * Stops all three timers and zeroes the link count. The Timers are only cancelled; the start
     * methods create new ones.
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
     * Fetches room settings. Status 0 stores heat, price, the ban flag, invite and lucky-bag
     * flags, region and blocked regions, may replace the channel and token, then starts the
     * engine. Statuses 1 and 2 report the message and show the room-over handling on API 23 and
     * above. Any other status reports and closes.
     */
    private void requestChannelInfo() {
        new ServiceHolder().getService()
                .getChannelInfo(liveEntity.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {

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
                                // is_ban 1 sets isMuted, which blocks outgoing chat text and
                                // background uploads.
                                if (1 == response.get("is_ban").getAsInt()) {
                                    isMuted = true;
                                } else {
                                    isMuted = false;
                                }
                                if (response.has("is_new")) {
                                    lianmaiMode = response.get("is_new").getAsInt();
                                    scheduleDelayedAction();
                                }
                                if (response.has("is_show")) {
                                    // is_show 1 shows the lucky-bag icon, loaded from luckbag_icon
                                    // when present. The click handler is set whenever the field
                                    // exists.
                                    errorCount = response.get("is_show").getAsInt();
                                    if (errorCount == 1) {
                                        ivBag.setVisibility(View.VISIBLE);
                                        if (response.has("luckbag_icon")) {
                                            String luckBagUrl = response.get("luckbag_icon").getAsString();
                                            ImageLoader.getInstance().loadImage(hostActivity, luckBagUrl, ivBag);
                                        }
                                    }
                                    ivBag.setOnClickListener(v -> showLuckBag());
                                }
                                region = response.get("region").getAsInt();
                                // Blocked regions are appended on every successful call and never
                                // cleared here. Duplicates do not change the contains check in
                                // handleLiveMessage.
                                JsonArray filterRegion = response.getAsJsonArray("filter_region");
                                if (filterRegion != null) {
                                    for (int i = 0; i < filterRegion.size(); i++) {
                                        blockedRegions.add(filterRegion.get(i).getAsInt());
                                    }
                                }
                                String channel = response.get("channel").getAsString();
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

    private void onCloseClick(View view) {
        showNoticeDialog();
    }

    private void sendImageMessage() {
        if (!TextUtils.isEmpty(bgImgUrl)) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(4);
            entity.setUid(anchorInfo.getUid());
            entity.setImgUrl(bgImgUrl);
            agoraEngine.sendMessage(entity);
        }
    }
    private TextView levelText;
    private TextView hintText;
    private TextView giftText;
    private TextView freeText;
    private TextView rechargeText;

    /**
     * Queue-mode clock with one tick per second from the given start. With freeMinutes 5: below 30
     * s a 30-second tip shows; up to 300 s only the time shows. From 301 s the time stays at 5:00
     * and the tip counts down 360 minus the count, so 330 shows 30. At 360 the clock stops and the
     * link ends with reason 3.
     */
    private void startCountdown(int seconds) {
        connectSeconds = seconds;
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

    /**
     * Retry calls onAudioDisconnected, which requests the audience role again and leaves the room
     * if that also fails.
     */
    private void showSwitchIdentityRetry() {
        DialogUtils.showCancelableDialog(hostActivity, false, "", "切换身份失败，请重试", "重试", this::onAudioDisconnected);
    }

    private void onRetryClick(View view) {
        loadUserState(0);
    }

    /**
     * Patrol accounts (isPatrol 1) mark their messages with identifier 3, which receivers show
     * under the patrol label instead of the name.
     */
    private void markVipIdentifier(LiveMsgEntity entity) {
        if (anchorInfo != null && entity != null) {
            if (anchorInfo.getIsPatrol() == 1) {
                entity.setIdentifier(3);
            }
        }
    }

    /**
     * Free-mode clock. The remaining balance is balanceSeconds minus the time since
     * connectStartSeconds, and a recharge dialog appears on the tick where exactly 180 seconds
     * remain. For example, a balance of 600 loaded at count 0 prompts at 420.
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
                        if (balanceSeconds - (connectSeconds - connectStartSeconds) == 180) {
                            DialogUtils3.Dialogs.showRechargeDialog(hostActivity, 0, "为了避免连麦中断快去充值吧!", () -> checkRechargeThenJoin(2));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Five seconds after a link attempt, fails it unless setExpanded(true) was called in the
     * meantime. enterConnectingState arms it again, and onLianmaiStateChanged cancels it.
     */
    private void scheduleRetryCheck() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                StatLogger.logWarnWithTag(logTag, "run: ");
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
     * Attaches the local user's level image and fan level to an outgoing message, then applies the
     * patrol mark. It does nothing before the local profile loads.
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

    /**
     * Queue update for this room: onConfirmCall sends 1, and leaving or switching sends 2. A reply
     * of status 5 opens a recharge dialog that leads to the wallet page through the app's own URI
     * scheme.
     */
    private void updateLiveStatus(int status) {
        new ServiceHolder().getService()
                .updateQueue(new UpdateBody(liveEntity.getChannel(), status))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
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
                        if (response.has("status") && "5".equals(response.get("status").getAsString())) {
                            DialogUtils3.Dialogs.showRechargeDialog(hostActivity, anchorInfo.getChatShortPrice(), "", () -> {
                                LiveRoomActivity.activityCallback.onActivity(hostActivity);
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
     * Checks the link with the server. Status 2 only shows the message; any other nonzero status,
     * and any failure, ends the attempt through onMicPermissionFail.
     */
    private void checkVoiceConnectStatus() {
        new ServiceHolder().getService().getVoiceConnectStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiObserver<JsonObject>() {

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSuccess(JsonObject response) {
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
     * Handles a picked background. Paths containing liveBG/ go straight to
     * liveCallback.onStreamStopped as a file URI. Unless muted, the file is then uploaded under
     * the URI's hashCode as key, and a successful result goes on to sendImageMessage(url, data).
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
                // sendImageMessage.
                sendImageMessage(url, data);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void hideFollowRoot() {
        PreferenceHelper.setFollowClosed("" + hostProfile.getUid());
        rlFollowRoot.setVisibility(View.GONE);
    }

    /**
     * Sends a message built elsewhere with the local avatar and, when its name is empty, the local
     * nickname, then shows it locally as a gift.
     */
    private Unit sendEntityMessage(LiveMsgEntity entity) {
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

    private void onRejectClick(View view) {
        closeDialog.dismiss();
        callMode = 5;
        leaveRoom("");
    }
//定义一个整型用load（）；来设置suondID

    private void playEntranceSound() {
        // The pool and the sound are loaded once. Each call sets the load listener again; the
        // listener plays the sound and plays it a second time 3000 ms later.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            //第一个参数是可以支持的声音数量，第二个是声音流的类型，第三个是声音的质量
            entranceSoundId = soundPool.load(hostActivity, R.raw.entrence, 1);
        } //载入音频流，返回在池中的id;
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
                handler.postDelayed(new Runnable() {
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
     * Code map for agora_check_quality. 0 is the mute notice. 1 to 3 are the remote call quality,
     * uplink and downlink, and route. 4 to 8 are the local call quality, uplink and downlink,
     * route, audio state and network state. Other codes are ignored.
     */
    private Unit updateNetworkStats(Integer code) {
        if (code != null && hostActivity != null && !hostActivity.isFinishing()) {
            switch (code) {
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
    private int MESSAGE_COUNT;
    private int TIME_CONTINUE;
  //埋点页面
    private boolean micBanned = false;
    private String liveId;
    private int liveMode;

    /**
     * Grab request. Status 0 stores the balance, price and voice channel; free mode then switches
     * role locally and other modes announce through sendLiveRoomInfo. Status 7 shows the
     * out-of-balance dialog. Any other status shows the message and, in queue mode, leaves the
     * queue.
     */
    private void fetchChannelInfo() {
        new ServiceHolder().getService().connectLive(liveEntity.getChannel(), new LiveBody(pageName))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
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
                        if (hostActivity == null || hostActivity.isFinishing() || response == null || !isAdded()) {
                            return;
                        }
                        LiveQiangEntity qiangEntity = null;
                        try {
                            qiangEntity = new LiveQiangParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (qiangEntity == null) {
                            return;
                        }
                        if (qiangEntity.getRecharge_config() != null) {
                            voiceConnectedEntity = new VoiceConnectedEntity();
                            voiceConnectedEntity.setRecharge_config(qiangEntity.getRecharge_config());
                        }
                        switch (qiangEntity.getStatus()) {
                            case "0":
                                balanceSeconds = qiangEntity.getTime();
                                callPrice = qiangEntity.getPrice();
                                channelName = qiangEntity.getChannel();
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
                                DialogUtils3.Dialogs.showRechargeDialog(hostActivity, 0, "", () -> showNoMoney());
                                break;
                            default:
                                agoraEngine.showToast(qiangEntity.getMsg());
                                if (anchorInfo != null && anchorInfo.getChatType() == 1) {
                                    updateLiveStatus(2);
                                }
                                break;
                        }
                    }

                    private void showNoMoney() {
                        // The recharge page is told it was opened for lack of balance.
                        pageName = pageName + "...nomoney";
                        checkRechargeThenJoin(2);
                    }
                });
    }

    /**
     * One-shot timer for the end of the balance: after balanceSeconds seconds it shows a toast and
     * ends the link. The delay is computed in int milliseconds, so 600 seconds gives 600000 ms,
     * and values above 2147483 seconds would overflow.
     */
    private void scheduleBalanceCheck() {
        //余额可用时长到了后结束连麦
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postToMainThread(() -> onBalanceEmpty());
            }

            private void onBalanceEmpty() {
                agoraEngine.showToast("余额不足了～");
                sendLeaveMessage();
                balanceTimer.cancel();
            }
        }, balanceSeconds * 1000);
    }

    private void dispatchMsg(LiveMsgEntity msg) {
        showGift(msg);
    }


    //结束直播alert监听事件
    private boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // The back key on the room-over card leaves the room and consumes the event; other keys
        // are passed on.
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
        // Second half of the banner cycle. The queue is compared by identity: pendingMsgs belongs
        // to the star banner, and any other queue to the entry banner. Each branch clears its busy
        // flag, then replays the next queued message or hides the view.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(duration);
        fadeOut.start();
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (queue == pendingMsgs) {
                    isStarAnimating = false;
                    if (queue.size() > 0) {
                        showStarAnim(queue.removeFirst());
                    } else {
                        messageView.setVisibility(View.GONE);
                    }
                    return;
                }
                beautyEnabled2 = false;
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
        // Applied on every link start and end: unmuted, voice preset 0, and the speaker on, except
        // in debug mode, where the earpiece is used.
        isAudioMuted = false;
        agoraEngine.muteLocalAudio(false);  //false表示解除静音
        if (MyApplication.getInstance().isDebugMode) {
            isSpeakerOn = false;
            agoraEngine.setSpeakerphone(false); //设置成听筒
        } else {
            isSpeakerOn = true;
            agoraEngine.setSpeakerphone(true); //设置成扬声器
        }
        agoraEngine.setVoicePreset(0);
    }

    /**
     * Requests the audience role again. If the engine refuses a second time, the room is left with
     * the return code in the reason.
     */
    private void onAudioDisconnected(int uid) {
        int i = agoraEngine.setClientRole(2);
        if (i < 0) {
            agoraEngine.showToast("挂断失败，正在退出畅聊室");
            leaveRoom("yuyin_change_role_" + i);
        }
    }

    //进入消息滑出
    private void slideInMsgView(View messageView, long duration, LinkedList<LiveMsgEntity> queue) {
        // First half of the banner cycle. The view slides in from its own width to the left, then
        // fadeOutMsgView runs with the same duration.
        messageView.measure(0, 0);
        ObjectAnimator slideInLeft = ObjectAnimator.ofFloat(messageView, "translationX",
                -messageView.getMeasuredWidth(), 0f);
        slideInLeft.setInterpolator(new DecelerateInterpolator());
        slideInLeft.setDuration(duration);
        slideInLeft.start();
        messageView.setAlpha(1);
        slideInLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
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

    /**
     * Removes a viewer by uid from both lists. When the host loses the linked user, the link ends
     * and is reported with 3. When the local user is the one removed, the link ends with reason 5
     * and the room is left with connect_lost.
     */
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
        LiveEventBusHelper.observeWithOwner(LiveMsgEntity.class, "live_gift",
                this, new LiveChannelMsgReceiver(this));
    }

    //解析消息
    private void handleLiveMessage(String body) {
        // Main router for room messages, running on the main thread. Parse failures and any
        // exception thrown by a handler are swallowed by the catch below. Types 18, 19 and 20 act
        // only in queue mode, and several other types act only when isSelf holds.
        try {
            LiveMsgEntity msg = new LiveMsgParser().parse(body);
            switch (msg.getType()) {
                case 0:
                case 1:
                    // Chat messages are shown only when their region is not contained in
                    // blockedRegions.
                    if (!blockedRegions.contains(msg.getRegion())) {
                        handleChatMsg(msg);
                    }
                    break;
                case 2:
                    handleHeartMsg(msg);
                    break;
                case 3:
                    // Follow notices are shown only to the user who was followed.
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
                    // Type 7: the other side ended the link.
                    callMode = 4;
                    endConnection();
                    break;
                // Types 9 and 17 both mean a user arrived; 17 is the one sent after a reconnect.
                case 9:
                    onUserJoined(msg);
                    break;
                case 10:
                    addAudience(msg);
                    break;
                case 19:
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
                    onUserJoined(msg);
                    break;
                case 14:
                    if (isSelf(msg)) {
                        showGiveTimeTip(msg);
                        checkFreeCallTime(true);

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
                    // Ends the link only when the message names this user's current, non-empty
                    // voice channel.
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
     * Chat line after the nickname lookup. A saved nickname is used when present; otherwise the
     * received name is kept.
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

    /**
     * Follow-and-leave from the exit dialog. hasJoined makes followHost skip its toast and leave
     * the room after the response.
     */
    private void onFollowClicked(View v) {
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
        // Stores the new background URL, which a later call to the no-argument sendImageMessage
        // sends again; viewers also hand it to the callback.
        bgImgUrl = msg.getImgUrl();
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
        // Type 6 link announcement. Every receiver records the partner, name, avatar and channel,
        // so later sendLmInfo and removeViewer calls see the new partner. Only the target, or
        // every receiver when no target is set, applies the link state.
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
        // The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.exitlive");
        filter.addAction("com.evlarix.updateaccompany");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        hostActivity.registerReceiver(receiver, filter);  //接收广播
    }

    //普通消息
    private void handleChatMsg(LiveMsgEntity msg) {
        // On the consult page, chat from others waits for the nickname lookup. The callback is
        // told at once either way.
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

    /**
     * Requests image and camera permissions, and opens the cropped picker only when all are
     * granted. The first picked path goes to uploadBackground.
     */
    private void requestMediaPermissions() {
        if (!XXPermissions.isGranted(hostActivity, "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")) {
            AstroUtils.showEasyToast("存储和相机权限使用说明：用于发送图片");
        }

        XXPermissions.with(hostActivity).permission("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        // The cropped image picker opens only when all is true. Otherwise a toast is
                        // shown for each permission listed.
                        if (all) {
                            PictureHelper.Companion.getInstance().pickImagesCropped(hostActivity,
                                    media -> handlePickResult(media));
                        } else {
                            if (list.contains("android.permission.CAMERA")) {
                                Toast.makeText(hostActivity, "需要相机权限", Toast.LENGTH_SHORT).show();
                            }
                            if (list.contains("android.permission.READ_MEDIA_IMAGES")) {
                                Toast.makeText(hostActivity, "需要文件和媒体权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    private Unit onImagePicked(ArrayList media) {
                        lastChannel = ((LocalMedia) media.get(0)).getAvailablePath();
                        uploadBackground();
                        return null;
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        OnPermissionCallback.super.onDenied(list, never);
                        if (never) {
                            if (list.contains("android.permission.CAMERA")) {
                                Toast.makeText(hostActivity, "请手动授予相机权限", Toast.LENGTH_SHORT).show();
                            }
                            if (list.contains("android.permission.READ_MEDIA_IMAGES")) {
                                Toast.makeText(hostActivity, "请手动授予文件和媒体权限", Toast.LENGTH_SHORT).show();
                            }
                            XXPermissions.startPermissionActivity(hostActivity, list);
                        }
                    }

                    public Unit handlePickResult(ArrayList media) {
                        onImagePicked(media);
                        return null;
                    }
                });
    }

    private void updateNoticeVisibility(LiveMsgEntity msg) {
        // Applies only to the user the notice targets: text shows the notice bar, and empty text
        // hides it.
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
        LiveRoomActivity.activityCallback.onActivity(hostActivity);
    }

    //关注与否
    private void fetchFollowStatus() {
        // Reloads the owner's follow state when request code 6 returns, and updates the follow
        // buttons to match.
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        int hostId = liveEntity.getUid() == 0 ? MyApplication.getInstance().getUserAccountInfo().getUid() : liveEntity.getUid();
        new ServiceHolder().getService().getFollowStatus(hostId, liveEntity.getChannel()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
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

    /**
     * Every heart floats, but the star banner and the callback happen only for a uid's first
     * heart. blockedUids only grows in this class.
     */
    private void handleHeartMsg(LiveMsgEntity msg) {
        heartLayout.addFavor();
        if (!blockedUids.contains(msg.getUid())) {
            blockedUids.add(msg.getUid());
            showStarAnim(msg);
            if (liveCallback != null) {
                liveCallback.onMessageReceived(msg);
            }
        }
    }

    /**
     * Entry line after the nickname lookup. A saved nickname rewrites the text; otherwise the line
     * is added unchanged. Both paths run on the UI thread.
     */
    private void appendEnterMsgWithName(LiveMsgEntity msg, List list) {
        if (LiveChannelFragment.hostActivity != null && !LiveChannelFragment.hostActivity.isFinishing()) {
            if (list != null && list.size() > 0) {
                MarkNickName markNickName = (MarkNickName) list.get(0);
                if (!TextUtils.isEmpty(markNickName.getNickname())) {
                    LiveChannelFragment.hostActivity.runOnUiThread(() -> appendEnterMsg(msg, markNickName));
                    return;
                }
            }
            LiveChannelFragment.hostActivity.runOnUiThread(() -> msgAdapter.addMessage(isAtBottom(listChannel), msg));
        }
    }
    private TextView dialogTopText;
    private ImageView dialogCloseIcon;
    private TextView dialogBottomText;
    private Timer timer;
    private LinkedList<LiveMsgEntity> messageList = new LinkedList<>();
    private LinkedList<LiveMsgEntity> messageBuffer = new LinkedList<>();
    private LinkedList<LiveMsgEntity> messageBacklog = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();

    /**
     * Screens at most 1920 px tall and at most 480 dpi get smaller text and 33 dp buttons.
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
     * Type 10 reply from the host replaces the viewer list, but only on the newcomer it targets.
     */
    private void addAudience(LiveMsgEntity msg) {
        if (isSelf(msg)) {
            viewerAdapter.setItems(msg.getAudience());
        }
    }
    private Unit hideFloatingPanel() {
        loadUserState(0);
        return null;
    }

    /**
     * Always posts, even from the main thread, so the task runs after the current work finishes.
     */
    private void postToMainThread(Runnable task) {
        handler.post(task);
    }

    private void hideGiveTimeTip(View view) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    /**
     * Hang-up confirm. It ends the link with reason 3 only while the count is below the free
     * minutes plus one minute.
     */
    private void checkGiveTimeTip(int seconds) {
        if (connectSeconds < (freeMinutes + 1) * 60) {
            tvTopTip.setVisibility(View.INVISIBLE);
            callMode = 3;
            sendLeaveMessage();
        }
    }

    /**
     * Gift chosen on the gift page. It is sent only with both images and a nonzero count. The name
     * comes from the person record when no stored nickname exists, then the profile nickname, then
     * the uid. targetUid carries the sender.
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
                postToMainThread(() -> dispatchMsg(msg));
            }
        }
    }
    /**
     * Shown only when PreferenceHelper allows it and the owner's profile has loaded, and it marks
     * itself as shown.
     */
    private void showLiveInviteDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) return;
        if (hostProfile == null || !PreferenceHelper.shouldShowLiveInvite()) return;
        PreferenceHelper.markLiveInviteShown();
        new LiveInviteDialog(hostProfile, new LiveChannelNoArgCallbackOne(this))
                .show(getChildFragmentManager(), "");
    }
    /**
     * Image message (type 1) carrying the filtered URL; it is sent to the room and shown locally.
     */
    private void sendImageMessage(String fileName, QiniuUploadResp uploadResp) {
        FilterMsgBody body = new FilterMsgBody(uploadResp.getUrl(), liveEntity.getChannel(), "image");
        new ServiceHolder().getService()
            .filterLiveMessage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    if ((hostActivity == null || hostActivity.isFinishing() || response == null) && !isAdded()) {
                        return;
                    }
                    String filterUrl = response.get("filter_content").getAsString();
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
     * Leaves the room. In queue mode, a queued user on the mic ends the link, or stops an
     * unconnected attempt when a voice channel exists, and a queued user elsewhere leaves the
     * queue. In other modes a running link ends. The server is then told (end for hosts, exit for
     * viewers), and leaveChannel runs after the response.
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

        // Without a channel there is no server call, and the activity closes at once.
        if (liveEntity == null || liveEntity.getChannel() == null) {
            MyApplication.getInstance();
            MyApplication.liveRoomOpen = false;
            leaveChannel();
            return;
        }

        if (isAnchor) {
            new ServiceHolder().getService()
                .endLive(liveEntity.getChannel(), new LiveOutBody(reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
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
                .exitLive(liveEntity.getChannel(), new LiveOutBody(reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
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
        // The room flag and the stored room entry are cleared straight away, before the server
        // responds.
        MyApplication.getInstance();
        MyApplication.liveRoomOpen = false;
        PreferenceHelper.clearLiveEntity();
    }
    /**
     * The value is static and must be set before onCreateView and onActivityCreated run.
     */
    public void setLiveActivity(Activity activity) {
        hostActivity = activity;
    }

    public void setExpanded(boolean expanded) {
        this.connected = expanded;
    }
    /**
     * Follows uid. Action 0 is a normal follow: on success a broadcast updates this screen through
     * the receiver, and the exit card and banner update; with hasJoined the room is left
     * afterwards, on failure too. Action 1 is the lucky-bag follow: the bag hides, a chat notice
     * is sent, and free mode reloads its free time.
     */
    public void followHost(String uid, int action) {
        FollowRequestBody body = new FollowRequestBody(pageName, liveEntity.getChannel(), action);
        new ServiceHolder().getService()
            .followUserRequest(uid, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<JsonObject>() {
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
                            broadcast.putExtra("uid", Integer.parseInt(uid));
                            hostActivity.sendBroadcast(broadcast);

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
     * It fills the screen and dims what is behind it by 0.7. It is shown only while
     * the activity is alive and the dialog is not already showing.
     */
    public void showFullscreenDialog() {
        if (exitDialog == null) {
            exitDialog = new Dialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            Window window = exitDialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.x = 0;
            attrs.y = 0;
            attrs.gravity = Gravity.CENTER;
            attrs.dimAmount = 0.7f;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            exitDialog.setContentView(R.layout.dialog_fullscreen);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setOnDismissListener(dialog -> LiveRoomActivity.activityCallback.onActivity(hostActivity));
            dialogTopText = exitDialog.findViewById(R.id.tv_dalogTop);
            dialogCloseIcon = exitDialog.findViewById(R.id.closeIcon);
            dialogBottomText = exitDialog.findViewById(R.id.closeReason);
        }
        // Listeners are reattached on every call. The top text follows and then leaves, the bottom
        // text leaves without following, and the close icon dismisses.
        dialogTopText.setOnClickListener(this::onFollowClicked);
        dialogBottomText.setOnClickListener(this::onNoFollowFinish);
        dialogCloseIcon.setOnClickListener(this::openLiveRoom);

        if (hostActivity != null && !hostActivity.isFinishing() && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
    public void onPageVisible(boolean myPage) {
        requestMediaPermissions();
    }
    /**
     * Startup: reads the arguments, picks the role, creates the gift manager and the engine
     * wrapper, then registers the receiver, sets up the views and loads the local profile. It
     * stops early without a room entry or a live activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) return;

        Bundle args = getArguments();
        if (args != null) {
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
     * Request codes: 1 is the chat screen, 2 is a recharge before grabbing or during a link, 3 is
     * a recharge during a link, 5 is the gift page, and 6 reloads the follow status. Text from
     * muted users is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            boolean isSend = data.getBooleanExtra("isSend", false);
            String content = data.getStringExtra("content");
            if (isSend) {
                if (isMuted) return;
                sendFilteredText(content);
            } else {
                channelId = content;
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (connectState == 0) {
                fetchChannelInfo();
            } else {
                loadVoiceInfo();
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            loadVoiceInfo();
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleGiftResult((GiftItem) data.getSerializableExtra("liveGiftBean"));
            }
        } else if (requestCode == 6) {
            fetchFollowStatus();
        }
    }
    /**
     * Binds the views with ButterKnife and registers the two gift event observers for this
     * fragment.
     */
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
    @Override
    public void onDestroy() {
        // Releases the receiver, the RTC channel and host preview, the timers, the gift manager
        // and the RTM channel, and clears any minimise state. Everything sits in one try block, so
        // the first failure skips the rest.
        super.onDestroy();
        try {
            MyApplication.liveRoomOpen = false;
            if (receiver != null && hostActivity != null) {
                hostActivity.unregisterReceiver(receiver);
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
            RtmManager.getInstance().releaseChannel();
            RtmManager.getInstance().configureLog();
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
     * Code 2 vibrates for one second once granted. Code 4 is the audio
     * permission: granted starts qiangmai, denied shows a toast, and confirmDialog2 closes either
     * way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Vibrator vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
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
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
     * Close button. Hosts, linked users and followers get the confirm dialog; everyone else gets
     * the follow-before-leaving dialog.
     */
    public void handleExitRequest() {
        Boolean hasFollowed = false;
        if (hostProfile != null) {
            hasFollowed = hostProfile.getIsFollow();
        }
        if (isAnchor || connectSeconds > 0 || hasFollowed) {
            showExitConfirm();
        } else {
            refresh();
        }
    }
    /**
     * Builds the confirm text. A host with a partner gets a warning, a queue-mode user not on the
     * mic gets a plain exit, and others get the end-voice text. Without any context the room is
     * left at once.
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
            which -> LiveRoomActivity.activityCallback.onActivity(hostActivity)
        );
    }

    /**
     * Public bridges that return Kotlin Unit, so helper callback classes can reach the private
     * handlers.
     */
    public Unit dispatchEntity(LiveMsgEntity entity) {
        dispatchMessage(entity);
        return null;
    }

    public Unit dispatchInteger(Integer state) {
        onRtmStateChanged(state);
        return null;
    }

    public Unit dispatchText(String text) {
        onChatSwitchClicked(text);
        return null;
    }

    public Unit dispatchVoid() {
        postMainTask();
        return null;
    }

    public Unit dispatchEntityResult(LiveMsgEntity entity) {
        sendEntityMessage(entity);
        return null;
    }

    public Unit dispatchIntegerResult(Integer code) {
        updateNetworkStats(code);
        return null;
    }

    public Unit dispatchVoidResult() {
        hideFloatingPanel();
        return null;
    }
}
