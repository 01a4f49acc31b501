// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class SendMessageOptions {
    /** A peer message to an offline peer is kept and delivered when the peer logs in. */
    public boolean enableOfflineMessaging;
}
