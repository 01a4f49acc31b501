// Stand-in for Qiniu short-video SDK (not served here): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The short-video uploader. There is no network here, so every upload fails and the failure goes
 * to the result listener on the main thread.
 */
public class PLShortVideoUploader {
    /** The status code of an upload that could not reach the server. */
    private static final int NETWORK_ERROR = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLUploadResultListener resultListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String token) {
        final PLUploadResultListener listener = resultListener;
        if (listener != null) {
            handler.post(() -> listener.onUploadVideoFailed(NETWORK_ERROR, "no network: " + filePath));
        }
    }
}
