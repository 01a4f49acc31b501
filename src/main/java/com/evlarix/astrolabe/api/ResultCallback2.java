/*
 * Three hooks for an API call: start, completion with an error code and a typed result, and
 * ApiException.
 */
package com.evlarix.astrolabe.api;

public interface ResultCallback2<T> {
    void onPreExecute();

    void onComplete(int errCode, T res);

    void onException(ApiException e);
}
