// Stand-in for GSYVideoPlayer (not served here): only the members this app calls.
package com.shuyu.gsyvideoplayer;

/** The shared playback manager. Nothing plays here, so there is nothing to mute or release. */
public class GSYVideoManager {
    private static final GSYVideoManager instance = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return instance;
    }

    public void setNeedMute(boolean needMute) {
    }

    public static void releaseAllVideos() {
    }
}
