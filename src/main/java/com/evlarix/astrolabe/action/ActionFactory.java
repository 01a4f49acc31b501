package com.evlarix.astrolabe.action;

/**
 * Picks the PushMessage kind for a push action's "type". ActionParser then stores the extra that
 * kind reads: 0 a String for the notification, 2 UrlData, 5 DialogPushInfo, 6 a nested action,
 * 7 PushPayload and 8 the uri. Any other type gets the plain PushMessage.
 */
public class ActionFactory {
    public static PushMessage create(int type) {
        switch (type) {
            case 0:
                return new NotificationPushMessage(type);
            case 2:
                return new BrowserAction(type);
            case 5:
                return new DialogPushMessage(type);
            case 6:
                return new WorkAction(type);
            case 7:
                return new BroadcastPushMessage(type);
            case 8:
                return new ExternalLinkAction(type);
            default:
                return new PushMessage(type);
        }
    }
}
