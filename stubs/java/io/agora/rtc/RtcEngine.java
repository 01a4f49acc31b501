// Stand-in for Agora RTC SDK 3.x (not served here): only the members this app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * A plain engine: no audio or video is captured, sent or played, so the media settings only check
 * their arguments. The channel calls report their callbacks to the registered handler on the main
 * thread, as the SDK reports them asynchronously. One engine exists per process until destroy().
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_CONNECTING = 0;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;

    private static RtcEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private final Context application;
    private boolean destroyed;

    private String channel;
    private long joinedAt;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;

    private RtcEngine(RtcEngineConfig config) {
        this.eventHandler = config.mEventHandler;
        this.application = config.mContext.getApplicationContext();
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || TextUtils.isEmpty(config.mAppId)) {
            throw new IllegalArgumentException("invalid RtcEngineConfig");
        }
        // A new application is a new process, which starts without an engine.
        if (instance == null || instance.application != config.mContext.getApplicationContext()) {
            instance = new RtcEngine(config);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void report(Runnable callback) {
        if (eventHandler == null) {
            return;
        }
        handler.post(() -> {
            if (!destroyed) {
                callback.run();
            }
        });
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // uid 0 lets the SDK assign a positive uid.
        final int uid = optionalUid != 0 ? optionalUid : 1 + (int) (Math.random() * (Integer.MAX_VALUE - 1));
        joinedAt = SystemClock.elapsedRealtime();
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING));
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS));
        report(() -> eventHandler.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    /**
     * The far end of a call, which joins and leaves from its own device: the SDK reports the user
     * uid joining (or going offline from) the channel this engine is in. Only a test's own call
     * plays the far end; returns false when no engine is in that channel.
     */
    public static synchronized boolean remoteUser(String channelName, final int uid, final boolean joined) {
        final RtcEngine engine = instance;
        if (engine == null || !TextUtils.equals(engine.channel, channelName)) {
            return false;
        }
        engine.report(() -> {
            if (joined) {
                engine.eventHandler.onUserJoined(uid, 0);
            } else {
                engine.eventHandler.onUserOffline(uid, 0);
            }
        });
        return true;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL));
        report(() -> eventHandler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        return TextUtils.isEmpty(token) ? ERR_INVALID_ARGUMENT : 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /** In a live-broadcast channel a role change is reported through onClientRoleChanged. */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role && channelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            report(() -> eventHandler.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return config == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setVoiceConversionPreset(int preset) {
        return 0;
    }
}
