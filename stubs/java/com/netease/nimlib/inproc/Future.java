// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.inproc;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/** A finished operation; setCallback reports its outcome at once. */
class Future<T> implements InvocationFuture<T> {
    private final T result;
    private final int failCode;

    private Future(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    static <T> Future<T> success(T result) {
        return new Future<>(result, 0);
    }

    static <T> Future<T> failed(int code) {
        return new Future<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        // Calls back at once here; SDK futures call back only after the server replies.
        if (callback == null) {
            return;
        }
        if (failCode != 0) {
            callback.onFailed(failCode);
        } else {
            callback.onSuccess(result);
        }
    }
}
