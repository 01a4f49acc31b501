// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

import java.util.List;

/**
 * One client's handle on a channel of the in-process RtmService. Members of the same channel see
 * each other join and leave, and get each other's channel messages.
 */
public class RtmChannel {
    final RtmClient client;
    final String channelId;
    private final RtmChannelListener listener;
    boolean joined;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, client, callback, "JOIN_CHANNEL")) {
                return;
            }
            if (joined) {
                RtmService.fail(callback, 6, "JOIN_CHANNEL_ERR_ALREADY_JOINED");
                return;
            }
            joined = true;
            RtmService.JOINED.add(this);
            RtmService.succeed(callback, null);
            final RtmChannelMember member = new RtmChannelMember(client.userId);
            List<RtmChannel> members = RtmService.members(client.appId, channelId);
            for (RtmChannel other : members) {
                if (other != this) {
                    other.report(l -> l.onMemberJoined(member));
                }
            }
            reportCount(members);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, client, callback, "LEAVE_CHANNEL")) {
                return;
            }
            if (!joined) {
                RtmService.fail(callback, 3, "LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL");
                return;
            }
            leaveInternal();
            RtmService.succeed(callback, null);
        }
    }

    /** Called under the RtmService lock while the client is still logged in. */
    void leaveInternal() {
        joined = false;
        RtmService.JOINED.remove(this);
        final RtmChannelMember member = new RtmChannelMember(client.userId);
        List<RtmChannel> members = RtmService.members(client.appId, channelId);
        for (RtmChannel other : members) {
            other.report(l -> l.onMemberLeft(member));
        }
        reportCount(members);
    }

    private static void reportCount(List<RtmChannel> members) {
        final int count = members.size();
        for (RtmChannel channel : members) {
            channel.report(l -> l.onMemberCountUpdated(count));
        }
    }

    private void report(final ListenerCall callback) {
        if (listener != null) {
            RtmService.post(() -> callback.call(listener));
        }
    }

    private interface ListenerCall {
        void call(RtmChannelListener listener);
    }

    /** Every other member of the channel receives the message. */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (!RtmService.ready(released, client, callback, "CHANNEL_MESSAGE")) {
                return;
            }
            // Only a null message or text is rejected here, while the SDK also refuses a message
            // over 32 KB with INVALID_MESSAGE (4).
            if (message == null || message.getText() == null) {
                RtmService.fail(callback, 4, "CHANNEL_MESSAGE_ERR_INVALID_MESSAGE");
                return;
            }
            if (!joined) {
                RtmService.fail(callback, 1, "CHANNEL_MESSAGE_ERR_FAILURE");
                return;
            }
            final RtmChannelMember from = new RtmChannelMember(client.userId);
            final RtmMessage received = message.received(System.currentTimeMillis());
            for (RtmChannel other : RtmService.members(client.appId, channelId)) {
                if (other != this) {
                    other.report(l -> l.onMessageReceived(received, from));
                }
            }
            RtmService.succeed(callback, null);
        }
    }

    /** Leaves the channel if joined; the handle is unusable afterwards. */
    public void release() {
        synchronized (RtmService.class) {
            if (released) {
                return;
            }
            if (joined) {
                leaveInternal();
            }
            released = true;
            client.forget(this);
        }
    }
}
