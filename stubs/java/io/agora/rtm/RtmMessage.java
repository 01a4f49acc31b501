// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    private boolean offlineMessage;
    private long serverReceivedTs;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isOfflineMessage() {
        return offlineMessage;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    /** The copy a receiver gets, stamped when the service took the message. */
    RtmMessage received(long ts, boolean offline) {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        copy.serverReceivedTs = ts;
        copy.offlineMessage = offline;
        return copy;
    }
}
