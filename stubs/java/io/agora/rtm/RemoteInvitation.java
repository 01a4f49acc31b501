// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class RemoteInvitation {
    static final int INVITATION_RECEIVED = 1;
    /**
     * The SDK's state 2, accept sent to local, is skipped here: accepting sets ACCEPTED at once.
     */
    static final int REFUSED = 3;
    static final int ACCEPTED = 4;
    static final int CANCELED = 5;
    static final int FAILURE = 6;

    private final String callerId;
    private final String content;
    private final String channelId;
    String response = "";
    int state = INVITATION_RECEIVED;
    final LocalInvitation local;
    final RtmCallManager callee;

    RemoteInvitation(String callerId, LocalInvitation local, RtmCallManager callee) {
        this.callerId = callerId;
        this.content = local.getContent();
        this.channelId = local.getChannelId();
        this.local = local;
        this.callee = callee;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }
}
