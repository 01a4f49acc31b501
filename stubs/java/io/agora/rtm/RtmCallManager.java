// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

/**
 * Call invitations between clients of the in-process RtmService. A sent invitation reaches the
 * callee's call manager at once; unanswered, it expires after 60 seconds on both sides.
 * API call errors: 1 invalid argument, 2 not started, 3 already ended, 4 already accepted,
 * 5 already sent. Local invitation failures: 1 peer offline, 3 expired, 4 not logged in.
 */
public class RtmCallManager {
    private static final long EXPIRE_MILLIS = 60_000;

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener eventListener) {
        listener = eventListener;
    }

    private void report(final ListenerCall callback) {
        RtmService.post(() -> {
            RtmCallEventListener current = listener;
            if (current != null) {
                callback.call(current);
            }
        });
    }

    private interface ListenerCall {
        void call(RtmCallEventListener listener);
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation localInvitation, ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (localInvitation == null || !RtmService.isValidId(localInvitation.getCalleeId())) {
                RtmService.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            if (localInvitation.state != LocalInvitation.IDLE) {
                RtmService.fail(callback, 5, "INVITATION_API_CALL_ERR_ALREADY_SENT");
                return;
            }
            localInvitation.caller = this;
            RtmService.succeed(callback, null);
            RtmClient peer = client.userId == null ? null : RtmService.online(client.appId).get(localInvitation.getCalleeId());
            if (peer == null) {
                localInvitation.state = LocalInvitation.FAILURE;
                final int code = client.userId == null ? 4 : 1;
                report(l -> l.onLocalInvitationFailure(localInvitation, code));
                return;
            }
            RtmCallManager callee = peer.getRtmCallManager();
            final RemoteInvitation remote = new RemoteInvitation(client.userId, localInvitation, callee);
            localInvitation.remote = remote;
            localInvitation.state = LocalInvitation.RECEIVED_BY_REMOTE;
            callee.report(l -> l.onRemoteInvitationReceived(remote));
            report(l -> l.onLocalInvitationReceivedByPeer(localInvitation));
            RtmService.postDelayed(() -> expire(localInvitation), EXPIRE_MILLIS);
        }
    }

    private void expire(final LocalInvitation localInvitation) {
        synchronized (RtmService.class) {
            if (localInvitation.state != LocalInvitation.RECEIVED_BY_REMOTE) {
                return;
            }
            final RemoteInvitation remote = localInvitation.remote;
            localInvitation.state = LocalInvitation.FAILURE;
            remote.state = RemoteInvitation.FAILURE;
            report(l -> l.onLocalInvitationFailure(localInvitation, 3));
            remote.callee.report(l -> l.onRemoteInvitationFailure(remote, 3));
        }
    }

    public void acceptRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback) {
        answer(remoteInvitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback) {
        answer(remoteInvitation, false, callback);
    }

    /** Fails for an invitation this manager did not receive or that is no longer pending. */
    private void answer(final RemoteInvitation remoteInvitation, boolean accept, ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (remoteInvitation == null || remoteInvitation.callee != this) {
                RtmService.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            if (remoteInvitation.state == RemoteInvitation.ACCEPTED) {
                RtmService.fail(callback, 4, "INVITATION_API_CALL_ERR_ALREADY_ACCEPT");
                return;
            }
            if (remoteInvitation.state != RemoteInvitation.INVITATION_RECEIVED) {
                RtmService.fail(callback, 3, "INVITATION_API_CALL_ERR_ALREADY_END");
                return;
            }
            final LocalInvitation local = remoteInvitation.local;
            remoteInvitation.state = accept ? RemoteInvitation.ACCEPTED : RemoteInvitation.REFUSED;
            local.state = accept ? LocalInvitation.ACCEPTED_BY_REMOTE : LocalInvitation.REFUSED_BY_REMOTE;
            local.response = remoteInvitation.response;
            RtmService.succeed(callback, null);
            if (accept) {
                report(l -> l.onRemoteInvitationAccepted(remoteInvitation));
                local.caller.report(l -> l.onLocalInvitationAccepted(local, local.response));
            } else {
                report(l -> l.onRemoteInvitationRefused(remoteInvitation));
                local.caller.report(l -> l.onLocalInvitationRefused(local, local.response));
            }
        }
    }

    public void cancelLocalInvitation(final LocalInvitation localInvitation, ResultCallback<Void> callback) {
        synchronized (RtmService.class) {
            if (localInvitation == null) {
                RtmService.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            switch (localInvitation.state) {
                case LocalInvitation.IDLE:
                    RtmService.fail(callback, 2, "INVITATION_API_CALL_ERR_NOT_STARTED");
                    return;
                case LocalInvitation.ACCEPTED_BY_REMOTE:
                    RtmService.fail(callback, 4, "INVITATION_API_CALL_ERR_ALREADY_ACCEPT");
                    return;
                case LocalInvitation.RECEIVED_BY_REMOTE:
                    break;
                default:
                    RtmService.fail(callback, 3, "INVITATION_API_CALL_ERR_ALREADY_END");
                    return;
            }
            final RemoteInvitation remote = localInvitation.remote;
            localInvitation.state = LocalInvitation.CANCELED;
            remote.state = RemoteInvitation.CANCELED;
            RtmService.succeed(callback, null);
            report(l -> l.onLocalInvitationCanceled(localInvitation));
            remote.callee.report(l -> l.onRemoteInvitationCanceled(remote));
        }
    }
}
