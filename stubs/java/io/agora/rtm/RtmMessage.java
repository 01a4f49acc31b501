// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    private long serverReceivedTs;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Only channel messages are sent here, and none is kept for an offline member. */
    public boolean isOfflineMessage() {
        return false;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    /** The copy a receiver gets, stamped when the service took the message. */
    RtmMessage received(long ts) {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        copy.serverReceivedTs = ts;
        return copy;
    }
}
