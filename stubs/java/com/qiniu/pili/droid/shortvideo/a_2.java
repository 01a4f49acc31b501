// Stand-in for Qiniu short-video SDK (not served here): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The short-video uploader: a() sets the progress listener, b() the result listener, c() starts
 * uploading a file with an upload token. There is no network here, so every upload fails and the
 * failure goes to the result listener on the main thread.
 */
public class a_2 {
    /** The status code of an upload that could not reach the server. */
    private static final int NETWORK_ERROR = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 resultListener;

    public a_2(Context context, d_2 setting) {
    }

    public void a(b_2 listener) {
    }

    public void b(c_2 listener) {
        resultListener = listener;
    }

    public void c(String filePath, String token) {
        final c_2 listener = resultListener;
        if (listener != null) {
            handler.post(() -> listener.onUploadVideoFailed(NETWORK_ERROR, "no network: " + filePath));
        }
    }
}
