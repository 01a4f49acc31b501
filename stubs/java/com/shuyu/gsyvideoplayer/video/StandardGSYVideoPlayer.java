// Stand-in for GSYVideoPlayer (not served here): only the members this app calls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Map;

/**
 * The player view with a title and a back button. No video is decoded here and the player never
 * goes fullscreen, so it is always its own current player.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        addView(backButton);
        addView(titleTextView);
    }

    /** Shows the title of the video to play. */
    public boolean setUp(String url, boolean cacheWithPlay, Map<String, String> headers, String title) {
        titleTextView.setText(title);
        return true;
    }

    /** Starts playback of the set video; nothing is decoded here, so the player stays still. */
    public void startPlayLogic() {
    }

    /** No playback event comes here, so the callback is not kept. */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    /**
     * Tag and position are dropped here; GSYVideoPlayer keeps both to tell which list item is
     * playing.
     */
    public void setPlayTag(String playTag) {
    }

    public void setPlayPosition(int playPosition) {
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return false;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }
}
