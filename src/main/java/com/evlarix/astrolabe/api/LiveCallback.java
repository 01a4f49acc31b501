/*
 * Declares the callbacks a live stream session reports through: incoming messages, errors, local
 * video view readiness, per-stream status codes and stream stops.
 */
package com.evlarix.astrolabe.api;

import android.view.SurfaceView;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

public interface LiveCallback {
    void onMessageReceived(LiveMsgEntity msg);
    void onError(String msg);
    void onVideoViewReady(SurfaceView localView);
    void onStatusChanged(String streamId, int code);
    void onStreamStopped(String streamId);
}
