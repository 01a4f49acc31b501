// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messaging service, run in this process: which users are logged in and who is in which
 * channel. Clients of different app ids do not see
 * each other. State changes under the class lock; callbacks go to the main thread in call order.
 */
final class RtmService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** appId -> userId -> the client logged in as that user. */
    private static final Map<String, Map<String, RtmClient>> ONLINE = new HashMap<>();
    /** Channels whose member is in the channel right now. */
    static final List<RtmChannel> JOINED = new ArrayList<>();

    private RtmService() {
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            final ErrorInfo info = new ErrorInfo(code, description);
            post(() -> callback.onFailure(info));
        }
    }

    static <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    /** User and channel ids: 1 to 64 visible characters. */
    static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && id.length() <= 64 && !id.trim().isEmpty();
    }

    static Map<String, RtmClient> online(String appId) {
        Map<String, RtmClient> users = ONLINE.get(appId);
        if (users == null) {
            users = new HashMap<>();
            ONLINE.put(appId, users);
        }
        return users;
    }

    /** The joined channels with this id in this app, in join order. */
    static List<RtmChannel> members(String appId, String channelId) {
        List<RtmChannel> members = new ArrayList<>();
        for (RtmChannel channel : JOINED) {
            if (channel.client.appId.equals(appId) && channel.channelId.equals(channelId)) {
                members.add(channel);
            }
        }
        return members;
    }

    /**
     * Fails the callback and returns false when the handle is released or its client is not
     * logged in; op names the operation in the error description.
     */
    static boolean ready(boolean released, RtmClient client, ResultCallback<?> callback, String op) {
        if (released) {
            fail(callback, RtmClient.NOT_INITIALIZED, op + "_ERR_NOT_INITIALIZED");
            return false;
        }
        if (client.userId == null) {
            fail(callback, RtmClient.NOT_LOGGED_IN, op + "_ERR_USER_NOT_LOGGED_IN");
            return false;
        }
        return true;
    }
}
