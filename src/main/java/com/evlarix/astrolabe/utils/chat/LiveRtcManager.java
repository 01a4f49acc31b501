/*
 * Wraps an Agora RtcEngine for a live room and tracks chat messages sent through RtmManager.
 * initEngine must run first: it stores the context, builds the engine with a log config and
 * applies audio or video setup by mode. The join, view, beauty and volume methods then act on that
 * engine, and leaveChannel tears down both the RTM channel and the engine. Outgoing messages are
 * turned into JSON and kept in messageQueue until a callback removes them, or are resent through
 * ResendMessageAction until their send count reaches 2. Beauty settings build up in one shared
 * BeautyOptions object that each beauty call reapplies in full.
 */
package com.evlarix.astrolabe.utils.chat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import kotlin.Unit;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRtcManager
implements Serializable {
    /**
     * Set only by initEngine; showDialog needs it, so dialogs appear only after initEngine has
     * run.
     */
    private Context context;
    /**
     * Null until RtcEngine.create succeeds in initEngine; creation errors are swallowed, so it
     * stays null on failure and the guarded methods then toast or return -1.
     */
    private RtcEngine engine;
    /**
     * Last renderer view created by setupRemoteView or joinWithPreview; each of those calls
     * replaces it.
     */
    private SurfaceView videoView;
    private Dialog dialog;
    private String channel;
    public boolean joined = false;
    /**
     * Messages handed to RtmManager and not yet removed; every access in this class holds the lock
     * on this, and matching relies on LiveMsgEntity.equals.
     */
    public LinkedList<LiveMsgEntity> messageQueue = new LinkedList();
    public LiveMsgEntity currentMessage;
    /**
     * All levels start at zero and persist across calls, so each beauty setter reapplies the whole
     * set, not only the field it changed.
     */
    private BeautyOptions beautyOptions = new BeautyOptions(0, 0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Uses the caller's encoder settings, or on null a default of 360x640 at 15 fps with adaptive
     * orientation and a bitrate argument of 0.
     */
    private void applyEncoderConfig(VideoEncoderConfiguration videoEncoderConfiguration) {
        if (videoEncoderConfiguration == null) {
            VideoEncoderConfiguration.FRAME_RATE frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
            VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            VideoEncoderConfiguration.VideoDimensions videoDimensions = new VideoEncoderConfiguration.VideoDimensions(360, 640);
            videoEncoderConfiguration = new VideoEncoderConfiguration(videoDimensions, frameRate, 0, orientationMode);
        }
        this.engine.setVideoEncoderConfiguration(videoEncoderConfiguration);
    }

    /**
     * Target of RemoveMessageAction through removeMessage; the Unit result is always null.
     */
    private Unit dropMessage(LiveMsgEntity liveMsgEntity) {
        this.removeFromQueue(liveMsgEntity);
        return null;
    }

    /**
     * Target of ResendMessageAction through resendMessage; the Integer is ignored. A type-2
     * message is left as it is: its send count isn't raised, it isn't resent and it stays in the
     * queue.
     */
    private Unit retryMessage(LiveMsgEntity liveMsgEntity, Integer n) {
        if (liveMsgEntity.getType() == 2) {
            return null;
        }
        this.resendIfNeeded(liveMsgEntity);
        return null;
    }

    /**
     * Builds the RTM payload. A zero uid, targetUid or lmId and a non-positive liveLMFreeTime are
     * omitted, and org.json drops any key put with a null value. Example: uid 0 and a userInfo
     * with an empty lvImageUrl give no uid key and "userInfo":{}. A null entity yields an empty
     * string.
     */
    private String buildMessageJson(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", liveMsgEntity.getType());
            jsonObject.put("name", liveMsgEntity.getName());
            jsonObject.put("text", liveMsgEntity.getText());
            jsonObject.put("imgUrl", liveMsgEntity.getImgUrl());
            jsonObject.put("avatar", liveMsgEntity.getAvatar());
            jsonObject.put("region", liveMsgEntity.getRegion());
            if (liveMsgEntity.getUid() != 0) {
                jsonObject.put("uid", liveMsgEntity.getUid());
            }
            if (liveMsgEntity.getTargetUid() != 0) {
                jsonObject.put("targetUid", liveMsgEntity.getTargetUid());
            }
            if (liveMsgEntity.getLmId() != 0) {
                jsonObject.put("lmId", liveMsgEntity.getLmId());
            }
            if (liveMsgEntity.getUserInfo() != null) {
                JSONObject userInfoJson = new JSONObject();
                if (!TextUtils.isEmpty(liveMsgEntity.getUserInfo().getLvImageUrl())) {
                    userInfoJson.put("lvImageUrl", liveMsgEntity.getUserInfo().getLvImageUrl());
                    // fanLevel is written only when an lvImageUrl is present.
                    if (liveMsgEntity.getUserInfo().getFanLevel() >0) {
                        userInfoJson.put("fanLevel", liveMsgEntity.getUserInfo().getFanLevel());
                    }
                }
                // A non-null userInfo always adds this key, even when the nested object stayed
                // empty.
                jsonObject.put("userInfo", userInfoJson);
            }
            jsonObject.put("lmAvatar", liveMsgEntity.getLmAvatar());
            jsonObject.put("lmChannel", liveMsgEntity.getLmChannel());
            jsonObject.put("identifier", liveMsgEntity.getIdentifier());
            jsonObject.put("liveLMDuartionTime", liveMsgEntity.getLiveLMDuartionTime());
            if (liveMsgEntity.hasGift()) {
                JSONObject giftJson = new JSONObject();
                giftJson.put("giftUrl", liveMsgEntity.getGift().getGiftUrl());
                giftJson.put("svgUrl", liveMsgEntity.getGift().getSvgUrl());
                giftJson.put("giftCnt", liveMsgEntity.getGift().getGiftCnt());
                giftJson.put("giftName", liveMsgEntity.getGift().getGiftName());
                jsonObject.put("gift", giftJson);
            }
            if (liveMsgEntity.getLiveLMFreeTime() > 0) {
                jsonObject.put("liveLMFreeTime", liveMsgEntity.getLiveLMFreeTime());
            }
            if (liveMsgEntity.getAudience() != null && liveMsgEntity.getAudience().size() > 0) {
                JSONArray audienceJson = new JSONArray();
                for (LiveViewerEntity liveViewerEntity : liveMsgEntity.getAudience()) {
                    JSONObject viewerJson = new JSONObject();
                    if (liveViewerEntity.getUid() != 0) {
                        viewerJson.put("uid", liveViewerEntity.getUid());
                    }
                    viewerJson.put("avatar", liveViewerEntity.getAvatar());
                    audienceJson.put(viewerJson);
                }
                jsonObject.put("audience", audienceJson);
            }
        }
        catch (Exception exception) {
            // A failure part way through still returns the keys that were put before it.
            exception.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Runs when a send reports back through ResendMessageAction. It raises the send count, then
     * finds the entity in the queue: below 2 it is removed and sent again, which queues it once
     * more; at 2 or more it is dropped. If the count starts at 0, the first callback makes it 1
     * and resends, and the next makes it 2 and drops it.
     */
    private void resendIfNeeded(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity == null) {
            return;
        }
        synchronized (this) {
            // The count is raised even when the queue is empty and nothing else happens.
            liveMsgEntity.setSendTime(liveMsgEntity.getSendTime() + 1);
            if (this.messageQueue.size() == 0) {
                return;
            }
            Iterator<LiveMsgEntity> iterator = this.messageQueue.iterator();
            try {
                while (iterator.hasNext()) {
                	LiveMsgEntity msg = iterator.next();
                    if (liveMsgEntity.equals(msg)) {
                        // give up after the second attempt, otherwise send again
                        if (liveMsgEntity.getSendTime() >= 2) {
                            iterator.remove();
                            // continue keeps scanning, so any further equal entries are dropped as
                            // well.
                            continue;
                        }
                        iterator.remove();
                        // sendMessage locks this again, which Java's reentrant monitors allow, and
                        // adds to messageQueue; the break stops any further use of the iterator
                        // after the list has changed.
                        this.sendMessage(liveMsgEntity);
                        break;
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void removeFromQueue(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity == null) {
            return;
        }
        synchronized (this) {
            if (this.messageQueue.size() == 0) {
                return;
            }
            // LinkedList.remove(Object) removes only the first entry equal to the argument.
            this.messageQueue.remove(liveMsgEntity);
        }
    }

    /**
     * Points the engine log at a per-user file named <uid>_channel_rtc.log under the app files
     * directory, creating the folder if needed, with error-level logging and a file size of 2048.
     * Any exception, such as missing account info, only shows a toast, and fields not yet set keep
     * their defaults.
     */
    public void configureLog(RtcEngineConfig.LogConfig logConfig) {
        try {
            String string = MyApplication.getInstance().getUserAccountInfo().getUid() + "_channel_rtc.log";
            File file = new File(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
            if (!file.exists()) {
                file.mkdirs();
            }
            logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_ERROR);
            logConfig.filePath = MyApplication.getInstance().getApplicationContext().getFilesDir() + "/365Shengri/agora/" + string;
            logConfig.fileSize = 2048;
        }
        catch (Exception exception) {
            this.showToast("请授予星盘说存储权限:" + exception.getMessage());
        }
    }

    public void setPlaybackVolume(int n) {
        if (this.engine != null) {
            this.engine.adjustPlaybackSignalVolume(n);
        }
    }

    /**
     * Replaces any open dialog with a new loading dialog; without a context (before initEngine)
     * the old one is still dismissed but nothing new is shown.
     */
    public void showDialog(String string) {
        this.dismissDialog();
        if (this.context == null) {
            return;
        }
        this.dialog = DialogUtils2.createLoadingDialog(this.context, string);
        // The flag added here is cleared again in dismissDialog.
        this.dialog.getWindow().addFlags(8);
        this.dialog.show();
    }

    public void switchCamera() {
        if (this.engine == null) {
            return;
        }
        this.engine.switchCamera();
    }

    public void showToast(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), string, 1).show();
    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result, and toasts on any
     * negative value.
     */
    public int switchRole(int n) {
        if (this.engine == null) {
            this.showToast("加入频道失败");
            return -1;
        }
        int n2 = this.engine.setClientRole(n);
        if (n2 < 0) {
            this.showToast("切换身份失败！请检查麦克风权限，多次失败请重进直播间!");
        }
        return n2;
    }

    public void dismissDialog() {
        // Every exception, including the NullPointerException when no dialog exists, is swallowed,
        // so callers may invoke this whether or not a dialog is open.
        try {
            this.dialog.dismiss();
            this.dialog.getWindow().clearFlags(8);
            this.dialog = null;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Creates a fresh renderer bound to remote user n and stores it for getVideoView; this expects
     * initEngine to have produced an engine.
     */
    public void setupRemoteView(int n) {
        this.videoView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        VideoCanvas videoCanvas = new VideoCanvas(this.videoView, 1, n);
        this.engine.setupRemoteVideo(videoCanvas);
    }

    public SurfaceView getVideoView() {
        return this.videoView;
    }

    /**
     * Must come before every other engine call. n selects the setup: 1 enables video with dual
     * streams and the encoder config, 2 raises playback to 400 and turns on volume indication
     * every 200 ms, and any other value adds nothing.
     */
    public void initEngine(Context context, int n, VideoEncoderConfiguration videoEncoderConfiguration, IRtcEngineEventHandler iRtcEngineEventHandler) {
        this.context = context;
        String appId = MyApplication.getInstance().getAgoraAppId();
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        // The log settings are filled before create because the config object carrying them is
        // passed to it.
        this.configureLog(logConfig);
        io.agora.rtc.RtcEngineConfig rtcEngineConfig = new io.agora.rtc.RtcEngineConfig();
        rtcEngineConfig.mContext = this.context;
        rtcEngineConfig.mAppId = appId;
        rtcEngineConfig.mEventHandler = iRtcEngineEventHandler;
        rtcEngineConfig.mLogConfig = logConfig;
        try {
            this.engine = RtcEngine.create(rtcEngineConfig);
        }
        catch (Exception exception) {
        }
        // A failed create leaves engine null and skips all the setup below.
        if (this.engine != null) {
            this.engine.setChannelProfile(1);
            this.engine.setDefaultAudioRoutetoSpeakerphone(true);
            switch (n) {
                default: {
                    break;
                }
                case 1: {
                    this.engine.enableVideo();
                    this.engine.enableDualStreamMode(true);
                    this.applyEncoderConfig(videoEncoderConfiguration);
                    break;
                }
                case 2: {
                    // The recording volume of 400 set here does not last, because the call after
                    // the switch sets it to 100.
                    this.engine.adjustRecordingSignalVolume(400);
                    this.engine.adjustPlaybackSignalVolume(400);
                    this.engine.enableAudioVolumeIndication(200, 3, true);
                }
            }
            // Runs in every mode, so recording volume always ends at 100 while mode 2 keeps
            // playback at 400.
            this.engine.adjustRecordingSignalVolume(100);
        }
    }

    /**
     * Stores the channel name and sets client role n, then joins with string2 as the token and n2
     * as the uid, following the engine's joinChannel(token, channel, info, uid) order.
     */
    public void joinChannel(String string, int n, String string2, int n2) {
        if (this.engine == null) {
            this.showToast("加入频道失败");
            return;
        }
        this.channel = string;
        if (this.engine != null) {
            this.engine.setClientRole(n);
        }
        this.engine.joinChannel(string2, this.channel, "", n2);
    }

    /**
     * Like joinChannel, but first binds a new local renderer for uid 0, kept for getVideoView, and
     * starts the preview before joining.
     */
    public void joinWithPreview(String string, int n, String string2, int n2) {
        if (this.engine == null) {
            this.showToast("加入频道失败");
            return;
        }
        this.channel = string;
        this.engine.setClientRole(n);
        this.videoView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        this.engine.setupLocalVideo(new VideoCanvas(this.videoView, 1, 0));
        this.engine.startPreview();
        this.engine.joinChannel(string2, this.channel, "", n2);
        // For role 2, local capture is switched off after joining even though the preview view was
        // set up.
        if (n == 2) {
            this.engine.enableLocalVideo(false);
        }
    }

    /**
     * Order: leave the RTM channel with no-op callbacks, release it, leave the RTC channel, then
     * destroy the engine singleton; after this the engine can't be used until initEngine runs
     * again.
     */
    public void leaveChannel() {
        if (this.engine == null) {
            this.showToast("离开频道失败");
            return;
        }
        RtmManager.getInstance().leaveChannel(LeaveChannelAction.INSTANCE, LeaveChannelCodeAction.INSTANCE);
        RtmManager.getInstance().releaseChannel();
        this.engine.leaveChannel();
        RtcEngine.destroy();
    }

    public int muteLocalAudio(boolean bl) {
        return this.engine.muteLocalAudioStream(bl);
    }

    /**
     * When bl is true it binds the caller's view for uid n and starts the preview; when false it
     * only stops the preview and leaves the binding in place.
     */
    public void setupLocalView(boolean bl, SurfaceView surfaceView, int n) {
        if (this.engine == null) {
            return;
        }
        if (bl) {
            this.engine.setupLocalVideo(new VideoCanvas(surfaceView, 1, n));
            this.engine.startPreview();
        } else {
            this.engine.stopPreview();
        }
    }

    /**
     * Queues the entity before handing the message to RtmManager, so a callback that arrives right
     * away finds it in the queue; the whole step holds the lock shared with resendIfNeeded and
     * removeFromQueue.
     */
    public void sendMessage(LiveMsgEntity liveMsgEntity) {
        synchronized (this) {
            String string = this.buildMessageJson(liveMsgEntity);
            RtmMessage rtmMessage = MyApplication.getInstance().getRtmClient().createMessage();
            rtmMessage.setText(string);
            this.messageQueue.add(liveMsgEntity);
            // RemoveMessageAction drops the entity from the queue; ResendMessageAction passes an
            // Integer to resendMessage, which may send it again.
            RtmManager.getInstance().sendMessage(rtmMessage, new RemoveMessageAction(this, liveMsgEntity), new ResendMessageAction(this, liveMsgEntity));
            return;
        }
    }

    /**
     * Stores the contrast level in the shared options, then reapplies all of them with enable flag
     * bl.
     */
    public void setLighteningContrast(boolean bl, int n) {
        this.beautyOptions.lighteningContrastLevel = n;
        this.engine.setBeautyEffectOptions(bl, this.beautyOptions);
    }

    /**
     * n picks which level f replaces; an unmatched n changes nothing but still reapplies the
     * current options.
     */
    public void setBeautyLevel(boolean bl, float f, int n) {
        switch (n) {
            default: {
                break;
            }
            case 2131298176: {
                this.beautyOptions.smoothnessLevel = f;
                break;
            }
            case 2131298175: {
                this.beautyOptions.rednessLevel = f;
                break;
            }
            case 2131298174: {
                this.beautyOptions.lighteningLevel = f;
            }
        }
        this.engine.setBeautyEffectOptions(bl, this.beautyOptions);
    }

    public void applyBeautyOptions(boolean bl) {
        this.engine.setBeautyEffectOptions(bl, this.beautyOptions);
    }

    public int setSpeakerphone(boolean bl) {
        if (this.engine == null) {
            return -1;
        }
        return this.engine.setEnableSpeakerphone(bl);
    }

    /**
     * Saves the choice in SettingsStore before applying it, so it is kept even if the engine call
     * then reports an error.
     */
    public int setVoiceChanger(int n) {
        SettingsStore.setMagicVoice(n);
        return this.engine.setLocalVoiceChanger(n);
    }

    /**
     * Public hook for RemoveMessageAction; always returns null.
     */
    public Unit removeMessage(LiveMsgEntity liveMsgEntity) {
        this.dropMessage(liveMsgEntity);
        return null;
    }

    /**
     * Public hook for ResendMessageAction; always returns null.
     */
    public Unit resendMessage(LiveMsgEntity liveMsgEntity, Integer n) {
        this.retryMessage(liveMsgEntity, n);
        return null;
    }
}
