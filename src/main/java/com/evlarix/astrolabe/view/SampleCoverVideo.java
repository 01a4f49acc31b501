/*
 * Extends the GSY standard player with a cover ImageView placed as its lowest child and a
 * GestureDetector that takes every touch. loadCoverImage picks a scale type from the video's size
 * and has Glide fill the cover. setLikeInfo stores the post id that a double tap passes to the
 * listener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of one post in the video list: shows the post's cover under the player controls and
 * reports a double tap with the post's id.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public interface Listener {
        void onDoubleClick(String postId);
    }

    private final ImageView coverImage;
    private final GestureDetector gestureDetector;
    private Listener listener;
    private String postId;

    public SampleCoverVideo(Context context) {
        this(context, null);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new ImageView(context);
        // Index 0 puts the cover beneath the player's other children, so the controls are drawn on
        // top of it.
        addView(coverImage, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which it
                // needs to detect the second tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    // postId stays null until setLikeInfo has been called.
                    listener.onDoubleClick(postId);
                }
                return true;
            }
        });
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads the cover, showing res until it arrives. A landscape video (wider than high) is shown
     * whole; any other fills the player and is cropped.
     */
    public void loadCoverImage(String url, int res, int height, int width, Context context) {
        // height comes before width in the arguments; 1920 wide by 1080 high is shown whole, while
        // 1080 by 1920 or a square is cropped.
        coverImage.setScaleType(width > height ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).placeholder(res).error(res).into(coverImage);
    }

    /**
     * Sets the post a double tap reports. The like state stays with the caller, which decides what
     * a double tap on a liked post does.
     */
    public void setLikeInfo(boolean isLiked, String postId) {
        this.postId = postId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Every event goes to the detector, and returning true without calling super means the
        // player's own touch handling never runs.
        return true;
    }
}
