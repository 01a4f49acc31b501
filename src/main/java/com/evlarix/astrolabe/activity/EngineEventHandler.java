/*
 * Receives the voice engine's callbacks for one VoiceActivity and turns them into call-screen
 * actions. Callbacks that end the call, show toasts or change the join count are posted to the UI
 * thread with runOnUiThread. The quality-related callbacks instead write straight into the
 * activity's localStatus or remoteStatus bean and then post an integer on the
 * "agora_check_quality" channel, with the integer differing between callbacks. The two join
 * callbacks share one counter that starts the connected phase. Errors and local audio failures end
 * the call through hangUpCall or reportCallEnd, chosen by whether rlCalling is visible.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Objects;

final class EngineEventHandler extends IRtcEngineEventHandler {
    /**
     * The screen whose fields and methods every callback reads or changes; the handler keeps no
     * state of its own.
     */
    final VoiceActivity activity;

    EngineEventHandler(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        Log.i(activity.TAG, "onAudioRouteChanged:" + routing);
        // The bean is written first and the quality post follows, the same order every status
        // callback in this class keeps.
        activity.remoteStatus.setRouting(routing);
        LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 6);

    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // finishCall closes the screen directly; the end of the call is reported afterwards by the
        // activity's onDestroy, not by this path.
        activity.runOnUiThread(this::onHangUpRequested);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Log.i(activity.TAG, "onConnectionStateChanged:" + state + "|reason:" + reason);
        activity.runOnUiThread(() -> onConnectionStateReport(reason, state));
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        // The tag is sent with the end report, so engine error 2, which has no case below, is
        // reported as "yuyin_2".
        final String tag = "yuyin_" + err;
        activity.runOnUiThread(() -> handleErrorCode(err, tag));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        Log.i(activity.TAG, "onJoinChannelSuccess channel: " + channel + " uid: " + uid);
        activity.runOnUiThread(() -> onFirstJoinCount());
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        // The engine may pass no stats, so the duration is logged only when they are present.
        if (stats != null) {
            Log.i(activity.TAG, "SDK返回通话时长：" + stats.totalDuration);
        }
    }

    @Override
    public void onLocalAudioStateChanged(int states, int errorCode) {
        Log.i(activity.TAG, "onLocalAudioStateChanged:" + states + "|error:" + errorCode);
        activity.remoteStatus.setLocalAudioState(states);
        activity.remoteStatus.setLocalAudioError(errorCode);
        LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 7);
        activity.runOnUiThread(() -> onLocalAudioError(states, errorCode));
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Log.i(activity.TAG, "onNetworkQuality:" + uid);
        // uid 0 fills remoteStatus and may raise a network warning; every other uid fills
        // localStatus and never warns.
        if (uid == 0) {
            activity.runOnUiThread(() -> onNetworkQualityToast(txQuality, rxQuality));
            activity.remoteStatus.setTxQuality(txQuality);
            activity.remoteStatus.setRxQuality(rxQuality);
            LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 5);
        } else {
            activity.localStatus.setTxQuality(txQuality);
            activity.localStatus.setRxQuality(rxQuality);
            LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 2);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        Log.i(activity.TAG, "onRemoteAudioStats:" + stats.uid);
        // Both values are ints boxed by Objects.equals, so this is a plain value comparison with
        // the signed-in account's uid; a match fills remoteStatus and anything else fills
        // localStatus.
        if (Objects.equals(stats.uid, MyApplication.getInstance().getUserAccountInfo().getUid())) {
            activity.remoteStatus.setRemoteAudioStatus(stats);
            LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 4);
        } else {
            activity.localStatus.setRemoteAudioStatus(stats);
            LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 1);
        }
    }

    @Override
    public void onRequestToken() {
        super.onRequestToken();
        // Renewal runs on the UI thread because it reads the activity's engine and token fields.
        activity.runOnUiThread(this::onTokenRenew);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        Log.i(activity.TAG, "onJoinChannelSuccess uid:" + uid + "elapsed:" + elapsed);
        activity.runOnUiThread(() -> onRemoteJoinCount());

    }

    @SuppressLint("NewApi")
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Log.i(activity.TAG, "onUserMuteAudio:" + uid);
        // Uses the same own-account comparison as onRemoteAudioStats; the post below is sent in
        // both branches.
        if (Objects.equals(uid, MyApplication.getInstance().getUserAccountInfo().getUid())) {
            activity.remoteStatus.setMuted(muted);
        } else {
            activity.localStatus.setMuted(muted);
        }
        LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 0);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The activity decides whether the leaving uid is the peer and ends the call either way.
        activity.runOnUiThread(() -> onUserOfflineReport(uid, reason));
    }

    private void onUserOfflineReport(int uid, int reason) {
        Log.i(activity.TAG, "onUserOffline uid: " + uid + " reason:" + reason);
        activity.onUserLeft(uid, reason);
    }

    /**
     * This and onRemoteJoinCount raise the same shared counter, so the order of the two join
     * callbacks does not matter. The own join makes 1, the remote join makes 2, and only then is
     * the connection marked on the server and the in-call view shown. Any later increment also
     * passes the check.
     */
    private void onFirstJoinCount() {
        activity.joinCount++;
        if (activity.joinCount >= 2) {
            activity.fetchConnectedState();
            activity.showCallingView();
        }
    }

    private void onRemoteJoinCount() {
        activity.joinCount++;
        if (activity.joinCount >= 2) {
            activity.fetchConnectedState();
            activity.showCallingView();
        }
    }

    private void onLocalAudioError(int states, int errorCode) {
        // 3: local audio stream failed
        if (states == 3) {
            // Only errors 1 to 5 and 8 produce a toast; other codes show nothing here but still
            // end the call below when nonzero.
            switch (errorCode) {
                case 1:
                    activity.showToast("本地音频出错");
                    break;
                case 2:
                    activity.showToast("请开启语音权限");
                    break;
                case 3:
                    activity.showToast("请检查麦克风是否被其他应用占用");
                    break;
                case 4:
                case 5:
                    activity.showToast("本地音频出错");
                    break;
                case 8:
                    activity.showToast("请检查麦克风是否被其他应用占用");
                    break;
                default:
            }
            // Any nonzero error ends the call: with the in-call view up it is a hang-up report
            // with state 5, otherwise an unconnected report with code 9, both tagged with the
            // code, such as onLocalAudioStateChanged_3.
            if (errorCode != 0) {
                if (activity.rlCalling != null && activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUpCall(5, "onLocalAudioStateChanged_" + errorCode);
                } else {
                    activity.reportCallEnd(9, "onLocalAudioStateChanged_" + errorCode);
                }
            }
        }
    }

    private void onNetworkQualityToast(int txQuality, int rxQuality) {
        // Uplink and downlink are checked separately, so when both values fall in 4 to 6 the same
        // long toast is queued twice.
        if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
            Toast.makeText(activity, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
        }
        if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
            Toast.makeText(activity, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
        }
    }

    private void onHangUpRequested() {
        activity.finishCall();
    }

    /**
     * Renews with the token the activity already holds; nothing here requests a fresh one.
     */
    private void onTokenRenew() {
        Log.i(activity.TAG, "onRequestToken");
        if (activity.rtcEngine != null) {
            activity.rtcEngine.renewToken(activity.token);
        }
    }

    private void onConnectionStateReport(int reason, int state) {
        // For reason 5 the early returns skip not only the vibration and toast but also the
        // remoteStatus update and the quality post below; every other reason always reaches them.
        if (reason == 5) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.hungUp) {
                return;
            }
            activity.vibrate();
            activity.showToast("失去网络连接");
        }
        activity.remoteStatus.setNetState(state);
        activity.remoteStatus.setNetReason(reason);
        LiveEventBusHelper.postTyped(Integer.class, "agora_check_quality", 8);
    }

    private void handleErrorCode(int err, String tag) {
        // Codes 0 and 9 and the listed group from 11 to 1027 are ignored; any code without a case
        // lands in default and ends the call.
        switch (err) {
            case 0:
            case 9:
                break;
            case 3:
                activity.showToast("网络不好，连麦失败，请重试");
                activity.finishCall();
                break;
            case 101:
            case 102:
            case 110:
                // For 101, 102 and 110 the signaling call is released when an engine exists, and
                // an unconnected end with code 1 is reported whichever view is shown.
                if (activity.rtcEngine != null) {
                    RtmManager.getInstance().hangUp(activity.rtcEngine, () -> null, code -> null);
                }
                activity.reportCallEnd(1, tag);
                break;
            case 123:
                if (activity.rtcEngine != null) {
                    RtmManager.getInstance().hangUp(activity.rtcEngine, () -> null, code -> null);
                }
                // For 123 the ringtone also stops, then an active call is reported with state 8
                // and anything else with code 9; it returns where other cases break, which has the
                // same effect since nothing follows the switch.
                activity.stopRingtone();
                if (activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUpCall(8, tag);
                } else {
                    activity.reportCallEnd(9, tag);
                }
                return;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 1005:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1015:
            case 1017:
            case 1018:
            case 1027:
                break;
            default:
                // Same choice as the local audio path: state 5 for a live call, code 9 for one not
                // yet connected.
                if (activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUpCall(5, tag);
                } else {
                    activity.reportCallEnd(9, tag);
                }
                break;
        }
    }
}
