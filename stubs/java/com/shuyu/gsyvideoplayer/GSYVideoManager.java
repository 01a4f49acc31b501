// Stand-in for GSYVideoPlayer (not served here): only the members this app calls.
package com.shuyu.gsyvideoplayer;

/** The shared playback manager. Nothing plays here; it keeps the mute setting. */
public class GSYVideoManager {
    private static final GSYVideoManager instance = new GSYVideoManager();
    private boolean needMute;

    public static GSYVideoManager instance() {
        return instance;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public static void releaseAllVideos() {
    }
}
