// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.msg;

/** Only carried by SDKOptions; the in-process client posts no notifications. */
public interface NotificationChannelProvider {
}
