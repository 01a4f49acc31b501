// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A client of the in-process RtmService: it logs in under a user id, creates channels and owns one
 * call manager. Error codes are those of the SDK's RtmStatusCode.
 */
public class RtmClient {
    static final int CONNECTION_STATE_DISCONNECTED = 1;
    static final int CONNECTION_STATE_CONNECTING = 2;
    static final int CONNECTION_STATE_CONNECTED = 3;
    static final int CONNECTION_STATE_ABORTED = 5;
    static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
    static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
    static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    static final int NOT_INITIALIZED = 101;
    static final int NOT_LOGGED_IN = 102;

    final String appId;
    private final RtmClientListener listener;
    /** The user this client is logged in as, or null. */
    String userId;
    private boolean released;
    private final Map<String, RtmChannel> channels = new HashMap<>();
    private RtmCallManager callManager;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || listener == null) {
            throw new IllegalArgumentException("createInstance: invalid context, appId or listener");
        }
        return new RtmClient(appId, listener);
    }

    /** A login under a user id that is logged in elsewhere aborts that other client. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        // The token is ignored here, unlike the SDK, which checks it when the project uses tokens.
        synchronized (RtmService.class) {
            if (released) {
                RtmService.fail(callback, NOT_INITIALIZED, "LOGIN_ERR_NOT_INITIALIZED");
                return;
            }
            if (!RtmService.isValidId(userId)) {
                RtmService.fail(callback, 3, "LOGIN_ERR_INVALID_ARGUMENT");
                return;
            }
            if (this.userId != null) {
                RtmService.fail(callback, 8, "LOGIN_ERR_ALREADY_LOGIN");
                return;
            }
            RtmClient other = RtmService.online(appId).get(userId);
            if (other != null) {
                other.drop(true, CONNECTION_STATE_ABORTED, CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
            }
            this.userId = userId;
            RtmService.online(appId).put(userId, this);
        }
        RtmService.post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGE_REASON_LOGIN));
        RtmService.post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS));
        RtmService.succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, this, callback, "LOGOUT")) {
                return;
            }
            drop(true, CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT);
        }
        RtmService.succeed(callback, null);
    }

    /** Goes offline: leaves every joined channel and, when told, reports the new state. */
    private void drop(boolean report, final int state, final int reason) {
        for (RtmChannel channel : new ArrayList<>(channels.values())) {
            if (channel.joined) {
                channel.leaveInternal();
            }
        }
        RtmService.online(appId).remove(userId);
        userId = null;
        if (report) {
            RtmService.post(() -> listener.onConnectionStateChanged(state, reason));
        }
    }

    /** Destroys the client; it leaves its channels and goes offline without further callbacks. */
    public void release() {
        synchronized (RtmService.class) {
            if (released) {
                return;
            }
            if (userId != null) {
                drop(false, 0, 0);
            }
            for (RtmChannel channel : new ArrayList<>(channels.values())) {
                channel.release();
            }
            released = true;
        }
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, this, callback, "RENEW_TOKEN")) {
                return;
            }
            // Any non-empty token is accepted here, while the SDK checks that it is valid.
            if (TextUtils.isEmpty(token)) {
                RtmService.fail(callback, 2, "RENEW_TOKEN_ERR_INVALID_ARGUMENT");
                return;
            }
        }
        RtmService.succeed(callback, null);
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, this, callback, "QUERY_PEERS_ONLINE_STATUS")) {
                return;
            }
            if (peerIds == null || peerIds.isEmpty()) {
                RtmService.fail(callback, 2, "QUERY_PEERS_ONLINE_STATUS_ERR_INVALID_ARGUMENT");
                return;
            }
            for (String peerId : peerIds) {
                status.put(peerId, RtmService.online(appId).containsKey(peerId));
            }
        }
        RtmService.succeed(callback, status);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /**
     * Returns null for an invalid channel id, a released client, or an id this client already
     * has an unreleased channel for.
     */
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        synchronized (RtmService.class) {
            if (released || !RtmService.isValidId(channelId) || channels.containsKey(channelId)) {
                return null;
            }
            RtmChannel channel = new RtmChannel(this, channelId, listener);
            channels.put(channelId, channel);
            return channel;
        }
    }

    void forget(RtmChannel channel) {
        channels.remove(channel.channelId);
    }

    public synchronized RtmCallManager getRtmCallManager() {
        if (callManager == null) {
            callManager = new RtmCallManager(this);
        }
        return callManager;
    }

    /** The in-process service writes no log. */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        return 0;
    }
}
