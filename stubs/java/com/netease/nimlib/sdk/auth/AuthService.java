// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /**
     * This stub gives a plain InvocationFuture with no abort, where NIM's login returns an
     * AbortableFuture.
     */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
