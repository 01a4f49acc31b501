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
 * A plain engine: no audio or video is captured, sent or played. Calls record their state and
 * the channel calls report their callbacks to the registered handler on the main thread, as the
 * SDK reports them asynchronously. One engine exists per process until destroy().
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
    private boolean destroyed;

    private String channel;
    private int localUid;
    private long joinedAt;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String token;

    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean dualStream;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean defaultSpeakerphone;
    private boolean previewing;
    private int recordingVolume = 100;
    private int playbackVolume = 100;
    private int volumeIndicationInterval;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private int voiceChanger;
    private int voiceConversionPreset;

    private RtcEngine(RtcEngineConfig config) {
        this.eventHandler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || TextUtils.isEmpty(config.mAppId)) {
            throw new IllegalArgumentException("invalid RtcEngineConfig");
        }
        if (instance == null) {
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
        this.token = token;
        channel = channelName;
        // uid 0 lets the SDK assign a positive uid.
        localUid = optionalUid != 0 ? optionalUid : 1 + (int) (Math.random() * (Integer.MAX_VALUE - 1));
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int uid = localUid;
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING));
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS));
        report(() -> eventHandler.onJoinChannelSuccess(joined, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        token = null;
        previewing = false;
        report(() -> eventHandler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL));
        report(() -> eventHandler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        if (TextUtils.isEmpty(token)) {
            return ERR_INVALID_ARGUMENT;
        }
        this.token = token;
        return 0;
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
        audioEnabled = true;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        encoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultSpeakerphone = defaultToSpeaker;
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        this.voiceChanger = voiceChanger;
        return 0;
    }

    public int setVoiceConversionPreset(int preset) {
        voiceConversionPreset = preset;
        return 0;
    }
}
