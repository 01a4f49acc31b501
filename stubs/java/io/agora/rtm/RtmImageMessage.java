// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    RtmImageMessage() {
    }
}
