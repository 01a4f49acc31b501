// Stand-in for PLDroidPlayer (not served here): only the members this app calls.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays through Android's own MediaPlayer: the source, display, looping, wake mode, listeners and
 * playback calls are handed to it. The options (timeout, decoder) have no counterpart there.
 */
public class PLMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private long prepareStarted;

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStarted)));
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(width, height));
    }

    public void prepareAsync() throws IllegalStateException {
        prepareStarted = SystemClock.elapsedRealtime();
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
