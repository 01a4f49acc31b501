// Stand-in for Qiniu short-video SDK (not served here): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

/** Upload result listener. */
public interface PLUploadResultListener {
    /**
     * Default and empty here, unlike the Qiniu SDK, where it is abstract.
     */
    default void onUploadVideoFailed(int statusCode, String error) {
    }
}
