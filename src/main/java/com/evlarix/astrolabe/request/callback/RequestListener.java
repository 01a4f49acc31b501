/*
 * Callback contract for requests that yield a Payload, covering success, failure with
 * ShareException, cancellation, and start.
 */
package com.evlarix.astrolabe.request.callback;

import com.evlarix.astrolabe.request.ShareException;

/**
 * Request回调
 */
public interface RequestListener<T extends Payload> {
    void onSuccess(T info);

    void onFailure(ShareException exception);

    void onCancel();

    void onPreExecute();
}
