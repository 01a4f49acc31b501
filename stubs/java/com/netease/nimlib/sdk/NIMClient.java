// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.inproc.InProcessClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry point of the in-process client (see InProcessClient); there is no server to reach. */
public class NIMClient {
    /** Run once per process: its client starts anew. A non-null LoginInfo logs that account in at once. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        InProcessClient.get().startClient();
        if (info != null) {
            InProcessClient.get().login(info);
        }
    }

    /** Nothing to start: the client lives in memory. */
    public static void initSDK() {
    }

    /** Every service interface is served by the one in-process client. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(InProcessClient.get());
    }

    public static StatusCode getStatus() {
        return InProcessClient.get().getStatus();
    }

    /** Notifications are a device matter: the in-process client posts none. */
    public static void toggleNotification(boolean on) {
    }
}
