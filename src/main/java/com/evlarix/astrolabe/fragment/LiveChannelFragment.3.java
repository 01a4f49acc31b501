package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.adapter.ViewerAdapter;
import com.evlarix.astrolabe.api.ItemListResponse;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.api.LiveUserResp;
import com.evlarix.astrolabe.api.PagingInfo;
import com.evlarix.astrolabe.api.parser.LiveUserRespParser;
import com.evlarix.astrolabe.api.parser.SurplusTimeParser;
import com.evlarix.astrolabe.api.parser.VoiceConnectedParser;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.live.LiveRtcManager;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.evlarix.astrolabe.view.SixTextView;

import stat.util.StatLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class LiveChannelFragment extends BaseFragment {
    private static Activity hostActivity;
    private Dialog confirmDialog;
    private LiveBeautyDialog beautyDialog;
    private VoiceConnectedEntity voiceConnectedEntity;
    private String channelName;
    private Dialog exitDialog;
    private TextView connectTip;
    private CircleImageView avatarView;
    private TextView rankText;
    @BindView
    CircleImageView anchorAvator;
    private Dialog callDialog;
    private TextView fansText;
    @BindView
    CircleImageView civCahtingAvatarOfUser;
    @BindView
    CircleImageView civFollowAvatar;
    ImageView anchorStarIcon;
    TextView dialogText;
    ImageView hangupView;
    @BindView
    ImageView ivChatingLevel;
    @BindView
    ImageView ivGradeStar;
    private LiveCallback liveCallback;
    @BindView
    LinearLayout llChatingUser;
    @BindView
    LinearLayout llLmTip;
    @BindView
    LinearLayout lmActionLayout;
    @BindView
    CircleImageView lmAnchorAvator;
    @BindView
    LinearLayout lmLayout;
    @BindView
    CircleImageView lmViewerAvator;
    @BindView
    LinearLayout lming;
    private ViewerAdapter viewerAdapter;
    private LiveRtcManager agoraEngine;
    private boolean isAnchor;
    private LivePreEntity liveEntity;
    @BindView
    RelativeLayout rlCahtingMaster;
    private String source;
    @BindView
    LinearLayout starLayout;
    private int counter;
    @BindView
    TextView tvAnchorName;
    @BindView
    TextView tvFollow;
    @BindView
    TextView tvFollowName;
    @BindView
    TextView tvFollowed;
    @BindView
    TextView tvFree;
    @BindView
    TextView tvIntroduce;
    @BindView
    TextView tvLianMai;
    @BindView
    TextView tvLmState;
    @BindView
    TextView tvNameChating;
    @BindView
    TextView tvStarName;
    @BindView
    TextView tvTime;
    @BindView
    TextView tvTipGiveTime;
    LiveUserResp anchorInfo;
    @BindView
    SixTextView vFansLevelChating;
    LiveUserResp hostProfile;
    private Timer countdownTimer;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> chatMsgs = new LinkedList<>();
    /**
     * Connect state 1 shows the master view and 2 marks a connection in progress.
     */
    private int connectState = 0;
    private String pageName = "livepage";
    private boolean beautyEnabled = false;
    private ArrayList<ItemListResponse.Item> channelList = new ArrayList<>();
    private int freeMinutes = 0;
    /**
     * Starts at 3 and is set to 5 when an RTM event ends the room.
     */
    private int callMode = 3;
    private final int pageLiveMode;
    private final int pageCallMode;
    private String logTag;
    private boolean closing;

    private void showStarInfo(LiveMsgEntity et) {

        // Identifier 2 shows the connecting badge. Identifier 3 replaces the displayed name with
        // the fixed label below.
        if(et.getIdentifier()==2){
            lming.setVisibility(View.VISIBLE);
        }else {
            lming.setVisibility(View.GONE);
        }

        tvStarName.setText(et.getName());
        if (et.getIdentifier() == 3) {
            tvStarName.setText("巡查");
        }
        starLayout.setVisibility(View.VISIBLE);

        // The level icon is hidden when there is no user info or its URL is empty.
        if (et.getUserInfo()==null ||TextUtils.isEmpty(et.getUserInfo().getLvImageUrl())) {
            ivGradeStar.setVisibility(View.GONE);
        } else {
            ivGradeStar.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(et.getUserInfo().getLvImageUrl()).d().into(ivGradeStar);
        }

    }

    private void loadAnchorInfo() {
        // Without a signed-in account nothing is requested and the header stays empty.
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        // A uid of 0 in the entry means the live entity names no other user, so the profile of the
        // signed-in account is loaded instead.
        int uid = liveEntity.getUid() == 0 ? MyApplication.getInstance().getUserAccountInfo().getUid() : liveEntity.getUid();
        new ServiceHolder().getService()
                .getLiveUserProfile(uid, liveEntity.getChannel())
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }

                        if (value == null) {
                            return;
                        }

                        // The response may arrive after the fragment is detached. Touching views
                        // or the context then would fail, so the result is dropped.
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
     * Schedules a flush of pending messages on the main thread and always returns null.
     */
    private g.v postMainTask() {
        postToMainThread(() -> flushPendingMsgs());
        return null;
    }

    private void onRefreshClicked(View v) {
        handleExitRequest();
    }

    private void onCancelDialogClicked(View v) {
        confirmDialog.dismiss();
    }

    private void showAnchorInfo(LiveUserResp resp) {
        if (resp == null) {
            return;
        }
        hostProfile = resp;
        Glide.with(getContext()).load(resp.getAvatar()).d().into(anchorAvator);
        tvAnchorName.setText(resp.getNickname());
        if (resp.getIsFollow()) {
            tvFollowed.setVisibility(View.VISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        // The follow controls are hidden for an anchor, even after one of them was made visible
        // above.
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
                .h()
                .d()
                .into(civFollowAvatar);
        tvFollowName.setText(hostProfile.getNickname());
        // The follow button is set up 5000 ms after the header is filled. The channel info reload
        // starts right away.
        new Handler().postDelayed(() -> initFollowButton(), 5000L);
        reloadChannelInfo();
    }

    // Free talk time query
    private void checkFreeCallTime(final boolean refresh) {
        new ServiceHolder().getService()
                .getChatReward(liveEntity == null ? "" : liveEntity.getChannel())
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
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
                        // A refresh call skips the dialog and the free-time label. The stored
                        // welfare minutes and the button state below are still updated on every
                        // call.
                        if (!refresh) {
                            // Total is in seconds and integer division rounds down to whole
                            // minutes, so the welfare dialog needs at least 300 seconds (299 gives
                            // 4 minutes and no dialog), and it appears only while the stored flag
                            // is unset.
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

                        // Page is also in seconds: below 60 it rounds to 0 minutes and the button
                        // falls back to "抢麦". From 60 up, the intro shows page plus total in
                        // minutes, e.g. 120 and 300 seconds give 7.
                        if (resp.getPage() / 60 == 0) {
                            tvLianMai.setText("抢麦");
                        } else {
                            llLmTip.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.GONE);
                            tvIntroduce.setText("免费语音:" + (resp.getPage() / 60 + resp.getTotal() / 60) + "分钟");
                            // The intro text above is set even when liveEntity is null. Only the
                            // per-channel gift tip below needs the channel.
                            if (liveEntity == null) {
                                return;
                            }
                            // The gift tip is shown at most once per channel, since the channel is
                            // marked right away, and never while appReady is set. It also replaces
                            // the free-time label.
                            if (!PreferenceHelper.isLiveShowGiven(liveEntity.getChannel()) && !MyApplication.appReady) {
                                tvFree.setVisibility(View.GONE);
                                tvTipGiveTime.setVisibility(View.VISIBLE);
                                tvTipGiveTime.setText("主播送您" + resp.getPage() / 60 + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
                                tvTipGiveTime.setOnClickListener(v -> tvTipGiveTime.setVisibility(View.GONE));
                                PreferenceHelper.markLiveShowGiven(liveEntity.getChannel());
                                // The Timer callback runs off the UI thread, so the view change is
                                // posted through runOnUiThread. Cancelling the timer after its
                                // single run ends its thread.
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

    private void showChatingUser(LiveMsgEntity entity) {
        if (entity == null) {
            return;
        }
        Glide.with(getContext())
                .load(AstroUtils.appendSuffix(entity.getLmAvatar(), AstroUtils.m2Suffix))
                .d()
                .into(civCahtingAvatarOfUser);
        if (entity.getUserInfo() != null && !TextUtils.isEmpty(entity.getUserInfo().getLvImageUrl())) {
            Glide.with(getContext()).load(AstroUtils.appendSuffix(entity.getUserInfo().getLvImageUrl(), AstroUtils.m2Suffix)).d().into(ivChatingLevel);
        }
        if (entity.getName() != null) {
            tvNameChating.setText(entity.getName());
            // The fixed label for identifier 3 is applied only when the entity has a name.
            if (entity.getIdentifier() == 3) {
                tvNameChating.setText("巡查");
            }
        }
        showFanLevel(entity, vFansLevelChating);
    }

    /**
     * Linear search over the channel list. Returns the first match for duplicate ids, or -1 when
     * the id is absent or the list is empty.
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

    private void onRtmEvent(Integer x) {
        // The call mode is set to 5 before leaving. The leave reason carries the code, e.g. 3
        // gives "rtm_3", and the callback gets the code as a string before the RTM channel is
        // released.
        callMode = 5;
        leaveRoom("rtm_" + x);
        liveCallback.onError("" + x);
        RtmManager.obtainInstance().releaseChannel();
    }

    private void showBeautyDialog(View view) {
        // The dialog and its listener are created once and reused. The listener reads
        // beautyEnabled at each callback, so the switch state applies to all later adjustments.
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
        // The dialog is shown only while the host activity is alive, since showing it on a
        // finishing activity would fail.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            if (getChildFragmentManager() != null) {
                beautyDialog.show(getChildFragmentManager());
            }
        }
    }

    private void toggleMicButton(Button micBtn, View dialogView) {
        // Each call flips the state. Closing shows the end drawable with the button at full
        // opacity; otherwise the hangup drawable shows with the button dimmed to 0.4.
        closing = !closing;
        if (closing) {
            hangupView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.live_end_selector));
            micBtn.setAlpha(1.0f);
        } else {
            hangupView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.live_hangup_selector));
            micBtn.setAlpha(0.4f);
        }
    }

    private void enterConnectingState() {
        // Both profiles are required, because the layout shows the channel owner and the viewer
        // side by side.
        if (hostProfile == null || anchorInfo == null) {
            return;
        }
        Glide.with(getContext()).load(hostProfile.getAvatar()).d().into(lmAnchorAvator);
        Glide.with(getContext()).load(anchorInfo.getAvatar()).d().into(lmViewerAvator);
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);
        lmActionLayout.setVisibility(View.GONE);
        // State 2 makes updateLmLayout show the user row. Only state 1 shows the master view.
        connectState = 2;
        updateLmLayout();
        scheduleRetryCheck();

        // If the role change is refused (negative result), the role is reset to 2. Only a
        // non-anchor then gets the mic-permission failure handling.
        int result = agoraEngine.setClientRole(1);
        if (result < 0) {
            agoraEngine.setClientRole(2);
            if (!isAnchor) {
                onMicPermissionFail();
            }
        }
    }

    public static LiveChannelFragment newInstance(LivePreEntity liveEntity, String channel) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle b = new Bundle();
        // These argument keys must match the ones read back when the fragment is restored. The
        // entry must be Serializable to be stored.
        b.putString("r", channel);
        b.putSerializable("liveEntity", liveEntity);
        fragment.setArguments(b);
        return fragment;
    }

    private void updateLmLayout() {
        lmLayout.setVisibility(View.VISIBLE);
        // Only state 1 shows the master view. Every other state, including 0, shows the user row.
        if (connectState == 1) {
            llChatingUser.setVisibility(View.GONE);
            rlCahtingMaster.setVisibility(View.VISIBLE);
        } else {
            llChatingUser.setVisibility(View.VISIBLE);
            rlCahtingMaster.setVisibility(View.GONE);
        }
    }

    private void loadLiveInfo() {
        if (MyApplication.getInstance().getUserAccountInfo() == null) {
            return;
        }
        int uid = MyApplication.getInstance().getUserAccountInfo().getUid();
        new ServiceHolder().getService()
                .getLiveUserProfile(uid, liveEntity.getChannel())
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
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
                        // This profile is always loaded for the signed-in uid. It becomes the
                        // viewer side of the connect layout in enterConnectingState.
                        anchorInfo = resp;
                        // An anchor is viewing their own channel, so this profile fills the header
                        // directly. Otherwise the channel owner's profile is fetched separately.
                        if (isAnchor) {
                            showAnchorInfo(resp);
                        } else {
                            loadAnchorInfo();
                        }

                        // Chat type 0 uses the free-time query. Type 1 reads its short free
                        // minutes from the profile and loads the queue. Any other type triggers
                        // neither.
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
        // Nothing happens unless both the adapter and the clicked entity exist.
        if (viewerAdapter != null) {
            if (entity != null) {
                viewerAdapter.getMuteButton(entity.getLmId(), false);
            }
        }
    }

    private void onLiveModeClick(View v) {
       // Mode 1 switches the camera and mode 2 re-runs the page-visible handling. Other modes
       // ignore the click.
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

    private void onConfirmCall(String uid, String nickname, int type, View view) {
        // The call goes ahead only while the toggle is in its closing state. Otherwise tapping
        // confirm does nothing and the dialog stays open.
        if (closing) {
            // A missing viewer profile or any chat type other than 0 skips the link dialog and
            // updates the live status directly.
            if (anchorInfo == null || anchorInfo.getChatType() != 0) {
                updateLiveStatus(1);
            } else {
                showLinkDialog(uid, nickname, type);
            }
            LiveRoomActivity.statusBarListener.attach(hostActivity);
            callDialog.dismiss();
        }
    }

    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity entity) {
        int width = entity.getDimensions_x();
        int height = entity.getDimensions_y();
        int fps = entity.getFramerate();
        int bitrate = entity.getBitrate();
        int orientationMode = entity.getOrientation_mode();

        VideoEncoderConfiguration.FRAME_RATE frameRate;
        // Only the listed rates map to encoder constants. Any other value, e.g. 20, falls back to
        // 15 fps.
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
        // Orientation 1 fixes landscape and 2 fixes portrait. Every other value is adaptive.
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

        // Width, height and bitrate are passed through from the entry without any range check.
        VideoEncoderConfiguration.VideoDimensions dims =
                new VideoEncoderConfiguration.VideoDimensions(width, height);
        return new VideoEncoderConfiguration(dims, frameRate, bitrate, orientation);
    }

    private void checkRechargeThenJoin(int type) {
        // The status bar listener is attached before either path, including the early return.
        LiveRoomActivity.statusBarListener.attach(hostActivity);
        // A cached balance entity with a recharge config skips the request. The second
        // openRecharge argument is true only when no config is known or the request fails.
        if (voiceConnectedEntity != null && voiceConnectedEntity.getRecharge_config() != null) {
            openRecharge(type, false);
            return;
        }
        new ServiceHolder().getService()
                .getChatBalanceStatus(channelName)
                .s(a.b())
                .l(b_2.b())
                .c(new ApiObserver<JsonObject>() {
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

}
