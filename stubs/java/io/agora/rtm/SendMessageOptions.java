// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public class SendMessageOptions {
    /** Only peer messages are kept for offline peers; the app sends channel messages only. */
    public boolean enableOfflineMessaging;
}
