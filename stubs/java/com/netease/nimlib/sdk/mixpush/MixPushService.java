// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    boolean isPushNoDisturbConfigExist();
}
