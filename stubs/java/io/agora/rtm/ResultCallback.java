// Stand-in for Agora RTM SDK 1.x (not served here): only the members this app calls.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
